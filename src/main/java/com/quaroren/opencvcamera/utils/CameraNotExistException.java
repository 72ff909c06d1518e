/*
 * Checked exception thrown when no camera has the requested facing.
 */
package com.quaroren.opencvcamera.utils;

public class CameraNotExistException extends Exception {
	private static final long serialVersionUID = 936434945518113509L;

}
