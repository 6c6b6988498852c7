/*
 * Stores one event locally without sending it. The record is built with status 1, and once it is
 * inserted a sync message is scheduled after the SDK interval.
 */
package com.u2020.sdk.logging.tasks;

import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.heartbeat.HeartbeatThread.MessageType;
import com.u2020.sdk.logging.util.ComberLog;

import org.json.JSONObject;

public class InsertTask implements Runnable {

    private JSONObject payload;

    public InsertTask(JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public void run() {
        WeaveTask.WeaveRecord record = new WeaveTask.WeaveRecord(payload, true).build();
        long insertedId = record.getInsertedId();

        // -1 signals a failed insert, and in that case no sync is scheduled.
        if (insertedId == -1) {
            ComberLog.logInfo("PullAction CottonDao.insert(T t) return -1");
            return;
        }
        ComberSdk.getActionSender().sendDelayed(MessageType.MSG_SYNC, null, ComberSdk.getIntervalTime());
    }
}
