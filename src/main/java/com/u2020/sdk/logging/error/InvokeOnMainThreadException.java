package com.u2020.sdk.logging.error;

public class InvokeOnMainThreadException extends RuntimeException {

    public InvokeOnMainThreadException() {
        super("must not be called on the main thread");
    }
}
