package com.quaroren.app.communication.packet;

import java.io.InputStream;

/**
 * One file to upload: its type, its content and the number of bytes to send from it.
 */
public class FileTypeBinary {

	private final PacketUploadFileType type;

	private final InputStream inputStream;

	private final long length;

	public FileTypeBinary(PacketUploadFileType type, InputStream in, long length) {
		this.type = type;
		this.inputStream = in;
		this.length = length;
	}

	public PacketUploadFileType getType() {
		return type;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public long getLength() {
		return length;
	}
}
