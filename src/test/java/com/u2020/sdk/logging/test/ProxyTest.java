/*
 * Checks that a ComberLifecycleCallbacks registered on MCProxy before the SDK starts hears init,
 * the first permission result, the known lifecycle types and the activity callbacks, and hears
 * nothing once its onSelf answers false. The callbacks are a dynamic proxy that records each
 * method name and each JSON extra it is handed, in static lists shared by the test.
 */
package com.u2020.sdk.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.proxy.ComberLifecycleCallbacks;
import com.u2020.sdk.logging.proxy.MCProxy;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The lifecycle proxy: callbacks set on MCProxy before init hear the SDK and the activities.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyTest extends UploadTestBase {

    /**
     * The proxy's answer to onSelf. The test sets it to false last, after which no call is
     * expected.
     */
    private static volatile boolean self = true;
    private static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final List<JSONObject> extras = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void callbacks() {
        // Registered in @BeforeClass, so it is in place before the application's onCreate runs
        // init, which is why onInit is the first call recorded.
        MCProxy.get().setComberLifecycleCallbacks((ComberLifecycleCallbacks) Proxy.newProxyInstance(
                ProxyTest.class.getClassLoader(), new Class<?>[]{ComberLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if ("onSelf".equals(method.getName())) {
                        return self;
                    }
                    calls.add(method.getName());
                    // Each extra is marked here. The later check that the caller's own object has
                    // no "changed" key shows that the callbacks receive a different object than
                    // the one passed to onLifecycle.
                    if (args != null && args[0] instanceof JSONObject) {
                        extras.add((JSONObject) args[0]);
                        ((JSONObject) args[0]).put("changed", true);
                    }
                    return null;
                }));
    }

    @Test
    public void callbacksHearTheSdk() throws Exception {
        assertEquals(Arrays.asList("onInit"), calls);
        // Two permission results produce only one onRequestPermissionsResult call, so only the
        // first is passed on.
        ComberSdk.onRequestPermissionsResult(1, new String[0], new int[0]);
        ComberSdk.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(Arrays.asList("onInit", "onRequestPermissionsResult"), calls);

        calls.clear();
        JSONObject extra = new JSONObject().put("level", 3);
        // "onOther" is expected to reach no callback: the asserted list stops at onPurchase.
        for (String type : new String[]{"onStart", "onRegister", "onLogin", "onGameAction", "onCheckout", "onPurchase", "onOther"}) {
            ComberSdk.onLifecycle(type, extra);
        }
        assertEquals(Arrays.asList("onStart", "onRegister", "onLogin", "onGameAction", "onCheckout", "onPurchase"), calls);
        assertEquals(3, extras.get(0).getInt("level"));
        assertFalse(extra.has("changed"));

        calls.clear();
        // setup drives the activity through create, start and resume. containsAll allows other
        // calls to appear as well.
        Robolectric.buildActivity(TestActivity.class).setup();
        assertTrue(calls.containsAll(Arrays.asList("onActivityCreated", "onActivityStarted", "onActivityResumed")));

        // With onSelf answering false, neither a lifecycle event nor a new activity reaches the
        // callbacks.
        self = false;
        calls.clear();
        ComberSdk.onLifecycle("onLogin", extra);
        Robolectric.buildActivity(TestActivity.class).setup();
        assertTrue(calls.isEmpty());
    }
}
