/*
 * Checks that setMediaChannel ignores an empty value and that the kept channel appears as
 * media_site_id in a later login.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;

import com.u2020.sdk.logging.event.ComberSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaChannelTest extends UploadTestBase {

    @Test
    public void mediaChannelGoesIntoLaterRecords() throws Exception {
        ComberSdk.setMediaChannel("m1");
        // The empty value does not replace m1.
        ComberSdk.setMediaChannel("");
        assertEquals("m1", ComberSdk.getMediaChannelId());
        ComberSdk.onAction("onLogin", new JSONObject());
        JSONObject login = json(awaitRecords("ods_uid_login_log", 1).get(0));
        assertEquals("m1", login.getString("media_site_id"));
    }
}
