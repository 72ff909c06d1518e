package com.quaroren.opencvcamera.utils;

/**
 * Shows the state of a focus run.
 */
public interface IFocusIndicator {

	void showStart();

	void showSuccess();

	void showFail();

	void clear();
}
