/*
 * Sends a login after setUser and checks that the record carries the event's fields, the user, and
 * the app, channel and device fields. The sent row must then leave storage.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.u2020.sdk.logging.event.ComberSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginUploadTest extends UploadTestBase {

    @Test
    public void loginReachesTheServer() throws Exception {
        ComberSdk.setUser("42", "player");
        ComberSdk.onAction("onLogin", new JSONObject().put("server_id", 101).put("role_name", "hero"));

        JSONObject record = json(awaitRecords("ods_uid_login_log", 1).get(0));
        assertEquals(101, record.getInt("server_id"));
        assertEquals("hero", record.getString("role_name"));
        // The uid given as the string "42" arrives as a number.
        assertEquals(42, record.getLong("uid"));
        assertEquals("player", record.getString("user_name"));
        // 77 matches the manifest app id seen in InitTest, not an InitConfig value.
        assertEquals(77, record.getInt("game_id"));
        assertEquals("com.u2020.sdk.logging.test", record.getString("package"));
        assertEquals("ComberLog_1.1.3", record.getString("sdk_name"));
        assertEquals("android_test", record.getString("platform"));
        assertEquals(3, record.getInt("channel_id"));
        assertEquals(4, record.getInt("agent_id"));
        assertEquals(6, record.getInt("site_id"));
        assertEquals("android", record.getString("os"));
        assertEquals(android.os.Build.MODEL, record.getString("device_model"));
        assertEquals("Test Game", record.getString("app_name"));
        // a model, not /proc/cpuinfo's first line, the index of core 0
        assertFalse(record.getString("cpu_name").matches("\\d+"));
        await("the sent row to go", () -> stored().isEmpty());
    }
}
