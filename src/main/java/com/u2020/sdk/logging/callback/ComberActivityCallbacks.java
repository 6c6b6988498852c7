package com.u2020.sdk.logging.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.lifecycle.AppState;
import com.u2020.sdk.logging.proxy.ComberLifecycleCallbacks;

/**
 * Hands the activity callbacks on to the lifecycle proxy when it asks for them.
 */
public class ComberActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    private static ComberLifecycleCallbacks proxy() {
        ComberLifecycleCallbacks proxy = ComberSdk.getMcProxy();
        return proxy.onSelf() ? proxy : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ComberLifecycleCallbacks proxy = proxy();
        if (proxy != null) {
            proxy.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ComberLifecycleCallbacks proxy = proxy();
        if (proxy != null) {
            proxy.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppState.isBack = false;
        ComberLifecycleCallbacks proxy = proxy();
        if (proxy != null) {
            proxy.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ComberLifecycleCallbacks proxy = proxy();
        if (proxy != null) {
            proxy.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ComberLifecycleCallbacks proxy = proxy();
        if (proxy != null) {
            proxy.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ComberLifecycleCallbacks proxy = proxy();
        if (proxy != null) {
            proxy.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ComberLifecycleCallbacks proxy = proxy();
        if (proxy != null) {
            proxy.onActivityDestroyed(activity);
        }
    }
}
