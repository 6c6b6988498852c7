/*
 * Collects device facts for reporting: CPU frequency, model, hardware name and core count, memory
 * and data-partition storage sizes, screen resolution and a network code. Each getter is static
 * and independent. The file-reading getters fall back to 0 or an empty string when reading fails.
 * Memory and storage results are byte counts divided by unitDivisor, so their unit depends on the
 * OS level.
 */
package com.u2020.sdk.logging.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class DeviceInfo {
    /**
     * Matches "cpu" followed by exactly one digit, so cpu0 to cpu9 count as cores while entries
     * such as cpufreq or cpuidle do not.
     */
    private static final FileFilter cpuFileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return Pattern.matches("cpu[0-9]", pathname.getName());
        }
    };

    //7.0及以下使用1024为单位计算，之后使用1000为单位
    private static final int unitDivisor = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N ? 1024 : 1000;


    //cpu信息
    public static double getMaxCpuFrequency() {
        double result = .0d;
        java.lang.Process process = null;
        try {
            // 用来读取最大CPU频率
            String[] comm = new String[]{
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};

            process = new ProcessBuilder(comm).start();

            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            String cpuinfoMaxFreq = "";
            while (in.read(re) != -1) {
                cpuinfoMaxFreq = cpuinfoMaxFreq + new String(re);
            }
            in.close();
            if (!TextUtils.isEmpty(cpuinfoMaxFreq)) {
                // The sysfs value is in kHz, so 1800000 becomes 1800.0 MHz; parseDouble ignores
                // surrounding whitespace, and any parse or I/O failure is swallowed, leaving 0.0.
                result = Double.parseDouble(cpuinfoMaxFreq)/1000.0;
            }
        } catch (Exception ignored) {
        } finally {
            // Also closes the process's streams.
            if (process != null) process.destroy();
        }
        return result;
    }

    public static String getCpuModel() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);

            // The model is on the "model name" (x86), "Processor" (older ARM) or "Hardware" line;
            // a first "processor" line holds only the core's index.
            String text;
            String model = "";
            while ((text = br.readLine()) != null) {
                // Limit 2 keeps any further colons inside the value, so "model name : X: Y" gives
                // the key "model name" and the value "X: Y"; the first matching line wins.
                String[] array = text.split("\\s*:\\s*", 2);
                if (array.length == 2 && (array[0].equals("model name") || array[0].equals("Processor") || array[0].equals("Hardware"))) {
                    model = array[1];
                    break;
                }
            }
            br.close();
            return model;
        } catch (IOException e) {
            // ignore it
        }
        return "";
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static int getCpuCount() {
        int count = 0;
        try {
            // listFiles returns null when the directory cannot be listed, and the resulting
            // NullPointerException is caught, so the count is then 0.
            count = new File("/sys/devices/system/cpu/").listFiles(cpuFileFilter).length;
        } catch (Exception ignored) {}
        return count;
    }

    //手机存储：内存+硬盘

    //内存
    public static long getTotalMemory() {
        long totalMemory = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            // Only the first line is read, expected as "MemTotal: <n> kB"; for example, 4,000,000
            // kB times 1024 is 4,096,000,000 bytes, which unitDivisor turns into 4,000,000 or
            // 4,096,000.
            String[] fields = br.readLine().split("\\s+");
            totalMemory = Long.valueOf(fields[1]) * 1024;
            br.close();
        } catch (Exception ignored) {

        }

        return totalMemory/unitDivisor;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outMemoryInfo = new ActivityManager.MemoryInfo();
        // Without an ActivityManager, the new MemoryInfo keeps availMem at 0, so the result is 0.
        if (am != null) {
            am.getMemoryInfo(outMemoryInfo);
        }

        return outMemoryInfo.availMem/unitDivisor;
    }

    public static long getTotalStorage() {
        StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        // blockSize is a long, so the product is computed in 64 bits; the size is that of the data
        // partition.
        return blockSize*blockCount/unitDivisor;
    }

    public static long getAvailableStorage() {
        StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long availCount;
        // getAvailableBlocksLong exists from API 18 on; older systems use the int-returning
        // getAvailableBlocks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availCount = sf.getAvailableBlocksLong();
        } else {
            availCount = sf.getAvailableBlocks();
        }
        return availCount*blockSize/unitDivisor;
    }

    //屏幕
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    //网络

    public static int getNetworkType(Context context) {
        // Wi-Fi is checked first, so it wins over any SIM; otherwise the code comes from the SIM
        // operator's MCC+MNC string, and an unknown, absent or empty operator gives 0 even on
        // mobile data.
        if (isWifiConnected(context)) {
            return 4;
        }
        int networkType = 0;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String simOperator = tm.getSimOperator();
            if (simOperator != null) {
                if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {//中国移动
                    networkType = 3;
                } else if (simOperator.equals("46001")) {//中国联通
                    networkType = 2;
                } else if (simOperator.equals("46003")) {//中国电信
                    networkType = 1;
                }
            }
        }
        return networkType;
    }

    public static boolean isWifiConnected(Context context){
        ConnectivityManager conn =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conn == null){
            return false;
        }
        NetworkInfo activeInfo =  conn.getActiveNetworkInfo();
        return activeInfo!=null && activeInfo.getType()==ConnectivityManager.TYPE_WIFI;
    }
}
