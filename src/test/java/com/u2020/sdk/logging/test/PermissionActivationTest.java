/*
 * Checks that, with an ANDROID_ID set, a start action is sent at once, while the activation record
 * (action_id 1) waits for a permission result and is sent only for the first one.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.u2020.sdk.logging.event.ComberSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Activation without READ_PHONE_STATE: it waits for the first permission result.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivationTest extends UploadTestBase {

    @Test
    public void firstPermissionResultActivates() throws Exception {
        // Robolectric's secure settings supply this ANDROID_ID, which the activation is expected
        // to carry as device_id.
        Settings.Secure.putString(ComberSdk.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ComberSdk.onAction("onStart", new JSONObject().put("action_id", 2));
        // flush sends a login and waits for it to arrive, so the start action queued before it has
        // gone out by then.
        flush(1);
        assertEquals(2, json(awaitRecords("ods_device_action_log", 1).get(0)).getInt("action_id"));

        String[] permissions = {"android.permission.READ_PHONE_STATE"};
        ComberSdk.onRequestPermissionsResult(1, permissions, new int[]{-1});
        JSONObject activation = json(awaitRecords("ods_device_action_log", 2).get(1));
        assertEquals(1, activation.getInt("action_id"));
        assertEquals("a1b2c3", activation.getString("device_id"));

        // A second permission result must add no activation: after another flush the table still
        // holds only two records.
        ComberSdk.onRequestPermissionsResult(1, permissions, new int[]{-1});
        flush(2);
        assertEquals(2, server.records("ods_device_action_log").size());
    }
}
