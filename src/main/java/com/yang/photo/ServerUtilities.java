/*
 * Registers a push id with the app's server in one POST and accepts only the answer OK.
 */
package com.yang.photo;

import android.content.Context;
import android.net.Uri;

public final class ServerUtilities {

	private static final String SERVER_URL = "http://ads.example/gcm/register.php";

	/**
	 * Sends the push id to the app's server; true when the server took it.
	 */
	public static boolean register(Context context, String regId) {
		// Uri.encode keeps odd characters intact, so id 42 travels as id%2042.
		MyHttp http = new MyHttp(SERVER_URL + "?regId=" + Uri.encode(regId));
		String answer = http.httpPost();
		// Trimming lets an answer with a trailing newline still count as OK.
		return answer != null && answer.trim().equals("OK");
	}
}
