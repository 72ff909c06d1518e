package com.quaroren.app.communication.packet;

/**
 * 包常量
 */
public class PacketConstants {
	/** SOH */
	public static final byte SOH = 0x01;

	/** STX */
	public static final byte STX = 0x02;

	/** ETX */
	public static final byte ETX = 0x03;

	/** CTX */
	public static final byte[] CTX ={0x0f,0x00,0x0f,0x00};
	/** version major */
	public static final byte VER_MAJOR = 1;

	/** version minor */
	public static final byte VER_MINOR = 0;

	/** MAGICNUMBER */
	public static final int MAGICNUMBER = 0x1234;	

	/** none trancode */
	public static final byte ENCODETYPE_NONE = 0x00;

	/**
	 * This class holds only constants. The private constructor prevents instances and subclasses.
	 */
	private PacketConstants() {
	}
}
