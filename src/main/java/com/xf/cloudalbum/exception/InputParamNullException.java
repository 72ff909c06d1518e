/*
 * Specialises CloudAlbumException for missing input, defaulting to level 50000, category
 * "paramError" and code -201 whenever an overload does not take them. Except for the no-argument
 * form, the message is the caller's text after a fixed prefix from ERROR_MSG. TimeoutException
 * uses the same category and code, so only the class and the message tell the two apart.
 */
package com.xf.cloudalbum.exception;

/**
 * 输入参数不能为空异常
 */
public class InputParamNullException extends CloudAlbumException {
	private static final long serialVersionUID = 6253666203752488394L;
	private static final int ERROR_LEVEL = 50000;
	private static final String ERROR_CATEGORY = "paramError";
	private static final short ERROR_CODE = -201;
	private static final String ERROR_MSG = "输入参数不能为空！ %s";
	
	/**
	 * String.format writes a null argument as "null", so a null message still yields the prefix
	 * instead of failing.
	 */
	private static String formatMessage(String message) {
		return String.format(ERROR_MSG, message);
	}
	
	public InputParamNullException() {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, "输入参数为空异常！");
	}
	
	public InputParamNullException(Throwable cause) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}
	
	public InputParamNullException(String category, Throwable cause) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}
	
	public InputParamNullException(String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}
	
	/**
	 * The level forms take an int; for example (40000, "id") keeps the default category and code
	 * but sets level 40000.
	 */
	public InputParamNullException(int level, String message) {
		super(level, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}
	
	public InputParamNullException(String category, String message) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(message));
	}
	
	public InputParamNullException(short code, String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, code, formatMessage(message));
	}
	
	public InputParamNullException(String category, short code, String message) {
		super(ERROR_LEVEL, category, code, formatMessage(message));
	}
	
	public InputParamNullException(int level, short code, String message) {
		super(level, ERROR_CATEGORY, code, formatMessage(message));
	}
	
	public InputParamNullException(int level, String category, String message) {
		super(level, category, ERROR_CODE, formatMessage(message));
	}
}
