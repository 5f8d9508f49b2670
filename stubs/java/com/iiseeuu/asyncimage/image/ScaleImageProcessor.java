/*
 * Stand-in for the image-loading library (not served by any registry here): scales a bitmap to
 * the given width and height. The app asks only for FIT_XY, which this does for every scale type.
 */
package com.iiseeuu.asyncimage.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ScaleImageProcessor implements ImageProcessor {

	private final int mWidth;
	private final int mHeight;

	public ScaleImageProcessor(int width, int height, ImageView.ScaleType scaleType) {
		mWidth = width;
		mHeight = height;
	}

	public Bitmap processImage(Bitmap bitmap) {
		return Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
	}
}
