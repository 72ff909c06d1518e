/*
 * Integer codes for the two album kinds, numbered 1 and 2.
 */
package com.xf.cloudalbum.bean;

public interface AlbumType {
	/**
	 * APP图集
	 */
	int APP_ALBUM = 0x01;
	/**
	 * 用户自定义相册
	 */
	int USER_ALBUM = 0x02;
}
