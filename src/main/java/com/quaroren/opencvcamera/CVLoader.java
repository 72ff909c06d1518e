/*
 * Loads OpenCV and several native libraries once, when the single Loader instance is first used.
 * It then builds up to five cascade classifiers from raw resources for the getters to hand out.
 * Each classifier is copied from its resource to a temporary file because CascadeClassifier loads
 * from a path. load reports success only for the OpenCV init plus the face and left-eye
 * classifiers, so the other three may still be null afterwards.
 */
package com.quaroren.opencvcamera;

import android.content.Context;
import android.util.Log;

import com.prileria.android.utils.TaskUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.OpenCVLoader;
import org.opencv.objdetect.CascadeClassifier;

public enum CVLoader {

	Loader;

	private final static String TAG = "CVLoader";
	private boolean loaded;
	private CascadeClassifier lbpfaceDetector;
	private CascadeClassifier lefteye2SplitsDetector;
	private CascadeClassifier mouthDetector;
	private CascadeClassifier righteye2SplitsDetector;
	private CascadeClassifier sufaceDetector;

	/**
	 * Runs on first access to Loader. The libraries are loaded even when initDebug fails, and a
	 * missing one throws UnsatisfiedLinkError, which fails the enum's initialization.
	 */
	CVLoader() {
		loaded = OpenCVLoader.initDebug();
		System.loadLibrary("native");
		System.loadLibrary("histogram");
		System.loadLibrary("sudetect");
		System.loadLibrary("yuv420utils");
		System.loadLibrary("defrtodetect");
	}

	/**
	 * Can be called repeatedly: classifiers already built are kept, and any slot still null is
	 * tried again. Nothing is built when initDebug failed.
	 */
	public boolean load(Context context, int rawFrontalfaceId,
			int rawLefteye2splits, int rawRighteye2splits, int sufaceId,
			int mouthId) {
		if (loaded) {
			if (lbpfaceDetector == null) {
				lbpfaceDetector = loadCascadeClassifier(context,
						rawFrontalfaceId);
			}
			if (lefteye2SplitsDetector == null) {
				lefteye2SplitsDetector = loadCascadeClassifier(context,
						rawLefteye2splits);
			}

			if (righteye2SplitsDetector == null) {
				righteye2SplitsDetector = loadCascadeClassifier(context,
						rawRighteye2splits);
			}

			if (sufaceDetector == null) {
				sufaceDetector = loadCascadeClassifier(context, sufaceId);
			}

			if (mouthDetector == null) {
				mouthDetector = loadCascadeClassifier(context, mouthId);
			}
		}
		return loaded && lbpfaceDetector != null && !lbpfaceDetector.empty()
				&& lefteye2SplitsDetector != null
				&& !lefteye2SplitsDetector.empty();
	}

	public CascadeClassifier getLbpfaceDetector() {
		return lbpfaceDetector;
	}

	public CascadeClassifier getSufaceDetector() {
		return sufaceDetector;
	}

	public CascadeClassifier getLefteye2SplitsDetector() {
		return lefteye2SplitsDetector;
	}

	public CascadeClassifier getRighteye2SplitsDetector() {
		return righteye2SplitsDetector;
	}

	public CascadeClassifier getMouthDetector() {
		return mouthDetector;
	}

	/**
	 * Copies the resource into a temp .xml file in the app's private cascade directory and builds
	 * the classifier from that path. The file is then deleted in finally, after the constructor
	 * has read it. Returns null on a read failure or when the classifier comes out empty.
	 */
	private CascadeClassifier loadCascadeClassifier(Context context,
			int rawfileId) {
		InputStream is = null;
		FileOutputStream os = null;
		CascadeClassifier cascadeClassifier = null;
		File tempfile = null;
		try {
			is = context.getResources().openRawResource(rawfileId);
			File cascadeDir = context.getDir("cascade", Context.MODE_PRIVATE);
			tempfile = File.createTempFile("temp", ".xml", cascadeDir);
			os = new FileOutputStream(tempfile);
			int bytesRead;
			byte[] buffer = new byte[4096];
			while ((bytesRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			cascadeClassifier = new CascadeClassifier(
					tempfile.getAbsolutePath());
			if (cascadeClassifier.empty()) {
				Log.e(TAG, "Failed to load cascade classifier");
				cascadeClassifier = null;
			} else {
				Log.i(TAG, "Loaded cascade classifier from "
						+ tempfile.getAbsolutePath());
			}
		} catch (IOException e) {
			Log.e(TAG, "read cascade file failure. raw file id:" + rawfileId);
		} finally {
			TaskUtils.closeSafe(is);
			TaskUtils.closeSafe(os);
			if (tempfile != null && tempfile.exists()) {
				tempfile.delete();
			}
		}
		return cascadeClassifier;
	}

}
