/*
 * Checks that a SyncParams made before the SDK is initialized cannot build its params yet, and
 * that the same object builds them once the application's onCreate has run init with a config.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Instrumentation;

import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.event.SyncParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The params that every record carries, asked for before the SDK has its context.
 */
@RunWith(RobolectricTestRunner.class)
public class ParamsBeforeInitTest {

    @Test
    public void paramsAskedBeforeInitAreBuiltWholeAfterIt() {
        SyncParams params = new SyncParams();
        try {
            // With no context yet, getParams is expected to throw. fail throws an AssertionError,
            // which is an Error, so the catch below does not swallow it.
            params.getParams();
            fail("built without a context");
        } catch (RuntimeException expected) {
        }

        TestApp.config = context -> new InitConfig(context).setPlatform("android_test").setAppId(5).setAppKey("k")
                .setAppSecret("0123456789abcdef").setDomain("127.0.0.1:9").setChannel(1).setAgent(1).setSite(1);
        // callApplicationOnCreate runs the application's onCreate. In TestApp, that calls
        // ComberSdk.init with the config set just above.
        new Instrumentation().callApplicationOnCreate(RuntimeEnvironment.getApplication());
        assertEquals(77L, params.getParams().get("game_id"));
        assertEquals("com.u2020.sdk.logging.test", params.getParams().get("package"));
    }
}
