/*
 * Holds app id and user id string constants.
 */
package com.xf.cloudalbum.service;

public class CloudConstant {
	public static final String APP_ID="YOUR_APP_ID";
	public static final String USER_ID="YOUR_USER_ID";
}
