package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Stand-in for org.opencv.android.Utils of OpenCV's Android SDK (not in Debian's desktop OpenCV):
 * pixel copies between a Bitmap (ARGB_8888 or RGB_565) and a Mat. As in OpenCV, the Mat side is
 * RGBA (CV_8UC4) when read from a bitmap; gray (CV_8UC1), RGB (CV_8UC3) and RGBA Mats can be
 * written to a bitmap of the same size. OpenCV copies the bitmap's premultiplied pixel memory;
 * Bitmap.getPixels/setPixels work with unpremultiplied colours, so alpha is (un)premultiplied
 * here to give the same values.
 */
public class Utils {

	public static void bitmapToMat(Bitmap bmp, Mat mat) {
		bitmapToMat(bmp, mat, false);
	}

	/**
	 * unPremultiplyAlpha: for ARGB_8888, whether the colour values come out unpremultiplied.
	 */
	public static void bitmapToMat(Bitmap bmp, Mat mat, boolean unPremultiplyAlpha) {
		if (bmp == null) {
			throw new IllegalArgumentException("bmp == null");
		}
		if (mat == null) {
			throw new IllegalArgumentException("mat == null");
		}
		final int w = bmp.getWidth();
		final int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		final boolean premultiply = !unPremultiplyAlpha && bmp.getConfig() == Bitmap.Config.ARGB_8888;
		byte[] rgba = new byte[w * h * 4];
		for (int i = 0, j = 0; i < pixels.length; i++) {
			final int c = pixels[i];
			final int a = c >>> 24;
			int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
			if (premultiply && a != 0xFF) {
				r = r * a / 255;
				g = g * a / 255;
				b = b * a / 255;
			}
			rgba[j++] = (byte) r;
			rgba[j++] = (byte) g;
			rgba[j++] = (byte) b;
			rgba[j++] = (byte) a;
		}
		mat.create(h, w, CvType.CV_8UC4);
		mat.put(0, 0, rgba);
	}

	public static void matToBitmap(Mat mat, Bitmap bmp) {
		matToBitmap(mat, bmp, false);
	}

	/**
	 * premultiplyAlpha: for an RGBA Mat and an ARGB_8888 bitmap, whether the Mat's colours are
	 * unpremultiplied (true) or already premultiplied (false, copied as they are in OpenCV).
	 */
	public static void matToBitmap(Mat mat, Bitmap bmp, boolean premultiplyAlpha) {
		if (mat == null) {
			throw new IllegalArgumentException("mat == null");
		}
		if (bmp == null) {
			throw new IllegalArgumentException("bmp == null");
		}
		final int w = bmp.getWidth();
		final int h = bmp.getHeight();
		if (mat.dims() != 2 || mat.rows() != h || mat.cols() != w) {
			throw new CvException("Mat " + mat + " does not fit a " + w + "x" + h + " bitmap");
		}
		Mat rgba = new Mat();
		final int type = mat.type();
		if (type == CvType.CV_8UC1) {
			Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
		} else if (type == CvType.CV_8UC3) {
			Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
		} else if (type == CvType.CV_8UC4) {
			mat.copyTo(rgba);
		} else {
			throw new CvException("Mat type " + CvType.typeToString(type) + " is not CV_8UC1, CV_8UC3 or CV_8UC4");
		}
		byte[] data = new byte[w * h * 4];
		rgba.get(0, 0, data);
		rgba.release();
		final boolean unpremultiply = type == CvType.CV_8UC4 && !premultiplyAlpha
				&& bmp.getConfig() == Bitmap.Config.ARGB_8888;
		int[] pixels = new int[w * h];
		for (int i = 0, j = 0; i < pixels.length; i++) {
			int r = data[j++] & 0xFF, g = data[j++] & 0xFF, b = data[j++] & 0xFF;
			final int a = data[j++] & 0xFF;
			if (unpremultiply && a != 0xFF) {
				r = a == 0 ? 0 : Math.min(255, r * 255 / a);
				g = a == 0 ? 0 : Math.min(255, g * 255 / a);
				b = a == 0 ? 0 : Math.min(255, b * 255 / a);
			}
			pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
		}
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
	}
}
