package com.u2020.sdk.logging.error;

public class InitialException extends RuntimeException {

    public InitialException(String message) {
        super(message);
    }
}
