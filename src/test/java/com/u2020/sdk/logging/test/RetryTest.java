/*
 * Checks that a record the server refuses with 503 stays stored with status 1, and that each
 * failed sync moves the client to the next host: two standby hosts, then the configured domain.
 * Once the server serves again, the record arrives and leaves the store.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.http.DataHubClient;
import com.u2020.sdk.logging.model.LogEntry;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryTest extends UploadTestBase {

    private static String host() {
        return DataHubClient.getInstance().getUrl("t").toString();
    }

    private static void awaitHost(String host) {
        await("host " + host, () -> host().startsWith("http://" + host + "/"));
    }

    @Test
    public void refusedRecordIsKeptAndSentLater() throws Exception {
        server.refuseWith(503);
        ComberSdk.onAction("onLogin", new JSONObject().put("role_name", "hero"));
        await("the refused row to wait", () -> stored().size() == 1 && stored().get(0).getStatus() == 1);
        // The first refusal has already moved the client to the first standby host.
        awaitHost("standby-datahub.first.example");

        // each sync that fails moves to the next host: the standby hosts, then the domain again
        awaitSyncQueued();
        // Moving the clock on by the 2 s interval set in UploadTestBase runs the sync that
        // awaitSyncQueued saw queued.
        advance(2);
        awaitHost("standby-datahub.second.example");
        awaitSyncQueued();
        advance(2);
        awaitHost("127.0.0.1:" + server.port());
        assertTrue(server.records("ods_uid_login_log").isEmpty());

        // A status of 0 makes the server answer normally again.
        server.refuseWith(0);
        awaitSyncQueued();
        advance(2);
        List<String> records = awaitRecords("ods_uid_login_log", 1);
        assertEquals("hero", json(records.get(0)).getString("role_name"));
        // A row that has been sent is removed from the store.
        await("the sent row to go", () -> stored().isEmpty());
    }
}
