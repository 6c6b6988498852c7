package com.u2020.sdk.logging.lifecycle;

public final class AppState {

    /**
     * The app is in the background: set when its UI is hidden, cleared when an activity resumes.
     */
    public static volatile boolean isBack;

    private AppState() {
    }
}
