/*
 * Writes debug log lines, logging a null message as the text "null".
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
