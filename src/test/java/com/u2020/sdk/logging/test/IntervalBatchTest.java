/*
 * Checks that events sent with onActionWithInterval are stored rather than sent at once. On the
 * next sync they go out as one encrypted batch per table: the two step rows share one request and
 * the custom event gets another. Sent rows are then removed from storage.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.u2020.sdk.logging.event.ComberSdk;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntervalBatchTest extends UploadTestBase {

    @Test
    public void intervalEventsArriveInBatches() throws Exception {
        ComberSdk.onActionWithInterval("onView", new JSONObject().put("step", 1));
        ComberSdk.onActionWithInterval("onView", new JSONObject().put("step", 2));
        ComberSdk.onActionWithInterval("onBossKilled", new JSONObject().put("boss", "dragon"));
        advance(2);
        await("three stored rows", () -> stored().size() == 3);
        // Rows are stored, but nothing is sent before the sync.
        assertTrue(server.paths().isEmpty());

        awaitSyncQueued();
        advance(2);
        List<String> views = awaitRecords("ods_sdk_step_log", 2);
        assertEquals(1, json(views.get(0)).getInt("step"));
        assertEquals(2, json(views.get(1)).getInt("step"));
        JSONObject custom = json(awaitRecords("ods_platform_custom_log", 1).get(0));
        assertEquals("dragon", custom.getString("boss"));
        assertEquals("onBossKilled", custom.getString("custom_type"));
        // action_time is in seconds and must be within a minute of now.
        assertTrue(Math.abs(custom.getLong("action_time") - System.currentTimeMillis() / 1000) < 60);
        assertEquals(2, server.paths().size());
        // Each path has the form /platform/table/batch_encrypt_log.jsp.
        assertTrue(server.paths().contains("/android_test/ods_sdk_step_log/batch_encrypt_log.jsp"));
        assertTrue(server.paths().contains("/android_test/ods_platform_custom_log/batch_encrypt_log.jsp"));
        await("the sent rows to go", () -> stored().isEmpty());
    }
}
