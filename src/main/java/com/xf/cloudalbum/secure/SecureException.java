/*
 * Defines the security error raised through CloudAlbumException, filling level, category and code
 * with defaults (50000, "systemError", -201) wherever a constructor does not take them. Every
 * constructor except the no-argument one passes its text through formatMessage, so the fixed
 * prefix always comes first.
 */
package com.xf.cloudalbum.secure;

import com.xf.cloudalbum.exception.CloudAlbumException;

public class SecureException extends CloudAlbumException {
	private static final long serialVersionUID = 6253666203752488394L;
	private static final int ERROR_LEVEL = 50000;
	private static final String ERROR_CATEGORY = "systemError";
	private static final short ERROR_CODE = -201;
	private static final String ERROR_MSG = "系统安全异常！ %s";

	/**
	 * Inserts the text after the fixed prefix; a null message yields the text "null", e.g. from a
	 * cause without a message.
	 */
	private static String formatMessage(String message) {
		return String.format(ERROR_MSG, message);
	}

	/**
	 * Uses the fixed text with no trailing detail.
	 */
	public SecureException() {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, "系统安全异常！");
	}

	public SecureException(String category, short code, String message) {
		super(ERROR_LEVEL, category, code, formatMessage(message));
	}

	/**
	 * A null cause throws NullPointerException while the arguments are evaluated.
	 */
	public SecureException(Throwable cause) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}

	public SecureException(String category, Throwable cause) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(cause.getMessage()), cause);
	}

	public SecureException(String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}

	public SecureException(int level, String message) {
		super(level, ERROR_CATEGORY, ERROR_CODE, formatMessage(message));
	}

	public SecureException(String category, String message) {
		super(ERROR_LEVEL, category, ERROR_CODE, formatMessage(message));
	}

	public SecureException(short code, String message) {
		super(ERROR_LEVEL, ERROR_CATEGORY, code, formatMessage(message));
	}

	public SecureException(int level, short code, String message) {
		super(level, ERROR_CATEGORY, code, formatMessage(message));
	}

	public SecureException(int level, String category, String message) {
		super(level, category, ERROR_CODE, formatMessage(message));
	}
}
