package com.u2020.sdk.logging.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.u2020.sdk.logging.event.SyncParams.ParamKeys;

/**
 * Reads the app's manifest meta-data, and keeps the device hash.
 */
public final class AppMetaData {

    private static final String KEY_AGENT_ID = "COMBER_AGENT_ID";
    private static final String KEY_SITE_ID = "COMBER_SITE_ID";

    private AppMetaData() {
    }

    private static Object getMeta(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static long getMetaLong(Context context, String name) {
        Object value = getMeta(context, name);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /**
     * The app id under COMBER_APP_ID, 0 when there is none.
     */
    public static int getAppId(Context context) {
        return (int) getMetaLong(context, ParamKeys.KEY_APP_ID);
    }

    /**
     * The agent id under COMBER_AGENT_ID, 0 when there is none.
     */
    public static long getAgentId(Context context) {
        return getMetaLong(context, KEY_AGENT_ID);
    }

    /**
     * The site id under COMBER_SITE_ID, 0 when there is none.
     */
    public static long getSiteId(Context context) {
        return getMetaLong(context, KEY_SITE_ID);
    }

    public static String getMetaString(Context context, String name) {
        Object value = getMeta(context, name);
        return value == null ? null : String.valueOf(value);
    }

    public static void saveDeviceHash(Context context, String deviceHash) {
        PreferencesUtil.putPreference(context, "comber_stat", "device_hash", deviceHash);
    }

    public static String getDeviceHash(Context context) {
        return (String) PreferencesUtil.getPreference(context, "comber_stat", "device_hash", "");
    }
}
