/*
 * Uploads pending log rows from the local database in one pass. The rows returned by the query are
 * split into onView events, custom events and the rest. The first two groups each go up as one
 * batched JSON array, while the rest are sent one at a time with a one-second pause. Rows are
 * deleted only after a 200 response, and a sync message is scheduled again after the pass or when
 * the network is down.
 */
package com.u2020.sdk.logging.tasks;

import android.content.Context;

import com.u2020.sdk.logging.db.CottonDao;
import com.u2020.sdk.logging.model.LogEntry;
import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.heartbeat.HeartbeatThread.MessageType;
import com.u2020.sdk.logging.event.EventValidator;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DigestUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushTask implements Runnable {

    @Override
    public void run() {
        Context context = ComberSdk.getAppContext();
        CottonDao<LogEntry> dao = CottonDao.getDao(context, CottonDao.LOG_TYPE);
        List<LogEntry> records = dao.query(new String[]{"1", String.valueOf(ComberSdk.getDefaultTimeout())});
        String ret;
        // With nothing pending, there is no upload and no sync is scheduled from here.
        if (records.size() == 0) return;

        if (!DigestUtil.isNetworkAvailable(context)) {
            ComberSdk.getActionSender().sendDelayed(MessageType.MSG_SYNC, null, ComberSdk.getIntervalTime());
            return;
        }
        StringBuilder onViewId = new StringBuilder();
        JSONArray onViewArray = new JSONArray();
        StringBuilder customId = new StringBuilder();
        JSONArray customArray = new JSONArray();
        List<LogEntry> otherRecord = new ArrayList<>();
        for (LogEntry record : records) {
            if ("onView".equals(record.getEventName())) {
                onViewId.append(record.getId());
                onViewId.append(",");
                // A payload that is not valid JSON is left out of the array, but its id is already
                // in the list, so a successful batch deletes that row too.
                try {
                    onViewArray.put(new JSONObject(record.getPayload()));
                } catch (JSONException e) {
                }
            } else if (EventValidator.isCustomLog(record.getEventName())) {
                customId.append(record.getId());
                customId.append(",");
                try {
                    customArray.put(new JSONObject(record.getPayload()));
                } catch (JSONException e) {
                }
            } else {
                otherRecord.add(record);
            }
        }
        flushBatch(context, "onView", onViewId, onViewArray);
        flushBatch(context, "onCustom", customId, customArray);

        Iterator<LogEntry> iter = otherRecord.iterator();
        while (iter.hasNext()) {
            LogEntry record = iter.next();
            String eventName = record.getEventName();
            // Each remaining row is sent unbatched to the table named for its event.
            ret = WeaveTask.sendEncrypted(EventValidator.getLogTableName(record.getEventName()), record.getPayload(), false);
            try {
                JSONObject jsonRes = new JSONObject(ret);
                if (jsonRes.optInt("http_code") == HttpURLConnection.HTTP_OK) {
                    int deleted = CottonDao.getDao(context, CottonDao.LOG_TYPE).delete("id= ?", new String[]{String.valueOf(record.getId())});
                    if (deleted != 0)
                        iter.remove();
                    ComberLog.logInfo(eventName + " is done");
                }
                // The pause runs after each attempt, but a reply that is not JSON jumps to the
                // catch and skips it.
                Thread.sleep(1000);
            } catch (Exception e) {
                ComberLog.logDebugWithError("PushActions", e);
            }
        }
        records.clear();
        ComberSdk.getActionSender().sendDelayed(MessageType.MSG_SYNC, null, ComberSdk.getIntervalTime());

    }

    private void flushBatch(Context context, String eventName, StringBuilder eventIds, JSONArray jsonArray) {

        // An empty id list means this group had no rows, so nothing is sent.
        if (eventIds.toString().length() == 0) {
            return;
        }
        // This closes the trailing comma so the IN list is valid SQL: "3,7," becomes id IN
        // (3,7,-1). -1 is the value insert returns on failure.
        eventIds.append("-1");
        String ids = eventIds.toString();
        // Batched sends go to the batch endpoint. On a non-200 reply or a parse error the rows are
        // kept for a later pass.
        String jsonStr = WeaveTask.sendEncrypted(EventValidator.getLogTableName(eventName), jsonArray.toString(), true);
        try {
            JSONObject jsonRes = new JSONObject(jsonStr);
            if (jsonRes.optInt("http_code") == HttpURLConnection.HTTP_OK) {
                CottonDao.getDao(context, CottonDao.LOG_TYPE).delete(" id IN (" + ids + ")", null);
                ComberLog.logInfo(eventName + " are done");
            }
            ComberLog.logDebug(ids);
        } catch (Exception e) {
        }
    }

}
