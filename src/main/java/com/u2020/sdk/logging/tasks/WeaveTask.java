/*
 * Stores each event locally and tries to upload it at once, and also provides the encrypted upload
 * that the other tasks share. WeaveRecord adds device, channel and user fields to the event JSON,
 * merges the provider's common parameters and inserts a row. run then sends that row and deletes
 * it on a 200 response. When the send fails or no network is available, it marks the row with
 * status 1 and schedules a sync. sendEncrypted moves DataHubClient to its next host after any
 * non-200 reply.
 */
package com.u2020.sdk.logging.tasks;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.u2020.sdk.logging.db.CottonDao;
import com.u2020.sdk.logging.model.LogEntry;
import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.heartbeat.HeartbeatThread.MessageType;
import com.u2020.sdk.logging.event.EventValidator;
import com.u2020.sdk.logging.event.SyncParams;
import com.u2020.sdk.logging.http.DataHubClient;
import com.u2020.sdk.logging.http.HttpClient;
import com.u2020.sdk.logging.http.ServiceUrl;
import com.u2020.sdk.logging.util.AesCipher;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DigestUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeaveTask implements Runnable {

    private JSONObject payload;

    public WeaveTask(JSONObject payload) {
        this.payload = payload;
    }

    @Nullable
    static String sendEncrypted(String eventName, String originPayload, boolean isFlush) {
        // isFlush selects the batch endpoint for JSON arrays; otherwise the module's default
        // encrypted path is used.
        ServiceUrl serviceUrl = isFlush ? DataHubClient.getInstance().getUrlForEndpoint(eventName, SyncParams.ServerConfig.BATCH_ENCRYPT_PATH) : DataHubClient.getInstance().getUrl(eventName);
        Map<String, String> headers = new HashMap<>();
        String ret = null;

        try {
            String appKey = ComberSdk.getAppKey();
            String appSecret = ComberSdk.getAppSecret();
            ComberLog.logDebug("http params: " + originPayload);
            String params = AesCipher.encryptString(appSecret, "YOUR_AES_IV_HERE", originPayload);
            // The token digests the key, the secret and the ciphertext together, so it changes
            // with every body.
            String token = DigestUtil.digest(appKey + appSecret + params);

            headers.put("x-zeda-appSource", "sdk-ComberLog");
            headers.put("x-zeda-appVersion", "1.1.3");
            headers.put("x-zeda-appKey", appKey);
            headers.put("x-zeda-appToken", token);

            ret = HttpClient.post(serviceUrl.toString(), headers, params.getBytes());
            // Error JSON has no http_code, so optInt gives 0 and transport errors also switch the
            // host. A reply that is not JSON throws here instead and leaves the host unchanged.
            JSONObject jsonRes = new JSONObject(ret);
            if (jsonRes.optInt("http_code") != HttpURLConnection.HTTP_OK) {
                DataHubClient.getInstance().switchHost();
            }
        } catch (Exception e) {
            ComberLog.logDebugWithError("WeaveAction", e);
        }
        // This is null when an exception came before the post; otherwise it is the raw reply, even
        // when the request failed or the reply was not JSON.
        return ret;

    }

    @Override
    public void run() {
        // Passing queued as false stores the row with status 0; retryLater raises it to 1 later if
        // needed.
        WeaveRecord weaveRecord = new WeaveRecord(payload, false).build();
        Context context = ComberSdk.getAppContext();
        long insertedId = weaveRecord.getInsertedId();
        LogEntry logEntity = weaveRecord.getRecord();
        String eventName = logEntity.getEventName();
        String payload = logEntity.getPayload();
        // -1 means the insert failed, so nothing is sent for this event.
        if (insertedId != -1) {
            if (DigestUtil.isNetworkAvailable(context)) {
                String jsonStr = sendEncrypted(EventValidator.getLogTableName(eventName), payload, false);
                try {
                    JSONObject jsonRes = new JSONObject(jsonStr);
                    if (jsonRes.optInt("http_code") == HttpURLConnection.HTTP_OK) {
                        CottonDao.getDao(context, CottonDao.LOG_TYPE).delete("id= ?", new String[]{String.valueOf(insertedId)});
                        ComberLog.logInfo(eventName + " done");
                    } else {
                        retryLater(context, logEntity, insertedId);
                    }
                } catch (Exception e) {
                    // A reply that is not JSON lands here and is handled like a failed send.
                    retryLater(context, logEntity, insertedId);
                    ComberLog.logDebugWithError("WeaveAction", e);
                }
            } else {
                retryLater(context, logEntity, insertedId);
                ComberLog.logInfo("NetWork is not Available!");
            }
        } else {
            ComberLog.logInfo("WeaveAction CottonDao.insert(T t) return -1 by " + logEntity);
        }
        // Drops the reference to the event JSON once it has been stored.
        this.payload = null;
    }

    // Marks the stored record with status 1 and schedules another upload pass.
    private void retryLater(Context context, LogEntry record, long id) {
        record.setStatus(1);
        CottonDao.getDao(context, CottonDao.LOG_TYPE).update(record, "id= ?", new String[]{String.valueOf(id)});
        ComberSdk.getActionSender().sendDelayed(MessageType.MSG_SYNC, null, ComberSdk.getIntervalTime());
    }

    /**
     * Builds one log row from an event JSON and inserts it. getRecord and getInsertedId only hold
     * values after build has run.
     */
    public static class WeaveRecord {

        private JSONObject payload;
        private LogEntry record;
        private long insertedId;
        /**
         * This becomes the row status: true gives 1 and false gives 0.
         */
        private boolean queued = true;

        public WeaveRecord(JSONObject payload, boolean queued) {
            this.payload = payload;
            this.queued = queued;
        }

        public LogEntry getRecord() {
            return record;
        }

        public long getInsertedId() {
            return insertedId;
        }

        public WeaveRecord build() {
            Context context = ComberSdk.getAppContext();
            // The event name is read before its key is removed, so it is kept on the row but taken
            // out of the payload JSON.
            String eventName = payload.optString(SyncParams.ParamKeys.KEY_ACTION_TYPE);
            EventValidator.reportLoginUser(context, eventName);
            try {
                // These edits act on the JSON passed to the constructor, so the caller's object
                // changes too, until mergeParams replaces the reference.
                payload.remove(SyncParams.ParamKeys.KEY_ACTION_TYPE);
                payload.putOpt("media_site_id", ComberSdk.getMediaChannelId());
                payload.put("remain_memory", DigestUtil.getRemainMemory(context));
                payload = DigestUtil.mergeParams(ComberSdk.getParamProvider().getParams(), payload);
            } catch (Exception e) {
                ComberLog.logDebugWithError("PullAction", e);
            }

            String uid = ComberSdk.getUid();
            //当传入的参数不为空时，合并到默认日志数据中，并覆盖重名的默认字段
            if (!TextUtils.isEmpty(uid)) {
                try {
                    payload.put("uid", Long.parseLong(uid));
                } catch (Exception ignore) {
                    try {
                        payload.remove("uid");
                        payload.put("uid_str", uid);
                    } catch (JSONException ignore1) {
                    }
                }
            }
            String userName = ComberSdk.getUserName();
            if (!TextUtils.isEmpty(userName)) {
                try {
                    payload.putOpt("user_name", userName);
                } catch (JSONException ignore) {
                }
            }
            // The timestamp is in seconds, and the uid and user name are also copied into their
            // own columns.
            record = new LogEntry(uid, userName, eventName, SyncParams.ServerConfig.currentTimeSeconds(), queued ? 1 : 0, payload.toString());
            insertedId = CottonDao.getDao(context, CottonDao.LOG_TYPE).insert(record);

            return this;
        }

    }
}
