/*
 * Exposes the SDK's delegate through get(), which casts whatever ComberSdk.getMcProxy() returns,
 * and makes the target setter public.
 */
package com.u2020.sdk.logging.proxy;

import android.support.annotation.Keep;

import com.u2020.sdk.logging.event.ComberSdk;

@Keep
public class MCProxy extends ComberLifecycleDelegate {

	@Keep
	public static MCProxy get() {
		return (MCProxy) ComberSdk.getMcProxy();
	}

	@Keep
	@Override
	public void setComberLifecycleCallbacks(ComberLifecycleCallbacks comberLifecycleCallbacks) {
		this.comberLifecycleCallbacks = comberLifecycleCallbacks;
	}
}
