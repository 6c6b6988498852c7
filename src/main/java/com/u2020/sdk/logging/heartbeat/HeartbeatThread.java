/*
 * Runs one background looper thread that turns queued message types into tasks on TaskExecutor:
 * cached events, batch inserts, sync pushes and a heartbeat that reschedules itself. Callers reach
 * it through getInstance and then send or sendDelayed. The handler is created lazily, and creating
 * it schedules a sync five seconds later. The heartbeat keeps a HeartbeatState holding the
 * signature, its time and the last accepted reply; onResponse updates it, and a stop message
 * clears it.
 */
package com.u2020.sdk.logging.heartbeat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.u2020.sdk.logging.callback.ResponseListener;
import com.u2020.sdk.logging.model.HeartbeatState;
import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.event.SyncParams;
import com.u2020.sdk.logging.tasks.HeartbeatTask;
import com.u2020.sdk.logging.tasks.InsertTask;
import com.u2020.sdk.logging.tasks.PushTask;
import com.u2020.sdk.logging.tasks.WeaveTask;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DigestUtil;
import com.u2020.sdk.logging.util.GcHelper;
import com.u2020.sdk.logging.util.Lazy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatThread extends HandlerThread implements Handler.Callback, ResponseListener {

    private Handler handler;
    private static final int INITIAL_DELAY_SECONDS = 5;
    private static Lazy<HeartbeatThread> factory = new Lazy<HeartbeatThread>() {
        @Override
        protected HeartbeatThread create() {
            return new HeartbeatThread();
        }
    };
    /**
     * Set from the factory on every getInstance call; the constructor throws if it is already set,
     * so a second construction fails.
     */
    private static HeartbeatThread instance;
    private volatile HeartbeatState heartbeatState;

    private HeartbeatThread() {
        super(HeartbeatThread.class.getSimpleName());
        if (null != instance) {
            throw new RuntimeException("no more Weaver's entity!");
        }
    }

    public static HeartbeatThread getInstance() {
        return instance = factory.get();
    }

    /**
     * Runs on this thread once its looper exists, or earlier on a sender's thread (which waits in
     * getLooper for the looper) when a message comes first; the lock makes one handler.
     */
    @Override
    protected synchronized void onLooperPrepared() {
        super.onLooperPrepared();
        if (null == handler) {
            handler = new Handler(getLooper(), this);
            // Creating the handler queues one MSG_SYNC 5 seconds (5000 ms) later, which starts the
            // first push without any caller request.
            handler.sendEmptyMessageDelayed(MessageType.MSG_SYNC, TimeUnit.SECONDS.toMillis(INITIAL_DELAY_SECONDS));
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Only an http_code of 200 records a reply time; other codes, a missing field (optInt
            // gives 0) or unparsable text leave it unchanged, so the re-sign check keeps counting
            // from the older time.
            if (json.optInt("http_code") == HttpURLConnection.HTTP_OK) {
                ComberLog.logInfo("onHeartbeat done");
                heartbeatState.setLastResponseTime(SyncParams.ServerConfig.currentTimeSeconds());
            }
        } catch (JSONException ignored) {

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MessageType.MSG_REPORT_EVENT:
                ComberLog.logDebug("256");
                // A report with no payload is dropped and no task runs; each log string here is
                // the numeric message type.
                if (null == msg.obj) {
                    return true;
                }
                TaskExecutor.get().execute(new WeaveTask((JSONObject) msg.obj));
                break;
            case MessageType.MSG_REPORT_BATCH:
                if (null == msg.obj) {
                    return true;
                }
                ComberLog.logDebug("257");
                TaskExecutor.get().execute(new InsertTask((JSONObject) msg.obj));
                break;
            case MessageType.MSG_SYNC:
                ComberLog.logDebug("259");
                TaskExecutor.get().execute(new PushTask());
                break;
            case MessageType.MSG_HEARTBEAT:
                // When sessions are skipped, nothing runs, but the else branch still reschedules,
                // so heartbeats resume once the flag clears.
                if (!ComberSdk.isSkipSession()) {
                    final long current = SyncParams.ServerConfig.currentTimeSeconds();
                    ComberLog.logDebug("260:" + current);
                    if (null == heartbeatState) {
                        heartbeatState = new HeartbeatState();
                        heartbeatState.setSign(buildSign(current));
                        heartbeatState.setLastGcTime(current);
                        heartbeatState.setSignTime(current);
                    }
                    // A lastResponseTime of 0 means no reply has been accepted yet, and that never
                    // forces a new sign; otherwise a gap over 300 seconds does, e.g. last reply
                    // 1000, current 1301 gives 301 > 300.
                    if (0 != heartbeatState.getLastResponseTime() && current - heartbeatState.getLastResponseTime() > TimeUnit.MINUTES.toSeconds(5)) {
                        // 大于5分钟，重新获取签名信息
                        heartbeatState.setSign(buildSign(current));
                        heartbeatState.setSignTime(current);
                    }
                    heartbeatState.setHeartbeatTime(current);
                    heartbeatState.setInterval(ComberSdk.getSessionTime());
                    // The next beat is scheduled getSessionTime seconds ahead on every pass;
                    // sendDelayed first removes any pending beat, so repeated starts collapse into
                    // one loop.
                    sendDelayed(MessageType.MSG_HEARTBEAT, null, ComberSdk.getSessionTime());
                    TaskExecutor.get().execute(new HeartbeatTask(heartbeatState, this));
                    // GC runs at most once per 900 seconds: with the last GC at 1000, it fires
                    // again at 1900 or later.
                    if (current - heartbeatState.getLastGcTime() >= TimeUnit.MINUTES.toSeconds(15)) {
                        ComberLog.logDebug("GcTrigger");
                        heartbeatState.setLastGcTime(current);
                        GcHelper.GcTrigger.trigger();
                    }
                } else {
                    // 下次还会走到这里判断是否需要心跳
                    sendDelayed(MessageType.MSG_HEARTBEAT, null, ComberSdk.getSessionTime());
                }
                break;
            case MessageType.MSG_HEARTBEAT_STOP:
                // Clearing the state makes the next beat build a fresh sign; removing pending
                // beats ends the loop until MSG_HEARTBEAT is sent again.
                heartbeatState = null;
                handler.removeMessages(MessageType.MSG_HEARTBEAT);
                ComberLog.logInfo("heart stop!");
                break;
            default:
                break;
        }
        return true;
    }

    public void send(@MessageType int type, JSONObject obj) {
        // If no handler exists yet, it is built on the caller's thread through onLooperPrepared,
        // whose lock and null check allow only one handler.
        if (null == handler) {
            onLooperPrepared();
        }
        // 移除尚未处理的同类消息，只保留最新的请求
        if (type == MessageType.MSG_HEARTBEAT || type == MessageType.MSG_SYNC) {
            handler.removeMessages(type);
        }
        Message message = Message.obtain(handler);
        message.what = type;
        message.obj = obj;
        message.sendToTarget();
    }

    public void sendDelayed(@MessageType int type, JSONObject obj, long delay) {
        if (null == handler) {
            onLooperPrepared();
        }
        // 移除尚未处理的同类消息，只保留最新的请求
        if (type == MessageType.MSG_HEARTBEAT || type == MessageType.MSG_SYNC) {
            handler.removeMessages(type);
        }
        Message message = Message.obtain(handler);
        message.what = type;
        message.obj = obj;
        // The delay is in seconds and is converted here, e.g. 30 posts the message after 30000 ms.
        handler.sendMessageDelayed(message, TimeUnit.SECONDS.toMillis(delay));
    }

    private String buildSign(long timestamp) {
        // A missing OAID cache contributes an empty string; IMEI, OAID, UID and timestamp are
        // joined with no separators, then digested.
        final String oaid = ComberSdk.oaidCache == null ? "" : ComberSdk.oaidCache.oaid;
        final String imei = DigestUtil.normalize(ComberSdk.getImeiExpose());
        return DigestUtil.digest(imei + oaid + ComberSdk.getUid() + timestamp);
    }

    @Override
    public boolean quit() {
        // Returning false without calling super means quit and quitSafely both leave the looper
        // running.
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface MessageType {
        /**
         * 缓存事件
         */
        int MSG_REPORT_EVENT = 256;
        int MSG_REPORT_BATCH = 257;
        /**
         * 立即进行网络请求
         */
        int MSG_SYNC = 259;
        /**
         * 心跳
         */
        int MSG_HEARTBEAT = 260;
        /**
         * 停止心跳
         */
        int MSG_HEARTBEAT_STOP = 261;
    }
}
