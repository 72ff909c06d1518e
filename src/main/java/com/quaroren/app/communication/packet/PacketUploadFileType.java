package com.quaroren.app.communication.packet;

/*
 * file type for upload list
 */
public enum PacketUploadFileType {

	/**
	 * Declaration order sets ordinal(). Reordering changes the ordinals of existing types.
	 */
	JPG,
	BMP,
	PNG
	
}
