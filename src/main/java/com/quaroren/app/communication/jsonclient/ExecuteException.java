package com.quaroren.app.communication.jsonclient;

/**
 * An executor failed; getCause() is the original failure (IO, protocol, JSON or HTTP status).
 */
public class ExecuteException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExecuteException(Throwable cause) {
		super(cause);
	}

	public ExecuteException(String message, Throwable cause) {
		super(message, cause);
	}
}
