/*
 * A bare Activity that ProxyTest builds to drive the activity lifecycle callbacks.
 */
package com.u2020.sdk.logging.test;

import android.app.Activity;

public class TestActivity extends Activity {
}
