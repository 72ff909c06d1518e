/*
 * Checked exception for a camera blocked by device policy or failing to open, with optional cause.
 */
package com.quaroren.opencvcamera.utils;

public class CameraDisabledException extends Exception {
	private static final long serialVersionUID = -6101075966414591195L;
	public CameraDisabledException(){}
	public CameraDisabledException(Throwable throwable){
		super(throwable);
	}
	
}
