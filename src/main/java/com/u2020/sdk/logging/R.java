package com.u2020.sdk.logging;

/**
 * 占位类
 */
public final class R {

    private R() {

    }
}
