/*
 * Checks that the first start on a device with phone-state permission and an IMEI sends an
 * activation record ahead of the start record. The activation carries the IMEI and its digest.
 * Repeated starts and an explicit activate call then add no records.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.util.DigestUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Activation where READ_PHONE_STATE is granted: the first start activates.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends UploadTestBase {

    @Test
    public void firstStartActivatesOnce() throws Exception {
        Application app = (Application) ComberSdk.getAppContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");

        // Only the start is reported. The activation record, action_id 1, comes from the SDK
        // itself and must arrive first.
        ComberSdk.onAction("onStart", new JSONObject().put("action_id", 2));
        List<String> records = awaitRecords("ods_device_action_log", 2);
        JSONObject activation = json(records.get(0));
        assertEquals(1, activation.getInt("action_id"));
        assertEquals("860000000000001", activation.getString("device_id"));
        assertEquals(DigestUtil.digest("860000000000001"), activation.getString("device_hash"));
        assertEquals(2, json(records.get(1)).getInt("action_id"));

        // within 30 s, another start is not sent; nor is a start with another action_id
        ComberSdk.onAction("onStart", new JSONObject().put("action_id", 2));
        ComberSdk.onAction("onStart", new JSONObject().put("action_id", 3));
        // activated once per install
        ComberSdk.activate();
        // Lets any pending send go out before counting, so a third record would be caught.
        flush(1);
        assertEquals(2, server.records("ods_device_action_log").size());
    }
}
