/*
 * Stand-in for the MSA device-identifier SDK's entry point, for building and running here; a game
 * brings the real SDK. It only remembers that it was entered, which MdidSdkHelper requires.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {

    static volatile Context context;

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        JLibrary.context = context.getApplicationContext();
    }
}
