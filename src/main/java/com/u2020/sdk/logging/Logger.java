package com.u2020.sdk.logging;

/**
 * The game's own logger, handed to the SDK through InitConfig.
 */
public interface Logger {

    void log(String message, Throwable error);
}
