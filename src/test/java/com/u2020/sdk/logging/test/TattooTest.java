/*
 * Checks that a tattoo record is held back: two seconds after onTattoo it has not reached the
 * server, and one more second sends it to ods_is_simulator_log.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.u2020.sdk.logging.event.ComberSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TattooTest extends UploadTestBase {

    @Test
    public void tattooIsSentAfterThreeSeconds() throws Exception {
        ComberSdk.onTattoo(new JSONObject().put("is_simulator", 0));
        advance(2);
        // flush shows the sender has worked through what was queued, so an empty table means the
        // delay holds, not that the upload is merely slow.
        flush(1);
        assertTrue(server.records("ods_is_simulator_log").isEmpty());
        advance(1);
        JSONObject tattoo = json(awaitRecords("ods_is_simulator_log", 1).get(0));
        assertEquals(0, tattoo.getInt("is_simulator"));
    }
}
