/*
 * Stand-in for the MSA device-identifier SDK's OAID lookup: a device that answers "not supported"
 * unless a test or the example sets the OAID it reports.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class MdidSdkHelper {

    /** InitSdk's answer when it asks the device. */
    public static final int OK = 0;
    /** InitSdk's answer before JLibrary.InitEntry. */
    public static final int NOT_ENTERED = 1008;

    private static volatile String deviceOaid;

    private MdidSdkHelper() {
    }

    /**
     * The OAID this device reports from now on; null: not supported.
     */
    public static void setDeviceOaid(String oaid) {
        deviceOaid = oaid;
    }

    /**
     * Asks the device for its identifiers; the listener hears the answer on another thread.
     */
    public static int InitSdk(Context context, boolean logOn, final Listener listener) {
        if (JLibrary.context == null) {
            return NOT_ENTERED;
        }
        final String oaid = deviceOaid;
        new Thread(() -> listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return oaid != null;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        }), "MdidSdk").start();
        return OK;
    }

    public interface Listener {
        void onSupport(IdSupplier supplier);
    }

    public interface IdSupplier {
        boolean isSupported();

        String getOAID();
    }
}
