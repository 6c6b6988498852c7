package com.u2020.sdk.env;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device environment facts that records carry.
 */
public final class Tattoo {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    private Tattoo() {
    }

    /**
     * True when the device is rooted: an su binary is installed.
     */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The Wi-Fi MAC address, "" where it can't be read.
     */
    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The build's serial number, Build.UNKNOWN where it can't be read.
     */
    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getBuildSerial(Context context) {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (RuntimeException e) {
            return Build.UNKNOWN;
        }
    }

    /**
     * Puts the ROM's name under "rom" and its version under "rom_version".
     */
    public static JSONObject putRomInfo(JSONObject json) {
        try {
            json.put("rom", Build.DISPLAY);
            json.put("rom_version", Build.VERSION.INCREMENTAL);
        } catch (JSONException ignore) {
        }
        return json;
    }
}
