/*
 * Points the heartbeat at a local socket that accepts the connection and never replies. It then
 * checks that going offline still stops the heartbeat while that first request hangs.
 */
package com.u2020.sdk.logging.test;

import android.content.Context;

import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.util.ComberLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Function;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Heartbeats to a log server that takes the connection and never answers.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatStallTest extends UploadTestBase {

    private static ServerSocket stalled;

    @BeforeClass
    public static void stalledServer() throws Exception {
        // Port 0 takes any free loopback port. The 15 s accept timeout stops the test from hanging
        // if no heartbeat ever connects.
        stalled = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        stalled.setSoTimeout(15000);
        Function<Context, InitConfig> config = TestApp.config;
        TestApp.config = context -> config.apply(context).setSkipSession(false)
                .setDomain("127.0.0.1:" + stalled.getLocalPort());
    }

    @Test
    public void senderHandlesMessagesWhileAHeartbeatWaits() throws Exception {
        ComberLog.debugEnabled = true;
        ComberSdk.onLine(true);
        // accept returns once the heartbeat connects. The socket is held open and unanswered until
        // the stop message appears in the log.
        try (Socket heartbeat = stalled.accept()) {
            ComberSdk.onLine(false);
            await("the heartbeat to stop", () -> ShadowLog.getLogs().stream().anyMatch(log -> "heart stop!".equals(log.msg)));
        }
    }
}
