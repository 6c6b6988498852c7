/*
 * Checks that with skipSession set, going online sends no heartbeat within ten seconds, while the
 * sender still keeps a task queued ten seconds ahead, the session time set in UploadTestBase.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.u2020.sdk.logging.event.ComberSdk;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With skipSession, going online sends no heartbeat, yet the next one is still checked for.
 */
@RunWith(RobolectricTestRunner.class)
public class SkipSessionTest extends UploadTestBase {

    @Test
    public void noHeartbeatIsSent() {
        assertTrue(ComberSdk.isSkipSession());
        ComberSdk.onLine(true);
        advance(10);
        // flush waits for a login sent after this point, so a heartbeat queued before it would
        // have arrived by then.
        flush(1);
        assertTrue(server.records("ods_sdk_heartbeat_log").isEmpty());
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis()).plusSeconds(10),
                shadowOf(ComberSdk.getActionSender().getLooper()).getNextScheduledTaskTime());
    }
}
