/*
 * Carries the four fields for creating an album. They are set only by the constructor and have no
 * accessors.
 */
package com.xf.cloudalbum.param.album;

/**
 * 创建相册的参数
 */
public class AddAlbumParam {
	String albumName;
	String albumTitle;
	String albumDesc;
	/**
	 * One of AlbumType.
	 */
	int albumType;

	public AddAlbumParam(String albumName, String albumTitle, String albumDesc, int albumType) {
		this.albumName = albumName;
		this.albumTitle = albumTitle;
		this.albumDesc = albumDesc;
		this.albumType = albumType;
	}

}
