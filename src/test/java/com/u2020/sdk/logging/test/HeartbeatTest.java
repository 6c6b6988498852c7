/*
 * Drives heartbeats through foreground, background and foreground again with a known IMEI, OAID
 * and user, checking each beat's token, timing and is_back flag. The token is the digest of the
 * trimmed IMEI, the OAID, the uid and the first heart_time, and it stays the same on later beats.
 * online_time grows by the gap between heart times. After going offline, no further beats are
 * recorded.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.util.DigestUtil;

import java.util.function.Function;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest extends UploadTestBase {

    @BeforeClass
    public static void online() {
        // Set before the app starts, so the OAID lookup answers with this value.
        MdidSdkHelper.setDeviceOaid("oaid-1");
        Function<Context, InitConfig> config = TestApp.config;
        // Keeps the base config but turns sessions on for the heartbeat.
        TestApp.config = context -> config.apply(context).setSkipSession(false);
    }

    private static JSONObject heartbeat(int count) {
        // Waits until count heartbeats have arrived and returns the last of them; count 2 gives
        // the second beat.
        return json(awaitRecords("ods_sdk_heartbeat_log", count).get(count - 1));
    }

    @Test
    public void heartbeatsWhileOnline() throws Exception {
        Application app = (Application) ComberSdk.getAppContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The spaces check trimming: the expected token below uses the IMEI without them.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(" 860000000000001 ");
        // The token includes the OAID, so the test waits until the lookup has loaded.
        await("the OAID", () -> ComberSdk.oaidCache != null && ComberSdk.oaidCache.loaded);
        ComberSdk.setUser("42", "player");

        ComberSdk.onLine(true);
        JSONObject first = heartbeat(1);
        String token = first.getString("heart_token");
        assertEquals(DigestUtil.digest("860000000000001oaid-142" + first.getLong("heart_time")), token);
        assertEquals(10, first.getLong("heart_sec"));
        assertEquals(0, first.getLong("online_time"));
        assertEquals(42, first.getLong("uid"));
        assertEquals("player", first.getString("user_name"));
        assertEquals("oaid-1", first.getString("oaid"));
        assertEquals(0, first.getInt("is_back"));

        // The pause puts the second beat at least one second after the first, so online_time is at
        // least 1.
        Thread.sleep(1100);
        // UI_HIDDEN sends the app to the background, which the next beat reports as is_back 1.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        advance(10);
        JSONObject second = heartbeat(2);
        assertEquals(1, second.getInt("is_back"));
        assertEquals(token, second.getString("heart_token"));
        assertTrue(second.getLong("online_time") >= 1);
        assertEquals(second.getLong("heart_time") - first.getLong("heart_time"), second.getLong("online_time"));

        // Starting an activity brings the app back to the foreground, so is_back returns to 0.
        Robolectric.buildActivity(TestActivity.class).setup();
        advance(10);
        assertEquals(0, heartbeat(3).getInt("is_back"));

        // Offline, a further 10 s passes and the count must stay at three.
        ComberSdk.onLine(false);
        advance(10);
        flush(1);
        assertEquals(3, server.records("ods_sdk_heartbeat_log").size());
    }
}
