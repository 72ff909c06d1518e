/*
 * Reads a picture file's EXIF orientation tag and turns it into a clockwise rotation in degrees.
 */
package com.quaroren.credentials.camera.utils;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class CommonUtil {

	private static final String TAG = CommonUtil.class.getName();

	private CommonUtil() {
	}

	/**
	 * 读取图片EXIF中的旋转角度：0、90、180 或 270；读不到时为 0
	 */
	public static int getBitmapDegree(String path) {
		try {
			// A missing tag reads as ORIENTATION_NORMAL and falls to the default. Flipped and
			// transposed orientations also give 0, because only the three pure rotations are
			// mapped.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file is logged and counts as unrotated, so callers never see the
			// IOException.
			Log.w(TAG, "no exif in " + path, e);
			return 0;
		}
	}
}
