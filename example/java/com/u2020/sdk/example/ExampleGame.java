package com.u2020.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.u2020.sdk.logging.CottonParam;
import com.u2020.sdk.logging.db.CottonDao;
import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.model.LogEntry;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The example game at play, hosted by Robolectric; example/run runs it against the log server's
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        Application app = (Application) ComberSdk.getAppContext();
        host(app);

        // what a game does
        ComberSdk.setUser("10001", "hero_player");
        ComberSdk.onAction(CottonParam.Action.START, new JSONObject().put(CottonParam.Key.ACTION_ID, 2));
        ComberSdk.onAction(CottonParam.Action.LOGIN, new JSONObject()
                .put(CottonParam.Key.SERVER_ID, 1).put(CottonParam.Key.ROLE_NAME, "Hero"));
        ComberSdk.onActionWithInterval("onBossKilled", new JSONObject().put("boss", "dragon"));
        ComberSdk.onActionWithInterval(CottonParam.Action.VIEW,
                new JSONObject().put("sdk_action_id", CottonParam.Value.SDK_VIEW_OPEN_LOGIN));
        ComberSdk.onActionWithInterval(CottonParam.Action.VIEW,
                new JSONObject().put("sdk_action_id", CottonParam.Value.SDK_ACTION_CLICK_LOGIN));
        ComberSdk.onLine(true);

        // two heartbeats' time passes, then the game goes offline
        for (long second = 0; second < ComberSdk.getSessionTime() + 1; second++) {
            Thread.sleep(100);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        ComberSdk.onLine(false);
        CottonDao<LogEntry> dao = CottonDao.getDao(app, CottonDao.LOG_TYPE);
        for (int wait = 0; wait < 100 && !dao.query(new String[]{"0", "-100000"}).isEmpty(); wait++) {
            Thread.sleep(100);
        }
    }

    /**
     * The host's part: the player grants the phone permission, and the device is online.
     */
    private static void host(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-android-id");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
