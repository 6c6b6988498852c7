/*
 * Installs a fresh SyncParams as the parameter provider. It fetches the OAID when no non-empty
 * value is cached, then adds that value to the same parameters.
 */
package com.u2020.sdk.logging.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.u2020.sdk.logging.event.ComberSdk;
import com.u2020.sdk.logging.event.SyncParams;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.OaidHelper;

public class OaidTask implements Runnable {

    @Override
    public void run() {
        SyncParams params = new SyncParams();
        ComberSdk.setParamProvider(params);

        Context context = ComberSdk.getAppContext();

        if (ComberSdk.oaidCache == null || ComberSdk.oaidCache.oaid.length() == 0) {
            try {
                OaidHelper oaidHelper = new OaidHelper();
                oaidHelper.init(context);
                // Any throw in this block is swallowed. The cache is left unchanged when init
                // throws, and becomes null when fetch returns null.
                ComberSdk.oaidCache = oaidHelper.fetch(context);
                ComberSdk.oaidCache.loaded = true;
                ComberSdk.getOaidObserver().valid(ComberSdk.oaidCache.oaid);
                ComberLog.logInfo("oaid_" + ComberSdk.oaidCache.oaid);
            } catch (Throwable t) {
                // failures are ignored
            }
        }

        // The value is checked again because the fetch may have failed, and only a non-empty value
        // is added.
        if (ComberSdk.oaidCache != null && !TextUtils.isEmpty(ComberSdk.oaidCache.oaid)) {
            params.putParam("oaid", ComberSdk.oaidCache.oaid);
        }
    }
}
