/*
 * Stand-in for the image-loading library (not served by any registry here): runs its processors
 * in the order given, each on the result of the one before.
 */
package com.iiseeuu.asyncimage.image;

import android.graphics.Bitmap;

public class ChainImageProcessor implements ImageProcessor {

	private final ImageProcessor[] mProcessors;

	public ChainImageProcessor(ImageProcessor... processors) {
		mProcessors = processors;
	}

	public Bitmap processImage(Bitmap bitmap) {
		for (ImageProcessor processor : mProcessors) {
			bitmap = processor.processImage(bitmap);
		}
		return bitmap;
	}
}
