/*
 * Stand-in for the image-loading library (not served by any registry here): a step that turns a
 * downloaded bitmap into the one that is shown.
 */
package com.iiseeuu.asyncimage.image;

import android.graphics.Bitmap;

public interface ImageProcessor {

	Bitmap processImage(Bitmap bitmap);
}
