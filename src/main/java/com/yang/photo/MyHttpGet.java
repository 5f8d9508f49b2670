/*
 * Performs one blocking HTTP GET against the URI given at construction and returns the body as
 * bytes (httpGet) or as text (httpSGet). Both build a fresh client with 10-second timeouts and
 * send the URI itself as the Referer header. They return null on a non-200 status or on any
 * exception, which is only logged. Callers must check for null and call from a background thread,
 * because Android rejects network calls on the main thread.
 */
package com.yang.photo;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyHttpGet {
	
	private String uri;
	
	
	public MyHttpGet(String s) {
		uri = s;
	}
	
	public byte[] httpGet(){
		byte[] s = null;
		/* 建立HTTP Get连线 */

		HttpParams httpParameters = new BasicHttpParams();

		// 10000 ms limits both connecting and each wait for data; stale checking tests a kept
		// connection before reusing it.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, true);
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// Prepare a request object
		HttpGet httpRequest = new HttpGet(uri);

		httpRequest.setHeader("Referer", uri);
		HttpResponse httpResponse;

		

		// Replaces the client's default parameters, so the timeouts above take effect.
		httpclient.setParams(httpParameters);

		try {
			// Execute the request
			httpResponse = httpclient.execute(httpRequest);

			// Check the status
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				/* 读取 Server 回传值 */
				s = EntityUtils.toByteArray(httpResponse.getEntity());
				
			}
		} catch (ClientProtocolException e) {
			Log.e("updateWebSite", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("updateWebSite", e.getMessage(), e);
		}catch (Exception e) {
			Log.e("updateWebSite", e.getMessage(), e);
		}
		// Stays null unless the status was 200 and the body was read.
		return s;
	}
	
public String httpSGet(){
		// The body is decoded with the charset the response declares, or ISO-8859-1 when it
		// declares none, which is what EntityUtils.toString does.
		String s = null;
		/* 建立HTTP Get连线 */

		HttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, true);
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// Prepare a request object
		HttpGet httpRequest = new HttpGet(uri);

		httpRequest.setHeader("Referer", uri);
		HttpResponse httpResponse;

		

		httpclient.setParams(httpParameters);

		try {
			// Execute the request
			httpResponse = httpclient.execute(httpRequest);

			// Check the status
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				/* 读取 Server 回传值 */
				s = EntityUtils.toString(httpResponse.getEntity());
				
			}
		} catch (ClientProtocolException e) {
			Log.e("updateWebSite", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("updateWebSite", e.getMessage(), e);
		}catch (Exception e) {
			Log.e("updateWebSite", e.getMessage(), e);
		}
		return s;
	}

}
