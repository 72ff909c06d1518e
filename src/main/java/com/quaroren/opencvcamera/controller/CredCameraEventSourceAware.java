/*
 * Abstract base for events that carry the camera controller they came from; subclasses add the
 * value that changed.
 */
package com.quaroren.opencvcamera.controller;

import com.prileria.android.events.Event;
import com.quaroren.opencvcamera.utils.CameraDeviceController;

public abstract class CredCameraEventSourceAware extends Event {

	private CameraDeviceController controller;

	/**
	 * Package-private, so only classes in this package can create these events.
	 */
	CredCameraEventSourceAware(CameraDeviceController controller) {
		super();
		this.controller = controller;
	}

	public CameraDeviceController getController() {
		return controller;
	}

}
