package com.u2020.sdk.logging.test;

import android.content.Context;

import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.event.ComberSdk;
import com.weldatra.open.MCApplication;

import java.util.function.Function;

/**
 * The test manifest's Application: a game's, initializing the SDK in onCreate.
 */
public class TestApp extends MCApplication {

    /** What onCreate hands to ComberSdk.init; set by a test class before its app starts, null for no init. */
    public static volatile Function<Context, InitConfig> config;

    @Override
    public void onCreate() {
        super.onCreate();
        // config is read at each onCreate, so a test calling onCreate again initializes with the
        // value it holds then.
        if (config != null) {
            ComberSdk.init(config.apply(this));
        }
    }
}
