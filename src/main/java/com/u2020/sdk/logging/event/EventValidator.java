/*
 * Runs static checks and normalisation before an event is logged. It guards initialisation and
 * threads, and it resolves app credentials, with manifest metadata taking priority over passed-in
 * values. It maps a collect type to a log table name and coerces user, role, action and payment
 * JSON fields in place. The onStart and onActivate types also touch persisted state through
 * StatPrefs: starts are throttled to one per 30 seconds and activation is recorded. Each JSON
 * validator mutates and returns the object it receives and turns any parsing failure into a
 * DataTypeException that carries the underlying message.
 */
package com.u2020.sdk.logging.event;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.u2020.sdk.logging.CottonParam.GameAction;
import com.u2020.sdk.logging.error.DataTypeException;
import com.u2020.sdk.logging.error.InitialException;
import com.u2020.sdk.logging.error.InvokeOnMainThreadException;
import com.u2020.sdk.logging.util.AppMetaData;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DigestUtil;

import org.json.JSONObject;

public class EventValidator {
    /**
     * Returns the reference unchanged so the check can be used inline; a null reference throws
     * with a fixed generic message.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("Something is NULL");
        } else {
            return reference;
        }
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        } else {
            return reference;
        }
    }

    /**
     * Throws the unchecked InitialException unless ComberSdk reports that it is initialised, so
     * callers need no try block.
     */
    public static void checkInitialized() {
        if (!ComberSdk.isInitialized()) {
            throw new InitialException("请先初始化Comber");
        }
    }

    /**
     * Walks the stack of a fresh Throwable and returns true if any frame is
     * Instrumentation.callApplicationOnCreate, meaning the call happens, directly or indirectly,
     * inside Application.onCreate.
     */
    public static boolean isInAppOnCreate() {
        String callerClass = "android.app.Instrumentation";
        String callerMethod = "callApplicationOnCreate";
        for (StackTraceElement back : new Throwable().getStackTrace()) {
            if (back.getClassName().equals(callerClass) && back.getMethodName().equals(callerMethod)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Manifest metadata wins over the argument: a metadata value above 0 is returned as is,
     * otherwise the argument must be at least 1. Example: metadata 0 and param 7 gives 7, while
     * metadata 0 and param 0 throws InitialException with errorMessage.
     */
    public static int resolveAppId(Context context, int param, String errorMessage) {
        int metaInt = AppMetaData.getAppId(context);
        if (metaInt > 0) {
            return metaInt;
        } else {
            return checkPositive(param, errorMessage);
        }
    }

    /**
     * Accepts only values of 1 or more; 0 and negative values throw InitialException rather than
     * falling back to a default.
     */
    public static int checkPositive(int param, String errorMessage) {
        if (param < 1) {
            throw new InitialException(errorMessage);
        } else {
            return param;
        }
    }

    public static int resolveAgentId(Context context, int param, String errorMessage) {
        // Same metadata-first rule as resolveAppId, applied after casting the metadata value to
        // int; resolveSiteId below follows the same pattern.
        int metaInt = (int) AppMetaData.getAgentId(context);
        if (metaInt > 0) {
            return metaInt;
        } else {
            return checkPositive(param, errorMessage);
        }
    }

    public static int resolveSiteId(Context context, int param, String errorMessage) {
        int metaInt = (int) AppMetaData.getSiteId(context);
        if (metaInt > 0) {
            return metaInt;
        } else {
            return checkPositive(param, errorMessage);
        }
    }

    /**
     * A non-empty COMBER_APP_KEY metadata entry takes priority; a null or empty argument is
     * accepted only when metadata supplies the key, otherwise InitialException is thrown.
     */
    public static String resolveAppKey(Context context, String param, String errorMessage) {
        String appKey = AppMetaData.getMetaString(context, "COMBER_APP_KEY");
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        } else if (!TextUtils.isEmpty(param)) {
            return param;
        } else {
            throw new InitialException(errorMessage);
        }
    }

    /**
     * Same precedence as resolveAppKey, using the COMBER_APP_SECRET metadata entry instead.
     */
    public static String resolveAppSecret(Context context, String param, String errorMessage) {
        String appSecret = AppMetaData.getMetaString(context, "COMBER_APP_SECRET");
        if (!TextUtils.isEmpty(appSecret)) {
            return appSecret;
        } else if (!TextUtils.isEmpty(param)) {
            return param;
        } else {
            throw new InitialException(errorMessage);
        }
    }

    /**
     * Only logs at info level, so missing permissions never stop the caller.
     */
    public static void logIfPermissionsMissing(Context context, String errorMessage) {
        if (!DigestUtil.hasRequestedPermissions(context)) {
            ComberLog.logInfo(errorMessage);
        }

    }

    /**
     * Throws when the current thread is the main looper's thread, so work guarded by this check
     * has to run on a worker thread.
     */
    public static void checkNotMainThread() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new InvokeOnMainThreadException();
        }
    }

    public static boolean isMainProcess(Context context) {
        return DigestUtil.isMainProcess(context);
    }

    /**
     * Maps a collect type to its destination table. onStart and onActivate share one table and the
     * four payment types share another. Any unlisted type, including null, falls through to the
     * custom log table that isCustomLog tests for.
     */
    public static String getLogTableName(String collectType) {
        String tableName;
        if ("onStart".equals(collectType)) {
            tableName = "ods_device_action_log";
        } else if ("onActivate".equals(collectType)) {
            tableName = "ods_device_action_log";
        } else if ("onRegister".equals(collectType)) {
            tableName = "ods_uid_reg_log";
        } else if ("onLogin".equals(collectType)) {
            tableName = "ods_uid_login_log";
        } else if ("onBind".equals(collectType)) {
            tableName = "ods_user_info_log";
        } else if ("onGameAction".equals(collectType)) {
            tableName = "ods_game_behavior_log";
        } else if ("onCheckout".equals(collectType)
                || "onViewPayment".equals(collectType)
                || "onAddPaymentChannel".equals(collectType)
                || "onPurchase".equals(collectType)) {
            tableName = "ods_pay_order_log";
        } else if ("onTattoo".equals(collectType)) {
            tableName = "ods_is_simulator_log";
        } else if ("onView".equals(collectType)) {
            tableName = "ods_sdk_step_log";
        } else {
            tableName = "ods_platform_custom_log";
        }

        return tableName;
    }

    /**
     * Only onStart and onActivate are checked here; any other collect type returns true untouched.
     * A null params counts as action_id -1 and a missing action_id as 0 through optInt, and both
     * are rejected.
     */
    public static boolean validateAndHandleAction(Context context, String collectType, JSONObject params) {
        boolean isValidParam = true;
        if ("onStart".equals(collectType)) {
            int actionId = params == null ? -1 : params.optInt("action_id");
            if (actionId != 2) {
                isValidParam = false;
                ComberLog.logInfo("onStart参数不合法");
            } else if (!StatPrefs.isActionStartStale(context)) {
                isValidParam = false;
                ComberLog.logInfo("频繁的启动行为上报");
                ComberLog.logDebug("距离上次启动时间未超过30秒");
            } else {
                ComberLog.logDebug("距离上次启动时间超过30秒");
                // The time is saved before activation is attempted, so the next start is throttled
                // whether or not activate runs.
                StatPrefs.saveActionStartTime(context);
                // Below Android M runtime permissions do not apply, so activation proceeds. From M
                // onward it needs DigestUtil.REQUIRED_PERMISSION granted; without it the start is
                // still reported valid but no activation happens.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || DigestUtil.hasPermission(context, DigestUtil.REQUIRED_PERMISSION)) {
                    ComberSdk.activate();
                }
            }
        } else if ("onActivate".equals(collectType)) {
            int actionId = params == null ? -1 : params.optInt("action_id");
            if (actionId != 1) {
                isValidParam = false;
                ComberLog.logInfo("onActivate参数不合法");
            } else {
                // Writes activation=true and ignores the result; the event stays valid even if the
                // commit fails.
                StatPrefs.saveActivated(context);
            }
        }

        return isValidParam;
    }

    public static boolean isActivated(Context context) {
        return StatPrefs.isActivated(context);
    }

    @WorkerThread
    public static void reportLoginUser(Context context, String collectType) {
        // Only login events are enriched. The values are read from StatPrefs and written into the
        // shared provider, and nothing happens when the provider is null.
        if ("onLogin".equals(collectType)) {
            // Stored uid and user name may be null.
            ParamStore requestParam = ComberSdk.getParamProvider();
            if (requestParam != null) {
                requestParam.putParam("uid", StatPrefs.getUid(context));
                requestParam.putParam("user_name", StatPrefs.getUserName(context));
            }
        }

    }

    /**
     * For custom types, adds custom_type and an action_time from the server-config clock to params
     * and returns true. sneakyThrow lets a checked JSONException from put escape unwrapped without
     * being declared.
     */
    public static boolean addCustomLogFields(@NonNull String collectType, @NonNull JSONObject params) {
        try {
            boolean isCustomLog = isCustomLog(collectType);
            if (isCustomLog) {
                params.putOpt("custom_type", collectType);
                params.put("action_time", SyncParams.ServerConfig.currentTimeSeconds());
            }

            return isCustomLog;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * True for any collect type that getLogTableName does not list, since unlisted types map to
     * the custom table.
     */
    public static boolean isCustomLog(@NonNull String collectType) {
        return "ods_platform_custom_log".equals(getLogTableName(collectType));
    }

    /**
     * Rewrites each present user field as its string form through getString, so a numeric qq of
     * 12345 becomes "12345"; absent fields are skipped. Any failure, including a null argument
     * failing on has, becomes a DataTypeException.
     */
    public static boolean validateUserInfo(JSONObject userParams) {
        try {
            if (userParams.has("uid")) {
                userParams.put("uid", userParams.getString("uid"));
            }

            if (userParams.has("user_name")) {
                userParams.put("user_name", userParams.getString("user_name"));
            }

            if (userParams.has("true_name")) {
                userParams.put("true_name", userParams.getString("true_name"));
            }

            if (userParams.has("id_card")) {
                userParams.put("id_card", userParams.getString("id_card"));
            }

            if (userParams.has("email")) {
                userParams.put("email", userParams.getString("email"));
            }

            if (userParams.has("qq")) {
                userParams.put("qq", userParams.getString("qq"));
            }

            if (userParams.has("phone_number")) {
                userParams.put("phone_number", userParams.getString("phone_number"));
            }
        } catch (Exception e) {
            throw new DataTypeException(e.getMessage());
        }

        // True when the object holds any key at all, not only the fields listed above; an empty
        // object yields false.
        return userParams.length() != 0;
    }

    /**
     * Null yields a new empty object. Otherwise fields present are coerced in place to their
     * expected types, and a numeric string such as "12" passes getInt and getLong. A value that
     * cannot be coerced is rethrown as DataTypeException.
     */
    public static JSONObject validateRoleInfo(JSONObject gameParams) {
        if (gameParams == null) {
            gameParams = new JSONObject();
        } else {
            try {
                if (gameParams.has("server_id")) {
                    try {
                        // Example: "1001" or 1001 is stored as the long 1001, while "s1" fails
                        // getLong and goes to the catch.
                        gameParams.putOpt("server_id", gameParams.getLong("server_id"));
                    } catch (Exception notNumeric) {
                        // a non-numeric server id is moved to server_id_str
                        gameParams.putOpt("server_id_str", gameParams.getString("server_id"));
                        gameParams.remove("server_id");
                    }
                }

                if (gameParams.has("server_name")) {
                    gameParams.putOpt("server_name", gameParams.getString("server_name"));
                }

                if (gameParams.has("role_name")) {
                    gameParams.putOpt("role_name", gameParams.getString("role_name"));
                }

                if (gameParams.has("role_id")) {
                    gameParams.putOpt("role_id", gameParams.getString("role_id"));
                }

                if (gameParams.has("role_level")) {
                    gameParams.putOpt("role_level", gameParams.getInt("role_level"));
                }

                if (gameParams.has("role_create_time")) {
                    gameParams.putOpt("role_create_time", gameParams.getLong("role_create_time"));
                }

                if (gameParams.has("role_career")) {
                    gameParams.putOpt("role_career", gameParams.getString("role_career"));
                }

                if (gameParams.has("role_sex")) {
                    int roleSex = gameParams.getInt("role_sex");
                    // The DataTypeException thrown here is caught by the outer catch and rethrown
                    // with the same message.
                    if (roleSex != 1 && roleSex != 2) {
                        throw new DataTypeException("ROLE_SEX应为1(男)或2(女)");
                    }

                    gameParams.put("role_sex", roleSex);
                }

                if (gameParams.has("vip_level")) {
                    gameParams.putOpt("vip_level", gameParams.getInt("vip_level"));
                }

                if (gameParams.has("fight")) {
                    gameParams.putOpt("fight", gameParams.getLong("fight"));
                }

                if (gameParams.has("remain_currency")) {
                    gameParams.putOpt("remain_currency", gameParams.getLong("remain_currency"));
                }

                if (gameParams.has("cp_order_id")) {
                    gameParams.putOpt("cp_order_id", gameParams.getString("cp_order_id"));
                }
            } catch (Exception e) {
                throw new DataTypeException(e.getMessage());
            }
        }

        return gameParams;
    }

    public static JSONObject validateActionId(JSONObject gameAction) {
        // Role validation runs first, so role fields are coerced before the action checks. A null
        // input becomes an empty object and then fails for lacking action_id.
        JSONObject gameParams = validateRoleInfo(gameAction);

        try {
            int actionId;
            if (gameParams.has("action_id")) {
                actionId = gameParams.getInt("action_id");
                // The id must fall in the inclusive range from GameAction.SELECT_SERVER to
                // GameAction.DEFINED_EVENT, and only DEFINED_EVENT also requires event_type.
                if (actionId >= GameAction.SELECT_SERVER && actionId <= GameAction.DEFINED_EVENT) {
                    if (actionId == GameAction.DEFINED_EVENT) {
                        if (!gameParams.has("event_type")) {
                            throw new DataTypeException("EVENT_TYPE necessary is needed when ACTION_ID is 6");
                        }

                        gameParams.putOpt("event_type", gameParams.getString("event_type"));
                    }

                    gameParams.putOpt("action_id", actionId);
                    if (gameParams.has("action_param")) {
                        String actionParam = gameParams.getString("action_param");
                        // action_param must itself be valid JSON
                        new JSONObject(actionParam);
                        // The text is kept as a string, not as the parsed object; a parse failure
                        // is rethrown as DataTypeException below.
                        gameParams.putOpt("action_param", actionParam);
                    }

                    return gameParams;
                } else {
                    throw new DataTypeException("ACTION_ID is out of index");
                }
            } else {
                throw new DataTypeException("ACTION_ID necessary is needed");
            }
        } catch (Exception e) {
            // Rewraps every failure, including the DataTypeExceptions thrown above, keeping only
            // the message.
            throw new DataTypeException(e.getMessage());
        }
    }

    /**
     * Coerces payment fields in place; pay_money goes through getDouble, so "6" becomes 6.0. A
     * null argument fails on has and is reported as a DataTypeException.
     */
    public static JSONObject validatePayInfo(JSONObject gameParams) {
        try {
            if (gameParams.has("product_id")) {
                gameParams.putOpt("product_id", gameParams.getString("product_id"));
            }

            if (gameParams.has("product_name")) {
                gameParams.putOpt("product_name", gameParams.getString("product_name"));
            }

            if (gameParams.has("product_desc")) {
                gameParams.putOpt("product_desc", gameParams.getString("product_desc"));
            }

            if (gameParams.has("pay_money")) {
                gameParams.putOpt("pay_money", gameParams.getDouble("pay_money"));
            }

            if (gameParams.has("order_id")) {
                gameParams.putOpt("order_id", gameParams.getString("order_id"));
            }

            if (gameParams.has("cp_order_id")) {
                gameParams.putOpt("cp_order_id", gameParams.getString("cp_order_id"));
            }

            return gameParams;
        } catch (Exception e) {
            throw new DataTypeException(e.getMessage());
        }
    }

    public static boolean isNotSimulatorLog(@NonNull String collectType) {
        // Substring match against both the collect type and its table name, so any type containing
        // either text, not only an exact match, counts as a simulator log.
        return !collectType.contains("onTattoo") && !collectType.contains("ods_is_simulator_log");
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
