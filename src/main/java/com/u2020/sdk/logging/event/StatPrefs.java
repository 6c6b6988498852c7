/*
 * Persists SDK state as key/value preferences through PreferencesUtil, split across three
 * preference names. One holds the start time and media site id, one the activation and tattoo
 * flags, and one the user identity. Getters pass a default of matching type (0L, false or an empty
 * string), and string getters turn an empty value into null so callers test only for null. Start
 * throttling pairs saveActionStartTime with isActionStartStale, and both read the server-config
 * clock.
 */
package com.u2020.sdk.logging.event;

import android.content.Context;
import android.text.TextUtils;

import com.u2020.sdk.logging.util.PreferencesUtil;

public class StatPrefs {
    private static final String odsPrefName = "comber_ods";
    private static final String statPrefName = "comber_stat";
    private static final String userPrefName = "comber_usr";
    private static final String actionStartTimeKey = "action_start_time";
    private static final String mediaSiteIdKey = "media_site_id";
    private static final String activationKey = "activation";
    private static final String uidKey = "uid_str";
    private static final String userNameKey = "user_name";
    private static final String tattooKey = "tattoo";

    public StatPrefs() {
    }

    public static void saveActionStartTime(Context context) {
        PreferencesUtil.putPreference(context, odsPrefName, actionStartTimeKey, SyncParams.ServerConfig.currentTimeSeconds());
    }

    /**
     * Stale when more than 30 units of the server clock have passed. Example: stored 1000 and now
     * 1030 gives 30, not stale, while now 1031 gives 31, stale. With nothing stored, the default 0
     * makes any clock reading above 30 stale.
     */
    public static boolean isActionStartStale(Context context) {
        long actionStartTime = (Long) PreferencesUtil.getPreference(context, odsPrefName, actionStartTimeKey, 0L);
        long currentTime = SyncParams.ServerConfig.currentTimeSeconds();
        return currentTime - actionStartTime > 30L;
    }

    public static boolean isActivated(Context context) {
        return (Boolean) PreferencesUtil.getPreference(context, statPrefName, activationKey, false);
    }

    /**
     * Uses commitPreference and returns its boolean result, unlike the other setters, which return
     * nothing.
     */
    public static boolean saveActivated(Context context) {
        return PreferencesUtil.commitPreference(context, statPrefName, activationKey, true);
    }

    public static void saveUid(Context context, String uid) {
        PreferencesUtil.putPreference(context, userPrefName, uidKey, uid);
    }

    public static String getUid(Context context) {
        // An empty stored value and a missing key both come back as null; the user name and media
        // site id getters follow the same rule.
        String uid = (String) PreferencesUtil.getPreference(context, userPrefName, uidKey, "");
        return TextUtils.isEmpty(uid) ? null : uid;
    }

    public static void saveUserName(Context context, String userName) {
        PreferencesUtil.putPreference(context, userPrefName, userNameKey, userName);
    }

    public static String getUserName(Context context) {
        String userName = (String) PreferencesUtil.getPreference(context, userPrefName, userNameKey, "");
        return TextUtils.isEmpty(userName) ? null : userName;
    }

    public static boolean isTattooEnabled(Context context) {
        return (Boolean) PreferencesUtil.getPreference(context, statPrefName, tattooKey, false);
    }

    public static void setTattooEnabled(Context context, boolean enabled) {
        PreferencesUtil.putPreference(context, statPrefName, tattooKey, enabled);
    }

    public static String getMediaSiteId(Context context) {
        String mediaSiteId = (String) PreferencesUtil.getPreference(context, odsPrefName, mediaSiteIdKey, "");
        return TextUtils.isEmpty(mediaSiteId) ? null : mediaSiteId;
    }

    public static void saveMediaSiteId(Context context, String mediaSiteId) {
        PreferencesUtil.putPreference(context, odsPrefName, mediaSiteIdKey, mediaSiteId);
    }
}
