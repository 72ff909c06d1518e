package com.prileria.android.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class TaskUtils {

	private TaskUtils() {
	}

	/**
	 * Closes the stream, if any, ignoring a failure to close it.
	 */
	public static void closeSafe(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// nothing left to do with it
		}
	}

	/**
	 * Cancels the task, if any, unless it has finished already.
	 */
	public static void stop(AsyncTask<?, ?, ?> task, String tag) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
			Log.i(tag, "task " + task + " stopped");
		}
	}
}
