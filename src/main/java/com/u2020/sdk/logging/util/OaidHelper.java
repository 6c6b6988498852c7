package com.u2020.sdk.logging.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks the MSA identifier SDK for the device's OAID.
 */
public class OaidHelper {

    private static final long ANSWER_TIMEOUT_SECONDS = 3;

    private final Holder.OaidCache cache = new Holder.OaidCache();
    /**
     * The count is one: whichever comes first, the callback or a nonzero code, opens it, and a
     * later countDown does nothing.
     */
    private final CountDownLatch answered = new CountDownLatch(1);

    public void init(Context context) {
        // The cache fields are volatile and the latch orders the writes, so fetch sees them on any
        // thread that runs this callback.
        int code = MdidSdkHelper.InitSdk(context, true, supplier -> {
            // A null supplier or an unsupported device leaves oaid null but still counts as an
            // answer.
            cache.oaid = supplier != null && supplier.isSupported() ? supplier.getOAID() : null;
            cache.hasCache = true;
            answered.countDown();
        });
        // On a nonzero code the latch opens here, so fetch does not sit out the whole timeout, and
        // hasCache stays false.
        if (code != 0) {
            ComberLog.logInfo("MdidSdkHelper.InitSdk: " + code);
            answered.countDown();
        }
    }

    /**
     * Waits, a few seconds at the most, for the answer that init asked for.
     */
    public Holder.OaidCache fetch(Context context) throws InterruptedException {
        // The await result is ignored: after a timeout the cache comes back as it is, hasCache
        // possibly still false.
        answered.await(ANSWER_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return cache;
    }

    public static final class Holder {

        private Holder() {
        }

        public static final class OaidCache {
            /**
             * The OAID, null while none is known or when the device has none.
             */
            public volatile String oaid;
            /**
             * An answer is known, even "no OAID".
             */
            public volatile boolean hasCache;
            public volatile boolean loaded;
        }
    }
}
