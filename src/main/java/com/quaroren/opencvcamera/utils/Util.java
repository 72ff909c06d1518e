package com.quaroren.opencvcamera.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera.CameraInfo;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Display and camera geometry helpers.
 */
public final class Util {

	private Util() {
	}

	/**
	 * Called once by the application; nothing here needs setting up yet.
	 */
	public static void initialize(Context context) {
	}

	/**
	 * The display's rotation from its natural orientation, in degrees: 0, 90, 180 or 270.
	 */
	public static int getDisplayRotation(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		switch (wm.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	/**
	 * The clockwise rotation the camera's image needs to show upright on a display rotated by
	 * degrees (Camera.setDisplayOrientation). A front camera's image is mirrored first.
	 */
	public static int getDisplayOrientation(int degrees, CameraInfo info) {
		int result;
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}

	/**
	 * The matrix from camera driver coordinates (-1000 to 1000 on both axes, as in Camera.Area)
	 * to view pixels of a viewWidth x viewHeight preview shown with that display orientation.
	 */
	public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth,
			int viewHeight) {
		matrix.setScale(mirror ? -1 : 1, 1);
		matrix.postRotate(displayOrientation);
		matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
		matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
	}

	public static int clamp(int x, int min, int max) {
		if (x > max) {
			return max;
		}
		if (x < min) {
			return min;
		}
		return x;
	}

	public static void rectFToRect(RectF rectF, Rect rect) {
		rect.left = Math.round(rectF.left);
		rect.top = Math.round(rectF.top);
		rect.right = Math.round(rectF.right);
		rect.bottom = Math.round(rectF.bottom);
	}
}
