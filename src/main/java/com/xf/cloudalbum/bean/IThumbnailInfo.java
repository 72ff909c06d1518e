/*
 * Accessor contract for a thumbnail: pixel dimensions, byte size, URL and use count.
 */
package com.xf.cloudalbum.bean;

public interface IThumbnailInfo {

	int getHeight();

	void setHeight(int height);

	int getWidth();

	void setWidth(int width);

	long getSize();

	void setSize(long size);

	String getThumbUrl();

	void setThumbUrl(String thumbUrl);

	int getUseCount();

	void setUseCount(int useCount);

}
