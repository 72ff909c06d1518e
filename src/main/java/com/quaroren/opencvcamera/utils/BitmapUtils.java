package com.quaroren.opencvcamera.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * Even width and height: an odd side loses its last pixel row or column. A bitmap that is
	 * already even is returned itself.
	 */
	public static Bitmap forceEvenBitmapSize(Bitmap original) {
		int width = original.getWidth();
		int height = original.getHeight();
		if (width % 2 == 0 && height % 2 == 0) {
			return original;
		}
		return Bitmap.createBitmap(original, 0, 0, width - width % 2, height - height % 2);
	}
}
