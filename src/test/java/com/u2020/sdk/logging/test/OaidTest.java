/*
 * Sets a device OAID and holds back the SDK's task executor, so observers can be registered before
 * the lookup answers. An unregistered observer hears nothing, an early one hears the OAID once the
 * gate opens, and a late one hears it at once on registering. Login records carry the OAID.
 * OaidNotSupportedTest reuses the gate and these helpers.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.u2020.sdk.logging.OAIDObserver;
import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.heartbeat.TaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device reports an OAID: observers hear it, and records carry it.
 */
@RunWith(RobolectricTestRunner.class)
public class OaidTest extends UploadTestBase {

    /** Holds back the SDK's background tasks, the OAID lookup among them, until the test opens it. */
    static final CountDownLatch gate = new CountDownLatch(1);

    @BeforeClass
    public static void device() {
        MdidSdkHelper.setDeviceOaid("oaid-1");
        holdTasks();
    }

    static void holdTasks() {
        // Occupies the executor with a task that waits on the gate; an interrupt ends the wait
        // early.
        TaskExecutor.get().execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignore) {
            }
        });
    }

    static OAIDObserver observer(List<String> heard) {
        // Each answer the observer hears is added to the list.
        return heard::add;
    }

    @Test
    public void observersHearTheOaid() throws Exception {
        List<String> dropped = new CopyOnWriteArrayList<>();
        List<String> early = new CopyOnWriteArrayList<>();
        List<String> late = new CopyOnWriteArrayList<>();
        ComberSdk.registerOaidObserver(observer(dropped));
        // Unregistered before any answer, so this list must stay empty.
        ComberSdk.unregisterOaidObserver();
        ComberSdk.registerOaidObserver(observer(early));
        assertTrue(early.isEmpty());
        gate.countDown();
        await("the OAID", () -> early.size() == 1);
        assertEquals("oaid-1", early.get(0));
        ComberSdk.registerOaidObserver(observer(late));
        // Checked without waiting: a late observer is answered during registration.
        assertEquals("oaid-1", late.get(0));
        assertTrue(dropped.isEmpty());

        ComberSdk.onAction("onLogin", new JSONObject());
        assertEquals("oaid-1", json(awaitRecords("ods_uid_login_log", 1).get(0)).getString("oaid"));
    }
}
