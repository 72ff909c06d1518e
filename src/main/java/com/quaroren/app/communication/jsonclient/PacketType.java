package com.quaroren.app.communication.jsonclient;

/**
 * Content of a packet frame; the ordinal is the TYPE byte of the frame.
 */
public enum PacketType {
	JSON,
	STRING,
	BINARY;

	/**
	 * null for a code no type has.
	 */
	public static PacketType get(int code) {
		PacketType[] types = values();
		return code >= 0 && code < types.length ? types[code] : null;
	}
}
