/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): the listener the app subclasses.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
