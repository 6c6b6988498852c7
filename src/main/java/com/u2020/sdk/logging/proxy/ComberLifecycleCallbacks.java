/*
 * Declares the callbacks a receiver gets: the platform's Activity lifecycle events, plus
 * initialization, start, permission results, and register, login, game-action, checkout and
 * purchase events carried as JSON.
 */
package com.u2020.sdk.logging.proxy;

import android.app.Application;

import org.json.JSONObject;

/**
 * Comber SDK 生命周期及埋点接口
 */
public interface ComberLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
     boolean onSelf();

     void onInit(Application application);
     void onStart(JSONObject data);
     void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

     void onRegister(JSONObject data);
     void onLogin(JSONObject data);
     void onGameAction(JSONObject data);
     void onCheckout(JSONObject data);
     void onPurchase(JSONObject data);
}
