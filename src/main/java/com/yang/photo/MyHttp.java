/*
 * Wraps one POST to a fixed address with Apache HttpClient: a fresh client per call, an optional
 * file as the raw body, and the reply body as a string only for status 200. Every failure,
 * timeouts included, is logged and becomes null, so callers must check for null.
 */
package com.yang.photo;

import android.util.Log;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyHttp {

	private String uri;

	public MyHttp(String s) {
		uri = s;
	}

	public String httpPost() {
		return httpPost(null);
	}

	/**
	 * Posts to the URL, with the file as the body when there is one, and gives the body of a 200
	 * answer; null for any other answer or a failure.
	 */
	public String httpPost(File file) {
		HttpParams httpParameters = new BasicHttpParams();
		// Ten seconds each to connect and to wait between reads, so a slow server yields null
		// rather than a hang.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, true);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

		HttpPost httpRequest = new HttpPost(uri);
		httpRequest.setHeader("Referer", uri);
		if (file != null) {
			// The file is the whole body as it is, not a multipart form.
			httpRequest.setEntity(new FileEntity(file));
		}
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			Log.e("updateWebSite", e.getMessage(), e);
		}
		return null;
	}
}
