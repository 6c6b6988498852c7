/*
 * Checks an SDK initialized through TestApp with a logger that records every message and error in
 * shared lists. It verifies that setUser values read back, that empty saved values read as null,
 * and which ComberLog messages reach the game's logger or Android's log.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.event.StatPrefs;
import com.u2020.sdk.logging.util.ComberLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The user's prefs and the SDK's logging, after init.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLogTest {

    private static final List<String> logged = new CopyOnWriteArrayList<>();
    private static final List<Throwable> errors = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void game() {
        // Set in @BeforeClass so the application's onCreate inits with this logger. The domain
        // points at port 9, and no upload is awaited in this class.
        TestApp.config = context -> new InitConfig(context).setPlatform("android_test").setDomain("127.0.0.1:9")
                .setChannel(1).setAgent(1).setSite(1).setSkipSession(true).setLogger((message, error) -> {
                    logged.add(message);
                    if (error != null) {
                        errors.add(error);
                    }
                });
    }

    @Test
    public void setUserThenRead() {
        ComberSdk.setUser("42", "player");
        assertEquals("42", ComberSdk.getUid());
        assertEquals("player", ComberSdk.getUserName());

        Context context = ComberSdk.getAppContext();
        // Saving empty strings is expected to read back as null, both from ComberSdk.getUid and
        // from StatPrefs.getUserName.
        StatPrefs.saveUid(context, "");
        StatPrefs.saveUserName(context, "");
        assertNull(ComberSdk.getUid());
        assertNull(StatPrefs.getUserName(context));
    }

    @Test
    public void logsGoToTheGamesLogger() {
        // "init done" was logged during init, before this test body ran, which is why the logger
        // has to be in the config up front.
        assertTrue(logged.contains("init done"));
        Exception cause = new Exception("cause");
        ComberLog.logInfoWithError("upload failed", cause);
        assertTrue(logged.contains("upload failed"));
        assertTrue(errors.contains(cause));
        // Messages naming onTattoo or the simulator table are expected to be kept from the game's
        // logger.
        ComberLog.logInfo("onTattoo done");
        ComberLog.logInfo("ods_is_simulator_log sent");
        assertFalse(logged.stream().anyMatch(message -> message.contains("onTattoo") || message.contains("simulator")));

        // debugEnabled gates logDebug: when off, the line is not written to Android's log (seen
        // through ShadowLog); when on, it is. Even then, the debug line does not reach the game's
        // logger.
        ComberLog.debugEnabled = false;
        ComberLog.logDebug("quiet line");
        ComberLog.debugEnabled = true;
        ComberLog.logDebug("loud line");
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> "quiet line".equals(log.msg)));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "loud line".equals(log.msg)));
        assertFalse(logged.contains("loud line"));
    }
}
