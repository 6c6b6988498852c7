package com.u2020.sdk.logging.error;

public class DataTypeException extends RuntimeException {

    public DataTypeException(String message) {
        super(message);
    }
}
