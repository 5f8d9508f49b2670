/*
 * Downloads the body of one URL with an HTTP GET and returns it as raw bytes. The URL is fixed at
 * construction, and each httpGet call builds a fresh client and request.
 */
package com.yang.photo;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class jifen_MyHttpGet {
	public jifen_MyHttpGet(String uri) {
		this.uri = uri;
	}

	private String uri;

	/**
	 * Returns null instead of throwing: a status other than 200 leaves the result unset, and every
	 * exception is logged under one tag and swallowed.
	 */
	public byte[] httpGet() {
		byte[] strResult = null;
		HttpParams httpParams = new BasicHttpParams();
		// Timeouts are in milliseconds, so both socket and connect wait at most ten seconds; the
		// stale check tests a reused connection before sending.
		httpParams.setIntParameter("http.socket.timeout", 10000)
				.setIntParameter("http.connection.timeout", 10000)
				.setBooleanParameter("http.connection.stalecheck", true);

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpRequest = new HttpGet(uri);
		httpRequest.setHeader("Referer", uri);
		httpclient.setParams(httpParams);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				strResult = EntityUtils.toByteArray(entity);
			}
		} catch (ClientProtocolException e) {
			Log.e("updateWebSite", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("updateWebSite", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("updateWebSite", e.getMessage(), e);
		}
		return strResult;
	}
}
