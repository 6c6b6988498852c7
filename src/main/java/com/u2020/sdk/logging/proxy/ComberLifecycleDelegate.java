/*
 * Forwards each SDK hook and the seven Activity lifecycle callbacks it overrides to one wrapped
 * ComberLifecycleCallbacks, and does nothing while none is set. Subclasses decide how the target
 * is stored through setComberLifecycleCallbacks. The forwarding methods read the package-private
 * field on every call, so a target set later takes effect from the next callback, and setting it
 * back to null turns forwarding off.
 */
package com.u2020.sdk.logging.proxy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.json.JSONObject;

abstract class ComberLifecycleDelegate implements ComberLifecycleCallbacks {

    /**
     * Target of all forwarding; null means no target, and each method checks it on each call
     * rather than caching it.
     */
    ComberLifecycleCallbacks comberLifecycleCallbacks;

    /**
     * This is package-private and abstract, so code outside the package reaches it only through a
     * subclass that makes it public, as MCProxy does.
     */
    abstract void setComberLifecycleCallbacks(ComberLifecycleCallbacks comberLifecycleCallbacks);

    @Override
    public boolean onSelf() {
        // Short-circuits to false with no target, so nothing is dereferenced; with a target it
        // returns exactly what the target returns.
        return comberLifecycleCallbacks != null && comberLifecycleCallbacks.onSelf();
    }

    @Override
    public void onInit(Application app) {
        // Forwards the Application unchanged; with no target the call is dropped, not queued, so
        // an onInit made before setComberLifecycleCallbacks never reaches the target.
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onInit(app);
        }
    }

    @Override
    public void onStart(JSONObject props) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onStart(props);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRegister(JSONObject props) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onRegister(props);
        }
    }

    @Override
    public void onLogin(JSONObject props) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onLogin(props);
        }
    }

    @Override
    public void onGameAction(JSONObject props) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onGameAction(props);
        }
    }

    @Override
    public void onCheckout(JSONObject props) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onCheckout(props);
        }
    }

    @Override
    public void onPurchase(JSONObject props) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onPurchase(props);
        }
    }

    /**
     * The Activity callbacks below use the same null-checked forwarding, so they are silently
     * dropped until a target is set.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivityDestroyed(activity);
        }
    }
}
