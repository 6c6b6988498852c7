/*
 * Routes log messages either to an injected Logger or to Android's Log under a shared tag. init
 * replaces both the Logger and the tag, so calls made before it use the default tag and only
 * debug-gated system logging. Info messages go to the Logger when one is set, debug messages go to
 * Log only when debugEnabled, and error messages always go to Log.
 */
package com.u2020.sdk.logging.util;

import android.util.Log;

import com.u2020.sdk.logging.Logger;
import com.u2020.sdk.logging.event.EventValidator;

public final class ComberLog {

    private static Logger logger = null;
    private static String tag = "comber_action";

    public static boolean debugEnabled;

    public static void init(Logger logger, String version) {
        ComberLog.logger = logger;
        tag = "comber_log_" + version;
    }

    public static void logInfo(String message) {
        logInfoWithError(message, null);
    }


    /**
     * 有Logger时交给Logger处理，否则在调试模式下打印系统日志
     */
    public static void logInfoWithError(final String message, final Throwable error) {

        if (logger != null) {
            // When a Logger is set, messages that EventValidator flags as simulator logs are
            // dropped; String.valueOf turns a null message into "null" first.
            boolean isNotSimulatorLog = EventValidator.isNotSimulatorLog(String.valueOf(message));
            if (isNotSimulatorLog) {
                logger.log(String.valueOf(message), error);
            }
        } else if (debugEnabled) {
            Log.d(tag, String.valueOf(message), error);
        }
    }

    public static void logDebug(String message) {
        logDebugWithError(message, null);
    }

    /**
     * 调试模式下打印系统日志
     */
    public static void logDebugWithError(final String message, final Throwable error) {

        if (debugEnabled) {
            Log.d(tag, String.valueOf(message), error);
        }
    }

    public static void logError(String message) {
        logErrorWithCause(String.valueOf(message), null);
    }

    /**
     * 用来打印系统错误日志
     */
    public static void logErrorWithCause(final String message, final Throwable error) {

        Log.e(tag, String.valueOf(message), error);
    }
}
