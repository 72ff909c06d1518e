package com.prileria.android.runtime;

/**
 * Handed to work that runs inside a task so it can report its progress.
 */
public interface IPublishProgress<P> {

	/**
	 * Passes the values on to the task's progress, on the UI thread.
	 */
	void publish(P... values);
}
