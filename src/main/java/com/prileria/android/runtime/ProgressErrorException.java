package com.prileria.android.runtime;

/**
 * A failure of a task, with the text its progress shows for it.
 */
public class ProgressErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String dlgMessage;

	public ProgressErrorException(String message, String dlgMessage) {
		super(message);
		this.dlgMessage = dlgMessage;
	}

	public ProgressErrorException(String message, String dlgMessage, Throwable cause) {
		super(message, cause);
		this.dlgMessage = dlgMessage;
	}

	public String getDlgMessage() {
		return dlgMessage;
	}
}
