/*
 * Stand-in for the image-loading library (not served by any registry here): an ImageView that
 * downloads its URL off the main thread, runs the image processor on it and shows the result on
 * the main thread. While paused it starts no download; a URL set meanwhile loads on unpause.
 * Downloads are kept in the GDApplication's cache when the application is one.
 */
package com.iiseeuu.asyncimage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.iiseeuu.asyncimage.GDApplication;
import com.iiseeuu.asyncimage.image.ImageProcessor;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageView extends ImageView {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ImageProcessor mImageProcessor;
	private String mUrl;
	private boolean mPaused;
	private boolean mStarted;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageProcessor(ImageProcessor imageProcessor) {
		mImageProcessor = imageProcessor;
	}

	public void setUrl(String url) {
		mUrl = url;
		mStarted = false;
		if (!mPaused) {
			load();
		}
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
		if (!paused && mUrl != null && !mStarted) {
			load();
		}
	}

	private void load() {
		mStarted = true;
		final String url = mUrl;
		final ImageProcessor processor = mImageProcessor;
		Context app = getContext().getApplicationContext();
		final Map<String, Bitmap> cache = app instanceof GDApplication
				? ((GDApplication) app).getImageCache() : null;
		LOADER.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = cache != null ? cache.get(url) : null;
				try {
					if (bitmap == null) {
						InputStream in = new URL(url).openStream();
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						if (bitmap != null && cache != null) {
							cache.put(url, bitmap);
						}
					}
				} catch (Exception e) {
					Log.e("AsyncImageView", "can not load " + url, e);
				}
				if (bitmap == null) {
					return;
				}
				final Bitmap shown = processor != null ? processor.processImage(bitmap) : bitmap;
				mHandler.post(new Runnable() {
					public void run() {
						// The view may have been given another URL while this one loaded.
						if (url.equals(mUrl)) {
							setImageBitmap(shown);
						}
					}
				});
			}
		});
	}
}
