/*
 * Event that reports the picture format chosen at setup as an ImageFormat constant, or 0 when no
 * format is supported.
 */
package com.quaroren.opencvcamera.controller;

import com.quaroren.opencvcamera.utils.CameraDeviceController;

public class CredCameraEventPicFormatChanged extends CredCameraEventSourceAware {

	private int format;

	CredCameraEventPicFormatChanged(CameraDeviceController controller, int format) {
		super(controller);
		this.format = format;
	}

	public int getFormat() {
		return format;
	}

}
