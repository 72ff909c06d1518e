/*
 * Holds a thumbnail's height, width, size, full address and use count, exposed through
 * IThumbnailInfo. It does not extend CloudAlbumBean, so it carries no created or updated time,
 * unlike the album and photo holders.
 */
package com.xf.cloudalbum.bean;

public class ThumbnailInfo implements IThumbnailInfo {
	int height;
	int width;
	long size;
	/**
	 * Full address of the thumbnail picture on the server.
	 */
	String thumbUrl;
	int useCount;

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public String getThumbUrl() {
		return thumbUrl;
	}

	@Override
	public void setThumbUrl(String thumbUrl) {
		// Stored as given, with no check that it is a well-formed address.
		this.thumbUrl = thumbUrl;
	}

	@Override
	public int getUseCount() {
		return useCount;
	}

	@Override
	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}

}
