package com.quaroren.opencvcamera;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * Receives every preview frame drawn while feature detection runs, to show framing hints over it.
 */
public interface IIndicator {

	/**
	 * previewBitmap is the frame as drawn (reused for the next frame); framingWindowSize the size
	 * of the preview window.
	 */
	void handlePreviewFrame(Bitmap previewBitmap, Point framingWindowSize);
}
