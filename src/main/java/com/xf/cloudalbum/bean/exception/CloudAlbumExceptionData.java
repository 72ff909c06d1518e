package com.xf.cloudalbum.bean.exception;

/**
 * The error part of a server answer, as CloudAlbumException describes it: level, category, code
 * and message.
 */
public class CloudAlbumExceptionData {
	private int level;
	private String category;
	private short code;
	private String message;

	public CloudAlbumExceptionData() {
	}

	/**
	 * An error raised on this side; level, category and code keep their defaults.
	 */
	public CloudAlbumExceptionData(String message) {
		this.message = message;
	}

	public CloudAlbumExceptionData(int level, String category, short code, String message) {
		this.level = level;
		this.category = category;
		this.code = code;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

}
