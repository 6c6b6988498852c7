package com.u2020.sdk.logging;

/**
 * Told the device's OAID once it is known; null when the device has none.
 */
public interface OAIDObserver {

    void valid(String oaid);
}
