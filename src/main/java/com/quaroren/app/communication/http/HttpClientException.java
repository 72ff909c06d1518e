package com.quaroren.app.communication.http;

/**
 * The http client could not be had: the factory was not set up, or the client not built.
 */
public class HttpClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpClientException(String message) {
		super(message);
	}
}
