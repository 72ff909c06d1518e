/*
 * Accessor contract for a photo record: owning app, user and album, ids, naming text, pixel
 * dimensions, byte size, a photo key and a use count. It consists only of getter and setter pairs.
 */
package com.xf.cloudalbum.bean;

public interface IPhotoInfo {

	String getAppId();

	void setAppId(String appId);

	String getUserId();

	void setUserId(String userId);

	long getAlbumId();

	void setAlbumId(long albumId);

	long getPhotoId();

	void setPhotoId(long photoId);
	
	String getAlbumName();

	void setAlbumName(String albumName);

	String getName();

	void setName(String name);

	String getTitle();

	void setTitle(String title);

	String getDesc();

	void setDesc(String desc);

	int getWidth();

	void setWidth(int width);

	int getHeight();

	void setHeight(int height);

	long getSize();

	void setSize(long size);

	String getPhotoKey();

	void setPhotoKey(String photoKey);

	int getUseCount();

	void setUseCount(int useCount);

}
