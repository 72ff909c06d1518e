/*
 * Checked exception that always carries an underlying cause.
 */
package com.quaroren.opencvcamera.utils;

public class CameraHardwareException extends Exception {
	private static final long serialVersionUID = 8868956345749088476L;
	public CameraHardwareException(Throwable t){
		super(t);
	}
}
