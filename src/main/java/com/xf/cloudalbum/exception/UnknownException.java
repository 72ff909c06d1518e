/*
 * Specialises CloudAlbumException as a catch-all, defaulting to level 50000, category
 * "systemError" and code -101 for whatever an overload omits. The Throwable overloads wrap a cause
 * and reuse its message as the text after a fixed prefix. A lower-level error can thus be rethrown
 * as an unchecked exception, with the cause kept for its stack trace.
 */
package com.xf.cloudalbum.exception;

/**
 * 未知异常
 */
public class UnknownException extends CloudAlbumException {
	private static final long serialVersionUID = 6253666203752488394L;
	private static final int ERROR_LEVEL = 50000;
	private static final String ERROR_CATEGORY = "systemError";
	private static final short ERROR_CODE = -101;
	private static final String ERROR_MSG = "系统未知内部异常！ %s";
	
	private static String formatMessage(String message) {
		return String.format(ERROR_MSG, message);
	}
	
	/**
	 * The only overload whose message has no prefix-plus-text form; getData on it reports the
	 * fixed message with code -101.
	 */
	public UnknownException() {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, "系统未知内部异常！");
	}
	
	public UnknownException(Throwable cause) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}
	
	public UnknownException(String category, Throwable cause) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}
	
	public UnknownException(String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}
	
	public UnknownException(int level, String message) {
		super(level, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}
	
	public UnknownException(String category, String message) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(message));
	}
	
	public UnknownException(short code, String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, code, formatMessage(message));
	}
	
	/**
	 * Unlike the level overloads, the code here must be a short, for example ("db", (short) -7,
	 * "x").
	 */
	public UnknownException(String category, short code, String message) {
		super(ERROR_LEVEL, category, code, formatMessage(message));
	}
	
	public UnknownException(int level, short code, String message) {
		super(level, ERROR_CATEGORY, code, formatMessage(message));
	}
	
	public UnknownException(int level, String category, String message) {
		super(level, category, ERROR_CODE, formatMessage(message));
	}
}
