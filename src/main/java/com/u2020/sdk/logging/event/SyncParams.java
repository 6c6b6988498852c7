/*
 * Implements the shared param store as a synchronized map that fills itself with device, app and
 * SDK fields on first use, reading the ids and channel values held by ComberSdk. Every read or
 * write goes through getParams, so the first put also triggers the full build and the built fields
 * are never skipped. ServerConfig holds report hosts, paths, type codes and a seconds clock;
 * ParamKeys names the record fields, log tables and action types.
 */
package com.u2020.sdk.logging.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.u2020.sdk.env.Tattoo;
import com.u2020.sdk.logging.util.AppMetaData;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DigestUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyncParams implements ParamStore {

    /**
     * Each single call on the map locks it; a caller that iterates the map returned by getParams
     * must lock it itself, as Collections.synchronizedMap requires.
     */
    private final Map<String, Object> params = Collections.synchronizedMap(new HashMap<String, Object>());

    @Override
    public Map<String, Object> getParams() {
        // A non-empty map counts as built. The empty map is never handed out, since the build
        // always adds keys, and puts go through this method, so nothing can make the map non-empty
        // before the build.
        if (!params.isEmpty()) {
            return params;
        }
        // Locks the same monitor the synchronized map uses internally, so the second isEmpty check
        // and the fill below cannot interleave with other calls on the map.
        synchronized (params) {
            if (!params.isEmpty()) {
                return params;
            }
            ComberLog.logDebug("init synchronized param");
            // The context must already be set by ComberSdk.init; it is dereferenced below for
            // resources and the package name.
            Context context = ComberSdk.getAppContext();
            // Built in a local map that is published whole at the end, so fast-path readers never
            // see a partly built map, and a lookup that throws leaves the map empty for a rebuild.
            Map<String, Object> params = new HashMap<>();
            // getAppId returns long, so the game id is boxed as a Long, while the channel, agent
            // and site ids below are boxed as Integers.
            params.put(ParamKeys.KEY_GAME_ID, ComberSdk.getAppId());
            params.put(ParamKeys.KEY_OS, DigestUtil.getOs());
            // ComberSdk.activate later overwrites both device keys with freshly computed values
            // through putParam.
            params.put(ParamKeys.KEY_DEVICE_ID, DigestUtil.getDeviceId(context));
            params.put(ParamKeys.KEY_DEVICE_HASH, AppMetaData.getDeviceHash(context));
            params.put(ParamKeys.KEY_APP_HASH, DigestUtil.getAppHash(context));

            params.put(ParamKeys.KEY_DEVICE_MODEL, DigestUtil.getDeviceModel());
            params.put(ParamKeys.KEY_DEVICE_BRAND, DigestUtil.getDeviceBrand());
            params.put(ParamKeys.KEY_SYSTEM_VERSION, DigestUtil.getSystemVersion());
            params.put(ParamKeys.KEY_SDK_INT, Build.VERSION.SDK_INT);
            // Root state is stored as the number 1 or 0, not as a boolean.
            params.put(ParamKeys.KEY_IS_ROOT, Tattoo.isRooted() ? 1 : 0);
            params.put(ParamKeys.KEY_MAC, Tattoo.getMacAddress(context));
            // The keys read below must match what Tattoo.putRomInfo writes into the object it is given. opt
            // returns null for an absent key, so a missing key is stored as null, not skipped.
            JSONObject tattooExt = Tattoo.putRomInfo(new JSONObject());
            // For example, if the returned object has no "rom_version" key, the rom version entry
            // is still present, mapped to null.
            params.put(ParamKeys.KEY_ROM, tattooExt.opt("rom"));
            params.put(ParamKeys.KEY_ROM_VERSION, tattooExt.opt("rom_version"));
            params.put(ParamKeys.KEY_BUILD_SERIAL, Tattoo.getBuildSerial(context));
            params.put(ParamKeys.KEY_DENSITY_DPI, context.getResources().getDisplayMetrics().densityDpi);
            params.put(ParamKeys.KEY_RESOLUTION, DigestUtil.getResolution(context));
            params.put(ParamKeys.KEY_MEMORY, DigestUtil.getMemory());
            params.put(ParamKeys.KEY_CPU_NAME, DigestUtil.getCpuName());
            params.put(ParamKeys.KEY_CPU_COUNT, DigestUtil.getCpuCount());
            params.put(ParamKeys.KEY_CPU_MAX_FREQUENCY, DigestUtil.getCpuMaxFrequency());
            params.put(ParamKeys.KEY_DISK_SIZE, DigestUtil.getDiskSize());
            params.put(ParamKeys.KEY_REMAIN_DISK_SIZE, DigestUtil.getRemainDiskSize());
            params.put(ParamKeys.KEY_NETWORK, DigestUtil.getNetwork(context));
            params.put(ParamKeys.KEY_PACKAGE, context.getPackageName());
            params.put(ParamKeys.KEY_DISPLAY_NAME, DigestUtil.getDisplayName(context));
            // Version code and SDK version are stored as strings, unlike the numeric ids above.
            params.put(ParamKeys.KEY_APP_VERSION, String.valueOf(DigestUtil.getAppVersionCode(context)));
            params.put(ParamKeys.KEY_APP_NAME, DigestUtil.getAppName(context));
            params.put(ParamKeys.KEY_SDK_VERSION, String.valueOf(5));
            params.put(ParamKeys.KEY_SDK_NAME, "ComberLog_1.1.3");
            params.put(ParamKeys.KEY_PLATFORM, ComberSdk.getPlatform());
            params.put(ParamKeys.KEY_CHANNEL_ID, ComberSdk.getChannelId());
            params.put(ParamKeys.KEY_AGENT_ID, ComberSdk.getAgentId());
            params.put(ParamKeys.KEY_SITE_ID, ComberSdk.getSiteId());
            // Added only when a non-empty value has been saved; a setMediaChannel call after the
            // build does not update the map, since it writes to StatPrefs only.
            String mediaChannel = ComberSdk.getMediaChannelId();
            if (!TextUtils.isEmpty(mediaChannel)) {
                params.put(ParamKeys.KEY_MEDIA_SITE_ID, mediaChannel);
            }
            // Copies the finished local map into the field in one putAll, which holds the map's
            // lock for its duration.
            this.params.putAll(params);
        }
        // Here params is the field again, because the local map's scope ended with the
        // synchronized block.
        return params;
    }

    @Override
    public void putParam(String key, Object value) {
        ComberLog.logDebug("add synchronized param");
        // Going through getParams forces the one-time build first, so an early put does not stop
        // the default fields from being filled.
        getParams().put(key, value);
    }

    @Override
    public void putAllParams(Map<String, Object> params) {
        // Entries whose keys were already built replace the built values.
        getParams().putAll(params);
    }

    /**
     * Fixed report endpoints: two hosts, a single and a batch path, and type codes 1 and 2.
     */
    public static final class ServerConfig {
        public static final String PRIMARY_HOST = "standby-datahub.host-a.example";
        public static final String ENCRYPT_PATH = "encrypt_log.jsp";
        public static final String BATCH_ENCRYPT_PATH = "batch_encrypt_log.jsp";
        public static final String STANDBY_HOST = "standby-datahub.host-b.example";
        public static final int SINGLE_TYPE = 1;
        public static final int BATCH_TYPE = 2;

        public static synchronized long currentTimeSeconds() {
            // Integer division truncates toward zero: 12345999 ms gives 12345 s.
            return System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Field names written into records, plus TABLE_ values naming log tables and ACTION_ values
     * naming action types.
     */
    public static final class ParamKeys {
        public static final String KEY_GAME_ID = "game_id";
        public static final String KEY_OS = "os";
        public static final String KEY_DEVICE_ID = "device_id";
        public static final String KEY_DEVICE_HASH = "device_hash";
        public static final String KEY_APP_HASH = "app_hash";
        public static final String KEY_DEVICE_MODEL = "device_model";
        public static final String KEY_DEVICE_BRAND = "device_brand";
        public static final String KEY_SYSTEM_VERSION = "system_version";
        public static final String KEY_SDK_INT = "sdk_int";
        public static final String KEY_MAC = "mac";
        public static final String KEY_ROM = "rom";
        public static final String KEY_ROM_VERSION = "rom_version";
        public static final String KEY_CPU_ABI = "cpu_abi";
        public static final String KEY_IS_ROOT = "is_root";
        public static final String KEY_IS_SIMULATOR = "is_simulator";
        public static final String KEY_DENSITY_DPI = "density_dpi";
        public static final String KEY_RESOLUTION = "resolution";
        public static final String KEY_BUILD_SERIAL = "build_serial";
        public static final String KEY_MEMORY = "memory";
        public static final String KEY_REMAIN_MEMORY = "remain_memory";
        public static final String KEY_CPU_NAME = "cpu_name";
        public static final String KEY_CPU_COUNT = "cpu_count";
        public static final String KEY_CPU_MAX_FREQUENCY = "cpu_max_frequency";
        public static final String KEY_DISK_SIZE = "disk_size";
        public static final String KEY_REMAIN_DISK_SIZE = "remain_disk_size";
        public static final String KEY_NETWORK = "network";
        public static final String KEY_PACKAGE = "package";
        public static final String KEY_DISPLAY_NAME = "display_name";
        public static final String KEY_APP_NAME = "app_name";
        public static final String KEY_APP_VERSION = "app_version";
        public static final String KEY_SDK_NAME = "sdk_name";
        public static final String KEY_SDK_VERSION = "sdk_version";
        public static final String KEY_PLATFORM = "platform";
        public static final String KEY_CHANNEL_ID = "channel_id";
        public static final String KEY_AGENT_ID = "agent_id";
        public static final String KEY_APP_ID = "COMBER_APP_ID";
        public static final String KEY_HEART_TIME = "heart_time";
        public static final String KEY_HEART_SEC = "heart_sec";
        public static final String KEY_IS_BACK = "is_back";
        public static final String KEY_SITE_ID = "site_id";
        public static final String KEY_OAID = "oaid";
        public static final String KEY_MEDIA_SITE_ID = "media_site_id";
        public static final String KEY_UID = "uid";
        public static final String KEY_UID_STR = "uid_str";
        public static final String KEY_USER_NAME = "user_name";
        public static final String KEY_LOGIN_TIME = "login_time";
        public static final String KEY_REG_TIME = "reg_time";
        public static final String KEY_REG_TYPE = "reg_type";
        public static final String KEY_ACTION_TIME = "action_time";
        public static final String KEY_ACTION_ID = "action_id";
        public static final String KEY_PAY_TIME = "pay_time";
        public static final String KEY_PAY_MONEY = "pay_money";
        public static final String KEY_PRODUCT_ID = "product_id";
        public static final String KEY_PRODUCT_NAME = "product_name";
        public static final String KEY_PRODUCT_DESC = "product_desc";
        public static final String KEY_PAY_WAY_ID = "pay_way_id";
        public static final String KEY_ORDER_ID = "order_id";
        public static final String KEY_CP_ORDER_ID = "cp_order_id";
        public static final String KEY_ORDER_STATUS_ID = "order_status_id";
        public static final String KEY_REMARK = "remark";
        public static final String KEY_SDK_ACTION_ID = "sdk_action_id";
        public static final String KEY_SDK_ACTION_TIME = "sdk_action_time";
        public static final String KEY_CUSTOM_TYPE = "custom_type";
        public static final String KEY_ONLINE_TIME = "online_time";
        public static final String KEY_HEART_TOKEN = "heart_token";
        public static final String KEY_APP_KEY = "COMBER_APP_KEY";
        public static final String KEY_APP_SECRET = "COMBER_APP_SECRET";
        public static final String TABLE_DEVICE_ACTION = "ods_device_action_log";
        public static final String TABLE_SIMULATOR = "ods_is_simulator_log";
        public static final String TABLE_UID_REG = "ods_uid_reg_log";
        public static final String TABLE_UID_LOGIN = "ods_uid_login_log";
        public static final String TABLE_HEARTBEAT = "ods_sdk_heartbeat_log";
        public static final String TABLE_GAME_BEHAVIOR = "ods_game_behavior_log";
        public static final String TABLE_USER_INFO = "ods_user_info_log";
        public static final String TABLE_PAY_ORDER = "ods_pay_order_log";
        public static final String TABLE_SDK_STEP = "ods_sdk_step_log";
        public static final String TABLE_PLATFORM_CUSTOM = "ods_platform_custom_log";
        /**
         * Every record built by ComberSdk.buildActionParams carries its action type under this
         * key.
         */
        public static final String KEY_ACTION_TYPE = "_cotton";
        /**
         * Action type used by ComberSdk.activate.
         */
        public static final String ACTION_ACTIVATE = "onActivate";
        /**
         * Action type used by ComberSdk.onTattoo.
         */
        public static final String ACTION_TATTOO = "onTattoo";
        public static final String ACTION_CUSTOM = "onCustom";
    }
}
