/*
 * Holds the process-wide SDK state and is the entry point for reporting. init validates an
 * InitConfig once, in the main process only, stores the ids and keys in static fields, starts the
 * heartbeat thread and registers lifecycle callbacks. Each report method builds a JSONObject
 * through buildActionParams, which tags it with its action type, and hands it to the
 * HeartbeatThread either at once or after a delay. A shared ParamStore, set once from a worker
 * thread, carries device and user fields; getUid and getUserName prefer it over saved preferences.
 * Lifecycle and permission events are forwarded to an MCProxy only when its onSelf check passes.
 */
package com.u2020.sdk.logging.event;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.OAIDObserver;
import com.u2020.sdk.logging.callback.ComberActivityCallbacks;
import com.u2020.sdk.logging.callback.ComberComponentCallbacks;
import com.u2020.sdk.logging.callback.OaidObserverRegistry;
import com.u2020.sdk.logging.event.SyncParams.ParamKeys;
import com.u2020.sdk.logging.heartbeat.HeartbeatThread;
import com.u2020.sdk.logging.heartbeat.HeartbeatThread.MessageType;
import com.u2020.sdk.logging.heartbeat.TaskExecutor;
import com.u2020.sdk.logging.proxy.ComberLifecycleCallbacks;
import com.u2020.sdk.logging.proxy.MCProxy;
import com.u2020.sdk.logging.tasks.OaidTask;
import com.u2020.sdk.logging.util.AppMetaData;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DigestUtil;
import com.u2020.sdk.logging.util.OaidHelper.Holder.OaidCache;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ComberSdk {

    /**
     * Holds observers keyed by the caller's class name while no OAID is known;
     * registerOaidObserver skips it once oaidCache has a value or its cache flag set.
     */
    private static final OaidObserverRegistry oaidObserver = new OaidObserverRegistry();
    /**
     * Created by setOaid only while still null, so the first non-empty OAID given stays here;
     * registerOaidObserver reads it to answer new observers at once.
     */
    public static volatile OaidCache oaidCache;
    /**
     * Written at most once, by setParamProvider; every reader must cope with null until that
     * happens.
     */
    private static volatile ParamStore paramProvider;
    private static final ComberLifecycleCallbacks mcProxy = new MCProxy();
    /**
     * Set in init before the main-process check, so it is non-null even in other processes where
     * initialized stays false.
     */
    private static Application appContext;
    /**
     * Set true only at the end of a successful init, after the heartbeat thread has started; both
     * checks of the double-checked lock in init read it.
     */
    private static volatile boolean initialized;
    private static HeartbeatThread actionSender;
    private static volatile int appId;
    private static volatile int channelId, agentId, siteId;
    private static volatile boolean skipSession;
    private static volatile String appKey;
    private static volatile String appSecret;
    /**
     * Lets onRequestPermissionsResult act only on its first call in the process.
     */
    private static final AtomicBoolean permissionHandled = new AtomicBoolean();
    private static volatile String domain;
    private static volatile String platform;
    private static volatile long sessionTime;
    /**
     * Used by onActionWithInterval as the delay passed to sendAction, whose parameter is named in
     * seconds.
     */
    private static volatile long intervalTime;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns the int appId widened to long.
     */
    public static long getAppId() {
        return appId;
    }

    public static String getDomain() {
        return domain;
    }

    public static String getPlatform() {
        return platform;
    }

    public static int getChannelId() {
        return channelId;
    }
    public static int getAgentId() {
        return agentId;
    }

    public static int getSiteId() {
        return siteId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static boolean isSkipSession() {
        return skipSession;
    }

    public static long getSessionTime() {
        return sessionTime;
    }

    public static long getIntervalTime() {
        return intervalTime;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The IMEI where READ_PHONE_STATE is granted, else null.
     */
    public static String getImeiExpose() {
        return DigestUtil.getImei(appContext);
    }

    public static HeartbeatThread getActionSender() {
        return actionSender;
    }

    public static void init(InitConfig initConfig) {

        // Unlocked fast path; the volatile flag makes a finished init visible, and the check is
        // repeated under the class lock so two racing callers cannot both initialize.
        if (initialized) {
            ComberLog.logInfo("Comber已初始化");
            return;
        }
        synchronized (ComberSdk.class) {
            if (initialized) {
                return;
            }
            // This early return leaves initialized false, so a later call made from Application
            // onCreate can still run init.
            if (!EventValidator.isInAppOnCreate()) {
                ComberLog.logError("初始化失败，请在ApplicationOnCreate中初始化Comber");
                return;
            }
            EventValidator.checkNotNull(initConfig, "初始化失败，init方法的参数不能为null");
            EventValidator.checkNotNull(initConfig.getContext(), "初始化失败，InitConfig的context不能为null");
            appContext = (Application) initConfig.getContext().getApplicationContext();
            // In a non-main process init stops here: appContext is set but no other field is, and
            // initialized stays false.
            if (!EventValidator.isMainProcess(appContext)) {
                return;
            }

            platform = EventValidator.checkNotNull(initConfig.getPlatform(), "初始化失败，InitConfig的platform不能为null");
            // The resolve helpers also receive the app context along with the configured value;
            // channelId below only goes through checkPositive.
            appId = EventValidator.resolveAppId(appContext, initConfig.getAppId(), "初始化失败，InitConfig的appId不能小于1");
            appKey = EventValidator.resolveAppKey(appContext, initConfig.getAppKey(), "初始化失败，InitConfig的appKey不能为null");
            appSecret = EventValidator.resolveAppSecret(appContext, initConfig.getAppSecret(), "初始化失败，InitConfig的appSecret不能为null");
            domain = EventValidator.checkNotNull(initConfig.getDomain(), "初始化失败，InitConfig的domain不能为null");

            channelId = EventValidator.checkPositive(initConfig.getChannel(), "初始化失败，InitConfig的channelId不能小于1");
            agentId = EventValidator.resolveAgentId(appContext, initConfig.getAgent(), "初始化失败，InitConfig的agent不能小于1");
            siteId = EventValidator.resolveSiteId(appContext, initConfig.getSite(), "初始化失败，InitConfig的site不能小于1");

            skipSession = initConfig.skipSession();
            sessionTime = initConfig.getSessionTime();
            intervalTime = initConfig.getIntervalTime();

            ComberLog.init(initConfig.getLogger(), "1.1.3");

            EventValidator.logIfPermissionsMissing(initConfig.getContext(), "初始化失败，请检测配置权限清单是缺失权限或损坏");

            // Catching Throwable means Errors as well as exceptions from the device-id library's
            // init are logged, and init goes on either way.
            try {
                JLibrary.InitEntry(appContext);
            } catch (Throwable t) {
                ComberLog.logErrorWithCause("JLibrary.InitEntry Of MSA ID", t);
            }
            // Sets the param store that every record and heartbeat merges in, then asks for the OAID.
            TaskExecutor.get().execute(new OaidTask());

            // The sender is started before initialized is set, so any caller that sees initialized
            // true also finds a running sender.
            actionSender = HeartbeatThread.getInstance();
            actionSender.start();
            initialized = true;
            // Callbacks are registered only after initialized is true, so any report they trigger
            // finds init complete.
            appContext.registerActivityLifecycleCallbacks(new ComberActivityCallbacks());
            appContext.registerComponentCallbacks(new ComberComponentCallbacks());
            ComberLog.logInfo("init params, appId:" + appId + ", domain:"+domain+", platform:"+platform);
            ComberLog.logInfo("channel:" + channelId + ", agent:" + agentId + ", site:" + siteId);
            ComberLog.logInfo("init done");
            // Runs inside the lock, so the proxy's onInit sees every field set and runs at most
            // once.
            notifyInit();
        }
    }

    public static String getMediaChannelId() {
        // Needs appContext from init; returns whatever setMediaChannel last saved through
        // StatPrefs.
        EventValidator.checkNotNull(appContext, "请先初始化Comber");
        return StatPrefs.getMediaSiteId(appContext);
    }

    public static void setMediaChannel(String mediaChannel) {
        // Null or empty input is ignored rather than clearing the saved value.
        if (TextUtils.isEmpty(mediaChannel)) {
            ComberLog.logInfo("MediaChannel is empty");
            return;
        }
        EventValidator.checkNotNull(appContext, "请先初始化Comber");
        StatPrefs.saveMediaSiteId(appContext, mediaChannel);
    }

    public static void setOaid(String oaid) {
        // Null or empty ids are dropped. The cache keeps the first id it is given, while the param
        // store, once set, receives each new id.
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        if (oaidCache == null) {
            oaidCache = new OaidCache();
            oaidCache.oaid = oaid;
        }
        if (paramProvider != null) {
            paramProvider.putParam(ParamKeys.KEY_OAID, oaid);
        }
    }

    public static void registerOaidObserver(OAIDObserver oaidOb) {
        EventValidator.checkNotNull(oaidOb);
        // When an OAID is already known or the cache is marked as present, the observer is
        // answered at once and never stored; otherwise it waits in the registry.
        if (oaidCache != null && (oaidCache.oaid != null || oaidCache.hasCache)) {
            oaidOb.valid(oaidCache.oaid);
        } else {
            // Frame 0 is this method and frame 1 its caller, so index 2 is the class that called
            // that caller; unregisterOaidObserver uses the same depth, so both must be reached
            // through calls of equal depth for the keys to match.
            String className = new Throwable().getStackTrace()[2].getClassName();
            oaidObserver.register(className, oaidOb);
        }
    }

    public static void unregisterOaidObserver() {
        String className = new Throwable().getStackTrace()[2].getClassName();
        oaidObserver.unregister(className);
    }

    /**
     * Returns the registry itself, which is usable as an OAIDObserver.
     */
    public static OAIDObserver getOaidObserver() {
        return oaidObserver;
    }

    public static ComberLifecycleCallbacks getMcProxy() {
        return mcProxy;
    }

    @NonNull
    @WorkerThread
    public static ParamStore getParamProvider() {
        // When no store is set yet, refuses the main thread via checkNotMainThread, waits once for
        // 1200 ms, then returns the field as it stands, which is still null if nothing set it in
        // that time.
        if (paramProvider == null) {
            EventValidator.checkNotMainThread();
            try {
                Thread.sleep(1200);
            } catch (InterruptedException ignore) {
            }
        }
        return paramProvider;
    }

    @WorkerThread
    public static void setParamProvider(@NonNull ParamStore paramProvider) {
        EventValidator.checkNotMainThread();
        // Only the first store is kept and later ones are ignored, so the shared map that records
        // merge stays the same object.
        if (ComberSdk.paramProvider == null) {
            ComberSdk.paramProvider = paramProvider;
            ComberLog.logDebug("set CombParam:" + (paramProvider == null ? "null" : paramProvider.toString()));
        }
    }

    public static void setUser(String uid, String userName) {
        if (!initialized) {
            ComberLog.logInfo("请先初始化Comber");
            return;
        }
        // Saved to StatPrefs only; values held in the param store under the uid and user-name keys
        // take precedence when getUid and getUserName read them back.
        StatPrefs.saveUid(appContext, uid);
        StatPrefs.saveUserName(appContext, userName);
    }

    public static String getUid() {
        // A key present with a null value yields an empty string rather than falling through to
        // StatPrefs.
        if (paramProvider != null && paramProvider.getParams().containsKey(ParamKeys.KEY_UID)) {
            Object obj = paramProvider.getParams().get(ParamKeys.KEY_UID);
            return obj == null ? "" : obj.toString();
        }
        return StatPrefs.getUid(appContext);
    }

    public static String getUserName() {
        if (paramProvider != null && paramProvider.getParams().containsKey(ParamKeys.KEY_USER_NAME)) {
            Object obj = paramProvider.getParams().get(ParamKeys.KEY_USER_NAME);
            return obj == null ? "" : obj.toString();
        }
        return StatPrefs.getUserName(appContext);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // compareAndSet flips the flag once, so only the first permission result is forwarded and
        // triggers activate; every later result is dropped.
        if (permissionHandled.compareAndSet(false, true)) {
            notifyPermissionsResult(requestCode, permissions, grantResults);
            // activate when permission result
            activate();
        }
    }

    /**
     * Runs at most until EventValidator.isActivated reports true, and saves the device hash before
     * sending.
     */
    public static void activate() {
        // Uses the context stored by init.
        Context ctx = getAppContext();
        if (EventValidator.isActivated(ctx)) {
            return;
        }
        String deviceId = DigestUtil.getDeviceId(ctx);
        String deviceHash = DigestUtil.getDeviceHash(deviceId);
        AppMetaData.saveDeviceHash(ctx, deviceHash);

        JSONObject jsonObject = new JSONObject();

        // Normally the device ids go into the shared store, so later records carry them; if
        // getting or writing the store throws, for example because no store was set after the
        // wait, they are written into this one record instead.
        try {
            getParamProvider().putParam(ParamKeys.KEY_DEVICE_ID, deviceId);
            getParamProvider().putParam(ParamKeys.KEY_DEVICE_HASH, deviceHash);
        } catch (Exception ex) {
            ComberLog.logDebugWithError("onActivate", ex);
            try {
                jsonObject.put(ParamKeys.KEY_DEVICE_ID, deviceId);
                jsonObject.put(ParamKeys.KEY_DEVICE_HASH, deviceHash);
            } catch (JSONException ignore) {
            }
        }

        try {
            // Whole seconds from ServerConfig, not milliseconds.
            jsonObject.put(ParamKeys.KEY_ACTION_TIME, SyncParams.ServerConfig.currentTimeSeconds());
            jsonObject.put(ParamKeys.KEY_ACTION_ID, 1);
        } catch (JSONException ignore) {
        }
        // Sent immediately, unlike onTattoo and onActionWithInterval, which go through a delay.
        onAction(ParamKeys.ACTION_ACTIVATE, jsonObject);
    }

    public static void onTattoo(JSONObject params) {
        // Uses the single-event message type, delayed by 3 seconds.
        sendAction(ParamKeys.ACTION_TATTOO, params, MessageType.MSG_REPORT_EVENT, 3);
    }

    public static void onAction(String sdkActionType, JSONObject sdkActionParams) {
        try {
            // Any failure, including the checks in buildActionParams, is logged and swallowed, so
            // callers never see an exception.
            getActionSender().send(MessageType.MSG_REPORT_EVENT, buildActionParams(sdkActionType, sdkActionParams));
        } catch (Exception ex) {
            ComberLog.logInfoWithError("onAction", ex);
        }
    }

    public static void onActionWithInterval(String sdkActionType, JSONObject sdkActionParams) {
        // Uses the batch message type with the configured interval as the delay.
        sendAction(sdkActionType, sdkActionParams, MessageType.MSG_REPORT_BATCH, intervalTime);
    }

    private static void sendAction(String sdkActionType, JSONObject sdkActionParams, @HeartbeatThread.MessageType int messageType, long delaySeconds) {
        try {
            getActionSender().sendDelayed(messageType, buildActionParams(sdkActionType, sdkActionParams), delaySeconds);
        } catch (Exception ex) {
            ComberLog.logInfoWithError("onAction", ex);
        }
    }

    /**
     * Returns null when validateAndHandleAction rejects the action, and that null is passed to the
     * sender as it is. A non-null object from the caller is changed in place: custom fields and
     * the action-type key are added to it.
     */
    private static JSONObject buildActionParams(String sdkActionType, JSONObject sdkActionParams) throws JSONException {
        EventValidator.checkInitialized();
        EventValidator.checkNotNull(sdkActionType, "行为类型不能为空");

        if (!EventValidator.validateAndHandleAction(appContext, sdkActionType, sdkActionParams)) {
            return null;
        }

        if (sdkActionParams == null) {
            sdkActionParams = new JSONObject();
        }

        EventValidator.addCustomLogFields(sdkActionType, sdkActionParams);

        sdkActionParams.put(ParamKeys.KEY_ACTION_TYPE, sdkActionType);
        return sdkActionParams;
    }

    public static void onLine(boolean isLine) {
        try {
            // Heartbeat start and stop are sent with no payload.
            getActionSender().send(isLine ? MessageType.MSG_HEARTBEAT : MessageType.MSG_HEARTBEAT_STOP, null);
        } catch (Exception ex) {
            ComberLog.logInfoWithError("onLine", ex);
        }
    }

    private static void notifyInit() {
        try {
            // The proxy is called only when its onSelf check passes, and its exceptions are
            // logged, not thrown back into init.
            if (mcProxy.onSelf()) {
                mcProxy.onInit(appContext);
            }
        } catch (Exception ex) {
            ComberLog.logErrorWithCause("onLifecycleInit", ex);
        }
    }

    private static void notifyPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Same guard as notifyInit; activate still runs afterwards even if the proxy throws.
            if (mcProxy.onSelf()) {
                mcProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception ex) {
            ComberLog.logErrorWithCause("onLifecyclePermission", ex);
        }
    }

    public static void onLifecycle(String type, JSONObject extra){
        try {
            if (mcProxy.onSelf()){
                // Each known type gets a fresh copy of extra made by a toString round trip, so the
                // proxy cannot change the caller's object. Unknown types are ignored; a null type
                // or null extra throws inside the try and is only logged.
                switch (type) {
                    case "onStart":
                        mcProxy.onStart(new JSONObject(extra.toString()));
                        break;
                    case "onRegister":
                        mcProxy.onRegister(new JSONObject(extra.toString()));
                        break;
                    case "onLogin":
                        mcProxy.onLogin(new JSONObject(extra.toString()));
                        break;
                    case "onGameAction":
                        mcProxy.onGameAction(new JSONObject(extra.toString()));
                        break;
                    case "onCheckout":
                        mcProxy.onCheckout(new JSONObject(extra.toString()));
                        break;
                    case "onPurchase":
                        mcProxy.onPurchase(new JSONObject(extra.toString()));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            ComberLog.logErrorWithCause("onLifecycle", e);
        }
    }

    public static long getDefaultTimeout() {
        return 20L;
    }
}
