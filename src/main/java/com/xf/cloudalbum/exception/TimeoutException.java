/*
 * Specialises CloudAlbumException for timeouts, with default level 50000, category "paramError"
 * and code -201, the same values InputParamNullException uses. These defaults are filled in for
 * anything an overload does not take. Every message except the no-argument one puts the caller's
 * text after a fixed prefix.
 */
package com.xf.cloudalbum.exception;

/**
 * 超时异常
 */
public class TimeoutException extends CloudAlbumException {
	private static final long serialVersionUID = 6253666203752488394L;
	private static final int ERROR_LEVEL = 50000;
	private static final String ERROR_CATEGORY = "paramError";
	private static final short ERROR_CODE = -201;
	private static final String ERROR_MSG = "超时！ %s";
	
	private static String formatMessage(String message) {
		return String.format(ERROR_MSG, message);
	}
	
	public TimeoutException() {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, "超时异常！");
	}
	
	public TimeoutException(Throwable cause) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}
	
	/**
	 * Replaces only the category; level and code stay at their defaults, and the message comes
	 * from the cause, which must not be null.
	 */
	public TimeoutException(String category, Throwable cause) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}
	
	public TimeoutException(String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}
	
	public TimeoutException(int level, String message) {
		super(level, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}
	
	public TimeoutException(String category, String message) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(message));
	}
	
	public TimeoutException(short code, String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, code, formatMessage(message));
	}
	
	public TimeoutException(String category, short code, String message) {
		super(ERROR_LEVEL, category, code, formatMessage(message));
	}
	
	/**
	 * Keeps the default category "paramError"; for example (1, (short) -9, "t") yields level 1 and
	 * code -9.
	 */
	public TimeoutException(int level, short code, String message) {
		super(level, ERROR_CATEGORY, code, formatMessage(message));
	}
	
	public TimeoutException(int level, String category, String message) {
		super(level, category, ERROR_CODE, formatMessage(message));
	}
}
