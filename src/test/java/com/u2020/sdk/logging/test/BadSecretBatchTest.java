/*
 * Runs the interval-batch path with an app secret too short to be an AES key. The stored row must
 * survive the failed push, the next sync must still be queued, and nothing may reach the server.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.event.ComberSdk;

import java.util.function.Function;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A game whose secret is no AES key, so that no batch can be encrypted and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BadSecretBatchTest extends UploadTestBase {

    @BeforeClass
    public static void shortSecret() {
        // Wraps the existing config instead of replacing it, so every other setting stays as
        // before.
        Function<Context, InitConfig> config = TestApp.config;
        TestApp.config = context -> {
            // The manifest's secret is removed first because, as InitTest shows, meta-data
            // overrides the InitConfig; otherwise "short" would never be used.
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                    .applicationInfo.metaData.remove("COMBER_APP_SECRET");
            return config.apply(context).setAppSecret("short");
        };
    }

    @Test
    public void unsentBatchIsKeptForTheNextSync() throws Exception {
        ComberSdk.onActionWithInterval("onView", new JSONObject().put("step", 1));
        advance(2);
        await("the stored row", () -> stored().size() == 1);
        awaitSyncQueued();
        advance(2);
        // the push that could not send queues the next one
        awaitSyncQueued();
        // The row is still stored and no request was made.
        assertEquals(1, stored().size());
        assertTrue(server.paths().isEmpty());
    }
}
