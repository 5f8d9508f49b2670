package com.yang.photo;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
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

	/**
	 * Posts to the URL and gives the body of a 200 answer, else null.
	 */
	public String httpPost() {
		String s = null;

		HttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, true);
		DefaultHttpClient httpclient = new DefaultHttpClient();

		HttpPost httpRequest = new HttpPost(uri);

		httpRequest.setHeader("Referer", uri);
		HttpResponse httpResponse;

		httpclient.setParams(httpParameters);

		try {
			httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				s = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			Log.e("updateWebSite", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("updateWebSite", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("updateWebSite", e.getMessage(), e);
		}
		return s;
	}
}
