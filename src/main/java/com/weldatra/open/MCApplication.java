package com.weldatra.open;

import android.app.Application;
import android.content.Context;

/**
 * The pay SDK's Application: a game's Application extends it, and it keeps the application
 * context for the pay SDK's readers.
 */
public class MCApplication extends Application {

    /**
     * This is null until onCreate runs, so getContext returns null before then.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
