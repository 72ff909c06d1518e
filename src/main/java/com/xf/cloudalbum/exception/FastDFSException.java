/*
 * Specialises CloudAlbumException with default level 50000, category "systemError" and code -301,
 * and each overload passes these for any value it does not take. Every message except the
 * no-argument one goes through formatMessage, which places the given text after a fixed prefix;
 * for example ("disk") yields code -301 and the prefix followed by "disk".
 */
package com.xf.cloudalbum.exception;

/**
 * FastDFS异常
 */
public class FastDFSException extends CloudAlbumException {
	private static final long serialVersionUID = 6253666203752488394L;
	private static final int ERROR_LEVEL = 50000;
	private static final String ERROR_CATEGORY = "systemError";
	private static final short ERROR_CODE = -301;
	private static final String ERROR_MSG = "FastDFS异常！ %s";
	
	private static String formatMessage(String message) {
		return String.format(ERROR_MSG, message);
	}
	
	public FastDFSException() {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, "FastDFS异常！");
	}
	
	/**
	 * The cause's message is read before the superclass constructor runs, so the cause must not be
	 * null; a cause with no message is formatted as the text "null".
	 */
	public FastDFSException(Throwable cause) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}
	
	public FastDFSException(String category, Throwable cause) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}
	
	public FastDFSException(String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}
	
	public FastDFSException(int level, String message) {
		super(level, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}
	
	public FastDFSException(String category, String message) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(message));
	}
	
	public FastDFSException(short code, String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, code, formatMessage(message));
	}
	
	public FastDFSException(String category, short code, String message) {
		super(ERROR_LEVEL, category, code, formatMessage(message));
	}
	
	public FastDFSException(int level, short code, String message) {
		super(level, ERROR_CATEGORY, code, formatMessage(message));
	}
	
	public FastDFSException(int level, String category, String message) {
		super(level, category, ERROR_CODE, formatMessage(message));
	}
}
