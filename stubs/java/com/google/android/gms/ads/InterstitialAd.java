/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): there is no ad network, so every
 * load fails at once with a network error, nothing is ever loaded and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener mAdListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	/**
	 * Fails within loadAd itself; the SDK reports load results later, asynchronously.
	 */
	public void loadAd(AdRequest adRequest) {
		if (mAdListener != null) {
			mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
