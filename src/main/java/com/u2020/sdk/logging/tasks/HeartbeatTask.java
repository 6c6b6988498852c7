/*
 * Uploads one heartbeat record and passes the raw response to a listener. It starts from the
 * provider's common parameters and adds the user identity, the heartbeat's timing fields and
 * whether the app is in the background. The result is sent unbatched through
 * WeaveTask.sendEncrypted.
 */
package com.u2020.sdk.logging.tasks;

import android.text.TextUtils;

import com.u2020.sdk.logging.lifecycle.AppState;
import com.u2020.sdk.logging.callback.ResponseListener;
import com.u2020.sdk.logging.model.HeartbeatState;
import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DigestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatTask implements Runnable {

    private final HeartbeatState heartbeat;
    private final ResponseListener callback;

    public HeartbeatTask(HeartbeatState heartbeat, ResponseListener callback) {
        this.heartbeat = heartbeat;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            JSONObject params = DigestUtil.mergeParams(ComberSdk.getParamProvider().getParams(), new JSONObject());
            String uid = ComberSdk.getUid();

            if (!TextUtils.isEmpty(uid)) {
                try {
                    // A numeric uid is stored as a long. If parsing fails, any uid that came from
                    // the provider params is removed and the text goes under uid_str instead: "42"
                    // gives uid 42, while "u42" gives uid_str.
                    params.put("uid", Long.parseLong(uid));
                } catch (Exception ignore) {
                    try {
                        params.remove("uid");
                        params.put("uid_str", uid);
                    } catch (JSONException ignore1) {
                    }
                }
            }
            String userName = ComberSdk.getUserName();
            if (!TextUtils.isEmpty(userName))
                params.putOpt("user_name", userName);
            params.put("online_time", heartbeat.getOnlineTime());
            params.put("heart_sec", heartbeat.getHeartSec());
            params.put("heart_time", heartbeat.getHeartTime());
            params.put("heart_token", heartbeat.getHeartToken());
            params.put("is_back", AppState.isBack ? 1 : 0);

            String ret = WeaveTask.sendEncrypted("ods_sdk_heartbeat_log", params.toString(), false);
            // The listener receives the response string exactly as returned, which may be null. If
            // any exception is thrown above, it is only logged and the listener is not called.
            callback.onResponse(ret);
        } catch (Exception e) {
            ComberLog.logErrorWithCause("OnLineAction", e);
        }
    }
}
