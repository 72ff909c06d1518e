/*
 * Signals malformed BASE64 data as an IOException that carries only a detail message.
 */
package com.quaroren.app.communication.base64;

import java.io.IOException;

/**
 * BASE64数据错误
 */
public class Base64DataException extends IOException {

	private static final long serialVersionUID = -4536059049301767112L;

	public Base64DataException(String detailMessage) {
		super(detailMessage);
	}
}
