/*
 * Event that reports the preview format chosen at setup as an ImageFormat constant, or 0 when no
 * format is supported.
 */
package com.quaroren.opencvcamera.controller;

import com.quaroren.opencvcamera.utils.CameraDeviceController;

public class CredCameraEventPreviewFormatChanged extends CredCameraEventSourceAware {

	private int format;

	CredCameraEventPreviewFormatChanged(CameraDeviceController controller, int format) {
		super(controller);
		this.format = format;
	}

	public int getFormat() {
		return format;
	}

}
