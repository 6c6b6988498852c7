package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.db.CottonDao;
import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.model.LogEntry;
import com.u2020.sdk.logging.server.LogServer;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A game whose SDK reports to the log server's stand-in on 127.0.0.1, with the network up.
 */
public abstract class UploadTestBase {

    protected static LogServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 takes a free port, read back through server.port() for the domain below.
        server = LogServer.start(0, "metaKey", "0123456789abcdef", null);
        // Set before Robolectric starts TestApp for each test. intervalTime 2 is the 2 s that
        // awaitSyncQueued expects; sessionTime 10 is the heartbeat wait SkipSessionTest checks.
        TestApp.config = context -> new InitConfig(context).setPlatform("android_test")
                .setDomain("127.0.0.1:" + server.port()).setChannel(3).setAgent(4).setSite(6)
                .setSkipSession(true).setSessionTime(10).setIntervalTime(2);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void connect() {
        ConnectivityManager cm = (ConnectivityManager) ComberSdk.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Before each test, Robolectric's ConnectivityManager is made to report a connected Wi-Fi
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the looper thread has queued its first sync, so no later clock move races with it
        await("the sender's first sync", () -> !nextTask().isZero());
    }

    /**
     * Polls every 20 ms on the wall clock, not the simulated one, and fails after 15 s.
     */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the table to hold this many records, and gives them.
     */
    protected static List<String> awaitRecords(String table, int count) {
        await(count + " records of " + table, () -> server.records(table).size() >= count);
        List<String> records = server.records(table);
        // More records than count also fail: the table must hold exactly count.
        assertEquals(count, records.size());
        return records;
    }

    private static Duration nextTask() {
        // Zero while nothing is scheduled on the sender's looper.
        return shadowOf(ComberSdk.getActionSender().getLooper()).getNextScheduledTaskTime();
    }

    /**
     * Waits for the sender to queue its next sync, an interval (2 s) from now, so that moving the
     * clock on runs it.
     */
    protected static void awaitSyncQueued() {
        // Exactly now plus 2 s, so a task queued before the last clock move doesn't count and
        // advance(2) reaches this one.
        await("a queued sync", () -> nextTask().equals(Duration.ofMillis(SystemClock.uptimeMillis()).plusSeconds(2)));
    }

    /**
     * Sends a login and waits for the table to hold this many: what was queued before it has been
     * sent by then.
     */
    protected static void flush(int logins) {
        ComberSdk.onAction("onLogin", new JSONObject());
        // logins counts every login so far, the ones sent by earlier flush calls included.
        awaitRecords("ods_uid_login_log", logins);
    }

    protected static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Moves the simulated clock on, which delayed messages wait for.
     */
    protected static void advance(long seconds) {
        // Moves only the simulated clock; await still times out on wall time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
    }

    /**
     * Every record still stored.
     */
    protected static List<LogEntry> stored() {
        return CottonDao.<LogEntry>getDao(ComberSdk.getAppContext(), CottonDao.LOG_TYPE)
                .query(new String[]{"0", "-100000"});
    }
}
