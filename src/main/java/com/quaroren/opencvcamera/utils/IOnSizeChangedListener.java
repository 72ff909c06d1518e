package com.quaroren.opencvcamera.utils;

/**
 * Told when a view's size has changed after layout.
 */
public interface IOnSizeChangedListener {

	void onSizeChanged();
}
