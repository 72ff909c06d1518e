package com.quaroren.app.communication.http;

/**
 * The server answered with a status outside 2xx; getErrorcode() is that status.
 */
public class HttpResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorcode;

	public HttpResponseException(int statusCode, String reason) {
		super(statusCode + " " + reason);
		this.errorcode = statusCode;
	}

	public int getErrorcode() {
		return errorcode;
	}
}
