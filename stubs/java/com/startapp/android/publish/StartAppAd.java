/*
 * Stand-in for the StartApp ad SDK (ad services are not rebuilt here): shows nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onBackPressed() {
	}
}
