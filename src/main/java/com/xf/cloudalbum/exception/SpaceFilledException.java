/*
 * Specialises CloudAlbumException for a full space, defaulting to level 50000, category
 * "systemError" and code -101 for any value an overload omits. This is the same code that
 * NotPermissionException and UnknownException use. Every overload except the no-argument one
 * prefixes the given text through formatMessage, while the no-argument message is a fixed text
 * with no placeholder.
 */
package com.xf.cloudalbum.exception;

/**
 * 空间已满异常
 */
public class SpaceFilledException extends CloudAlbumException {
	private static final long serialVersionUID = 6253666203752488394L;
	private static final int ERROR_LEVEL = 50000;
	private static final String ERROR_CATEGORY = "systemError";
	private static final short ERROR_CODE = -101;
	private static final String ERROR_MSG = "空间已满！ %s";
	
	private static String formatMessage(String message) {
		return String.format(ERROR_MSG, message);
	}
	
	public SpaceFilledException() {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, "空间已满！");
	}
	
	/**
	 * Uses the cause's message as the text, so a null cause fails with NullPointerException before
	 * the exception is built.
	 */
	public SpaceFilledException(Throwable cause) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}
	
	public SpaceFilledException(String category, Throwable cause) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}
	
	public SpaceFilledException(String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}
	
	public SpaceFilledException(int level, String message) {
		super(level, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}
	
	public SpaceFilledException(String category, String message) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(message));
	}
	
	public SpaceFilledException(short code, String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, code, formatMessage(message));
	}
	
	public SpaceFilledException(String category, short code, String message) {
		super(ERROR_LEVEL, category, code, formatMessage(message));
	}
	
	public SpaceFilledException(int level, short code, String message) {
		super(level, ERROR_CATEGORY, code, formatMessage(message));
	}
	
	/**
	 * Sets both level and category while keeping code -101; for example (1, "quota", "u1") gives
	 * level 1 and category "quota".
	 */
	public SpaceFilledException(int level, String category, String message) {
		super(level, category, ERROR_CODE, formatMessage(message));
	}
}
