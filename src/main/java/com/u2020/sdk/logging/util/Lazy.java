package com.u2020.sdk.logging.util;

/**
 * A value made once, on the first get, safely across threads.
 */
public abstract class Lazy<T> {

    private volatile T value;

    protected abstract T create();

    public final T get() {
        // The volatile field is read once into a local, so the fast path costs a single volatile
        // read.
        T result = value;
        if (result == null) {
            synchronized (this) {
                // Read again under the lock, since another thread may have set the value while
                // this one waited.
                result = value;
                if (result == null) {
                    // A null from create is not kept, so the next get calls create again.
                    value = result = create();
                }
            }
        }
        return result;
    }
}
