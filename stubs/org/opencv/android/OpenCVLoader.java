package org.opencv.android;

import android.util.Log;

import org.opencv.core.Core;

/**
 * Stand-in for org.opencv.android.OpenCVLoader of OpenCV's Android SDK, which is not in Debian's
 * desktop OpenCV. initDebug loads the native library of the OpenCV Java classes in use, Debian's
 * libopencv_java460 (Core.NATIVE_LIBRARY_NAME), from java.library.path.
 */
public class OpenCVLoader {

	private static final String TAG = "OpenCVLoader";

	/**
	 * True when the OpenCV native library is loaded (also when it already was).
	 */
	public static boolean initDebug() {
		try {
			System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
			return true;
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "OpenCV native library " + Core.NATIVE_LIBRARY_NAME + " not loaded", e);
			return false;
		}
	}
}
