package com.u2020.sdk.logging.callback;

public interface ResponseListener {

    void onResponse(String response);
}
