/*
 * With no device OAID set, checks that a registered observer hears null once the held tasks run.
 * Records then omit oaid, and after setOaid later records carry it.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.u2020.sdk.logging.event.ComberSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device has no OAID: observers hear that, and the game may set one.
 */
@RunWith(RobolectricTestRunner.class)
public class OaidNotSupportedTest extends UploadTestBase {

    @BeforeClass
    public static void device() {
        // Holds the SDK's background tasks, so the observer is registered before any answer.
        OaidTest.holdTasks();
    }

    @Test
    public void observersHearNoOaidAndSetOaidFillsIt() throws Exception {
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        ComberSdk.registerOaidObserver(OaidTest.observer(heard));
        // No answer yet, because the gate still holds the tasks.
        assertTrue(heard.isEmpty());
        OaidTest.gate.countDown();
        await("the answer", () -> heard.size() == 1);
        assertNull(heard.get(0));
        ComberSdk.onAction("onLogin", new JSONObject());
        assertFalse(json(awaitRecords("ods_uid_login_log", 1).get(0)).has("oaid"));

        ComberSdk.setOaid("x");
        ComberSdk.onAction("onLogin", new JSONObject());
        assertEquals("x", json(awaitRecords("ods_uid_login_log", 2).get(1)).getString("oaid"));
    }
}
