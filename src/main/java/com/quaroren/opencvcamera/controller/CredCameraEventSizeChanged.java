/*
 * Event that carries the preview and picture sizes the controller settled on after setupFrameSize
 * requested them, together with that controller.
 */
package com.quaroren.opencvcamera.controller;

import android.hardware.Camera;

import com.quaroren.opencvcamera.utils.CameraDeviceController;

public class CredCameraEventSizeChanged extends CredCameraEventSourceAware {

	private Camera.Size previewSize;
	private Camera.Size takepicSize;

	/**
	 * Both sizes are stored as passed, so they are the controller's own Camera.Size objects.
	 */
	CredCameraEventSizeChanged(CameraDeviceController controller, Camera.Size pre, Camera.Size pic) {
		super(controller);
		this.previewSize = pre;
		this.takepicSize = pic;
	}

	public Camera.Size getPreviewSize() {
		return previewSize;
	}

	public Camera.Size getTakepicSize() {
		return takepicSize;
	}

}
