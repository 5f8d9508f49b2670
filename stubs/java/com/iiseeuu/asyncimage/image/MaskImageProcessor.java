/*
 * Stand-in for the image-loading library (not served by any registry here): keeps the picture
 * only where the mask is opaque. The mask is either a rounded rectangle of the given corner
 * radius, the size of the picture, or a mask bitmap drawn at the top left.
 */
package com.iiseeuu.asyncimage.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class MaskImageProcessor implements ImageProcessor {

	private float mRadius;
	private Bitmap mMask;

	public MaskImageProcessor(int radius) {
		mRadius = radius;
	}

	public MaskImageProcessor(Bitmap mask) {
		mMask = mask;
	}

	public Bitmap processImage(Bitmap bitmap) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (mMask != null) {
			canvas.drawBitmap(mMask, 0, 0, paint);
		} else {
			canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					mRadius, mRadius, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return result;
	}
}
