package com.u2020.sdk.logging.callback;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.u2020.sdk.logging.lifecycle.AppState;

public class ComberComponentCallbacks implements ComponentCallbacks2 {

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            AppState.isBack = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
