package com.u2020.sdk.logging.callback;

import com.u2020.sdk.logging.OAIDObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Observers waiting for the OAID, keyed by the class that registered them.
 */
public class OaidObserverRegistry implements OAIDObserver {

    private final Map<String, OAIDObserver> observers = new ConcurrentHashMap<>();

    public void register(String className, OAIDObserver observer) {
        observers.put(className, observer);
    }

    public void unregister(String className) {
        observers.remove(className);
    }

    @Override
    public void valid(String oaid) {
        for (OAIDObserver observer : observers.values()) {
            observer.valid(oaid);
        }
    }
}
