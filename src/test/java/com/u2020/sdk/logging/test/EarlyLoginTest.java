/*
 * Checks that a login reported inside Application.onCreate, straight after the base app's init,
 * still reaches the server.
 */
package com.u2020.sdk.logging.test;

import com.u2020.sdk.logging.event.ComberSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A game that reports its login in Application.onCreate, right after init.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EarlyLoginTest.EarlyGame.class)
public class EarlyLoginTest extends UploadTestBase {

    public static class EarlyGame extends TestApp {
        @Override
        public void onCreate() {
            // The login must follow super.onCreate, where the SDK is initialized from
            // TestApp.config.
            super.onCreate();
            ComberSdk.onAction("onLogin", new JSONObject());
        }
    }

    @Test
    public void loginRightAfterInitIsSent() {
        awaitRecords("ods_uid_login_log", 1);
    }
}
