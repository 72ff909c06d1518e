/*
 * Accessor contract for an album record: owning app and user, naming text, byte size, photo count,
 * cover photo, album type and use count. It consists only of getter and setter pairs;
 * implementations hold the state.
 */
package com.xf.cloudalbum.bean;

public interface IAlbumInfo{

	String getAppId();

	void setAppId(String appId);

	String getUserId();

	void setUserId(String userId);

	String getName();

	void setName(String name);

	String getTitle();

	void setTitle(String title);

	String getDesc();

	void setDesc(String desc);

	/**
	 * 相册大小
	 */
	long getSize();

	void setSize(long size);
	/**
	 * 相片个数
	 */
	int getPhotoCount();

	void setPhotoCount(int photoCount);

	/**
	 * 封面相片信息
	 */
	IPhotoInfo getCoverPhoto();

	void setCoverPhoto(IPhotoInfo photo);

	int getAlbumType();

	void setAlbumType(int albumType);

	int getUseCount();

	void setUseCount(int useCount);

}
