/*
 * Holds one static call that asks the Java runtime to run garbage collection; neither class can be
 * instantiated.
 */
package com.u2020.sdk.logging.util;

public final class GcHelper {

    private GcHelper() {
    }

    public static final class GcTrigger {

        private GcTrigger() {
        }

        /**
         * Asks the VM to collect garbage.
         */
        public static void trigger() {
            Runtime.getRuntime().gc();
        }
    }
}
