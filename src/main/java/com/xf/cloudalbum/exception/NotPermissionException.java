/*
 * Specialises CloudAlbumException for denied access, with default level 50000, category
 * "systemError" and code -101, which each overload fills in for whatever it omits. Every message
 * except the no-argument one is the caller's text after a fixed prefix. SpaceFilledException and
 * UnknownException share this category and code, so callers must test the class to tell these
 * apart.
 */
package com.xf.cloudalbum.exception;

/**
 * 没有权限异常
 */
public class NotPermissionException extends CloudAlbumException {
	private static final long serialVersionUID = 6253666203752488394L;
	private static final int ERROR_LEVEL = 50000;
	private static final String ERROR_CATEGORY = "systemError";
	private static final short ERROR_CODE = -101;
	private static final String ERROR_MSG = "没有权限！ %s";
	
	private static String formatMessage(String message) {
		return String.format(ERROR_MSG, message);
	}
	
	public NotPermissionException() {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, "没有权限异常！");
	}
	
	public NotPermissionException(Throwable cause) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}
	
	public NotPermissionException(String category, Throwable cause) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}
	
	public NotPermissionException(String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}
	
	public NotPermissionException(int level, String message) {
		super(level, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}
	
	public NotPermissionException(String category, String message) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(message));
	}
	
	/**
	 * Needs a short argument: (7, "x") matches the int level overload and keeps code -101, while
	 * ((short) 7, "x") sets code 7.
	 */
	public NotPermissionException(short code, String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, code, formatMessage(message));
	}
	
	public NotPermissionException(String category, short code, String message) {
		super(ERROR_LEVEL, category, code, formatMessage(message));
	}
	
	public NotPermissionException(int level, short code, String message) {
		super(level, ERROR_CATEGORY, code, formatMessage(message));
	}
	
	public NotPermissionException(int level, String category, String message) {
		super(level, category, ERROR_CODE, formatMessage(message));
	}
}
