/*
 * Checks the cases where the SDK must stay uninitialized: init outside Application.onCreate,
 * setUser before init, a null platform, and an appId below 1 with no manifest override. A failing
 * config is installed through TestApp.config and run by calling Application.onCreate again, and
 * the exception it throws is returned for checking. After each test the config is cleared and the
 * SDK must still report uninitialized.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;

import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.error.InitialException;
import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.event.StatPrefs;
import com.u2020.sdk.logging.util.ComberLog;

import java.util.function.Function;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Where init refuses: outside Application.onCreate, and on a config that fails its checks.
 */
@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {

    /**
     * A complete config; each failing test changes one field of it.
     */
    private static InitConfig valid(android.content.Context context) {
        return new InitConfig(context).setPlatform("android_test").setAppId(5).setAppKey("k")
                .setAppSecret("0123456789abcdef").setDomain("127.0.0.1:9").setChannel(1).setAgent(1).setSite(1);
    }

    /**
     * Returns what onCreate threw. If nothing was thrown, fail ends the test and the return null
     * is never reached.
     */
    private static RuntimeException initInOnCreate(Function<android.content.Context, InitConfig> config) {
        TestApp.config = config;
        try {
            new Instrumentation().callApplicationOnCreate(RuntimeEnvironment.getApplication());
        } catch (RuntimeException e) {
            return e;
        }
        fail("init accepted the config");
        return null;
    }

    @After
    public void uninitialized() {
        TestApp.config = null;
        assertFalse(ComberSdk.isInitialized());
    }

    @Test
    public void initOutsideApplicationOnCreateIsIgnored() {
        // Called directly rather than from onCreate; the After check that the SDK is uninitialized
        // is what this test asserts.
        ComberSdk.init(valid(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void setUserBeforeInitIsRefused() {
        ComberLog.debugEnabled = true;
        ComberSdk.setUser("42", "player");
        // The refusal shows only as this log message, and no uid is stored.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "请先初始化Comber".equals(log.msg)));
        assertNull(StatPrefs.getUid(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void nullPlatformFails() {
        RuntimeException e = initInOnCreate(context -> valid(context).setPlatform(null));
        // A NullPointerException carrying the SDK's own message, not one raised by the runtime.
        assertEquals(NullPointerException.class, e.getClass());
        assertEquals("初始化失败，InitConfig的platform不能为null", e.getMessage());
    }

    @Test
    public void appIdBelowOneWithoutMetaDataFails() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's app id is removed, because meta-data overrides the config and would hide
        // appId 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("COMBER_APP_ID");
        RuntimeException e = initInOnCreate(context -> valid(context).setAppId(0));
        assertEquals(InitialException.class, e.getClass());
        assertEquals("初始化失败，InitConfig的appId不能小于1", e.getMessage());
    }
}
