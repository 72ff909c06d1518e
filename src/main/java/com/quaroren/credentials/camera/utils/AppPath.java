/*
 * Holds the app's three local directories, created under one data root when onCreate runs. get
 * returns null until then, and each onCreate call replaces the instance with a new one.
 */
package com.quaroren.credentials.camera.utils;

import com.prileria.android.net.os.JoyeEnvironment;

import java.io.File;

/**
 * App的本地目录：拍照、升级包和日志，都在 JoyeEnvironment 的 ".credcam" 目录下。onCreate 须在
 * JoyeEnvironment.onCreate 之后调用。
 */
public class AppPath {

	private static AppPath instance;

	private final File captureFile;

	private final File updateFile;

	private final File logFile;

	private AppPath(File root) {
		captureFile = mkdirs(new File(root, "capture"));
		updateFile = mkdirs(new File(root, "update"));
		logFile = mkdirs(new File(root, "log"));
	}

	private static File mkdirs(File dir) {
		// mkdirs returns false both when the directory already exists and when creation fails;
		// either way dir is returned unchanged.
		dir.mkdirs();
		return dir;
	}

	public static void onCreate() {
		instance = new AppPath(JoyeEnvironment.Instance.appDataDir(".credcam"));
	}

	public static AppPath get() {
		return instance;
	}

	/** 拍照目录 */
	public File getCaptureFile() {
		return captureFile;
	}

	/** 升级包目录 */
	public File getUpdateFile() {
		return updateFile;
	}

	/** 日志目录 */
	public File getLogFile() {
		return logFile;
	}
}
