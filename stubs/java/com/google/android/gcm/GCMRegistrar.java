/*
 * Stand-in for the push messaging client (no push service here). The id kept for the app is the
 * string "regId" in its SharedPreferences "com.google.android.gcm"; register() reaches no push
 * service, so it keeps no id, and only a test's own call puts one there.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
	}

	/**
	 * Clears the id at once; the real client clears it only after the push service answers.
	 */
	public static void unregister(Context context) {
		preferences(context).edit().remove(PROPERTY_REG_ID).commit();
	}

	public static void onDestroy(Context context) {
	}
}
