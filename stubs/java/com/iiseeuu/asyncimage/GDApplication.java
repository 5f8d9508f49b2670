/*
 * Stand-in for the image-loading library's Application base (not served by any registry here):
 * it holds the downloaded images that AsyncImageView shares, and drops them on low memory.
 */
package com.iiseeuu.asyncimage;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GDApplication extends Application {

	private final Map<String, Bitmap> mImageCache = new ConcurrentHashMap<String, Bitmap>();

	public Map<String, Bitmap> getImageCache() {
		return mImageCache;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mImageCache.clear();
	}
}
