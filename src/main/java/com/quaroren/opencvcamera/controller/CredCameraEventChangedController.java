/*
 * Event sent by CredCameraAssembly.init when the camera controller changes, carrying the previous
 * controller (null on the first init) and the new one.
 */
package com.quaroren.opencvcamera.controller;

import com.prileria.android.events.Event;
import com.quaroren.opencvcamera.utils.CameraDeviceController;

public class CredCameraEventChangedController extends Event {

	private CameraDeviceController oldOne;
	private CameraDeviceController newOne;

	@Override
	public boolean supersedes(Event event) {
		return event instanceof CredCameraEventChangedController
				&& CredCameraEventChangedController.class.cast(event).oldOne == this.oldOne;
	}

	CredCameraEventChangedController(CameraDeviceController oldOne, CameraDeviceController newOne) {
		super();
		this.oldOne = oldOne;
		this.newOne = newOne;
	}

	public CameraDeviceController getOldOne() {
		return oldOne;
	}

	public CameraDeviceController getNewOne() {
		return newOne;
	}

}
