/*
 * Unchecked base exception that carries a numeric level, a text category and a short code beside
 * the message, with overloads that set any subset of them. Fields a constructor does not set keep
 * their defaults: level 0, empty category and code -100. getData copies the four current values,
 * including changes made by the setters, into a CloudAlbumExceptionData.
 */
package com.xf.cloudalbum.exception;

import com.xf.cloudalbum.bean.exception.CloudAlbumExceptionData;

/**
 * CloudAlbum异常
 */
public class CloudAlbumException extends RuntimeException {
	private static final long serialVersionUID = 6341170345407545964L;
	private int level = 0; // 级别
	private String category = ""; // 异常分类
	private short code = -100; // 错误代码
	
	public CloudAlbumException(int level, String message) {
		super(message);
		this.level = level;
	}
	
	public CloudAlbumException(int level, String category, String message) {
		super(message);
		this.level = level;
		this.category = category;
	}
	
	public CloudAlbumException(int level, String category, short code, String message) {
		super(message);
		this.level = level;
		this.category = category;
		this.code = code;
	}
	
	public CloudAlbumException(int level, String category, short code, String message, Throwable cause) {
		super(message, cause);
		this.level = level;
		this.category = category;
		this.code = code;
	}
	
	public CloudAlbumException(int level, short code, String message) {
		super(message);
		this.level = level;
		this.code = code;
	}
	
	public CloudAlbumException(String message) {
		super(message);
	}
	
	public CloudAlbumException(String category, String message) {
		super(message);
		this.category = category;
	}
	
	public CloudAlbumException(String category, short code, String message) {
		super(message);
		this.category = category;
		this.code = code;
	}
	
	/**
	 * An int literal such as (5, "m") resolves to the (int level, String) constructor and leaves
	 * code at -100; a (short) cast is needed to reach this one.
	 */
	public CloudAlbumException(short code, String message) {
		super(message);
		this.code = code;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public short getCode() {
		return code;
	}

	public void setCode(short code) {
		this.code = code;
	}

	
	public CloudAlbumExceptionData getData(){
		return new CloudAlbumExceptionData(getLevel(),getCategory(),getCode(),getMessage());
	}
}
