/*
 * Initializes the SDK from Application.onCreate with a full InitConfig. It checks that ComberSdk
 * exposes each setting, that the sender thread is running, and that the manifest's app id, key and
 * secret override the config's. A second onCreate with different values must leave the first
 * init's values in place.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.event.ComberSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The job "initialize the SDK", as a game does it from Application.onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @BeforeClass
    public static void game() {
        // Set before the tests run, so the app's onCreate initializes with this config.
        TestApp.config = context -> new InitConfig(context).setPlatform("android_test").setAppId(5)
                .setAppKey("configKey").setAppSecret("configSecret0000").setDomain("127.0.0.1:9")
                .setChannel(3).setAgent(4).setSite(6).setSkipSession(true).setSessionTime(30).setIntervalTime(7);
    }

    @Test
    public void initFromApplicationOnCreate() {
        assertTrue(ComberSdk.isInitialized());
        // Init has started the action sender thread.
        assertTrue(ComberSdk.getActionSender().isAlive());
        assertEquals(RuntimeEnvironment.getApplication(), ComberSdk.getAppContext());
        assertEquals("android_test", ComberSdk.getPlatform());
        assertEquals("127.0.0.1:9", ComberSdk.getDomain());
        assertEquals(3, ComberSdk.getChannelId());
        assertEquals(4, ComberSdk.getAgentId());
        assertEquals(6, ComberSdk.getSiteId());
        assertTrue(ComberSdk.isSkipSession());
        assertEquals(30, ComberSdk.getSessionTime());
        assertEquals(7, ComberSdk.getIntervalTime());
        // the manifest's meta-data wins over the InitConfig
        assertEquals(77, ComberSdk.getAppId());
        assertEquals("metaKey", ComberSdk.getAppKey());
        assertEquals("0123456789abcdef", ComberSdk.getAppSecret());

        // a second init changes nothing
        TestApp.config = context -> new InitConfig(context).setPlatform("other").setAppId(8)
                .setAppKey("k").setAppSecret("s").setDomain("d").setChannel(9).setAgent(9).setSite(9);
        // Runs onCreate again with the new config; the checks below show the first values remain.
        new Instrumentation().callApplicationOnCreate(RuntimeEnvironment.getApplication());
        assertEquals("android_test", ComberSdk.getPlatform());
        assertEquals("127.0.0.1:9", ComberSdk.getDomain());
        assertEquals(3, ComberSdk.getChannelId());
        assertTrue(ComberSdk.isSkipSession());
    }
}
