/*
 * Holds one photo on the cloud album server, with the created and updated times inherited from
 * CloudAlbumBean. It records the album it belongs to by id and name, its own id and texts, its
 * width, height and size, the key of the stored picture, and a use count. The fields are
 * package-private and filled by the setters, by code in this package or by deserialization. Every
 * accessor implements IPhotoInfo. AlbumInfo keeps its cover as this concrete class, so a cover
 * read from JSON arrives as a PhotoInfo.
 */
package com.xf.cloudalbum.bean;

public class PhotoInfo extends CloudAlbumBean implements IPhotoInfo {
	private static final long serialVersionUID = -5829716458262381737L;
	String appId;
	String userId;
	/**
	 * The album is recorded twice, by id and by name, and nothing here keeps the two in step.
	 */
	long albumId;
	/**
	 * Unlike AlbumInfo's id, the photo's server id is part of the interface and has a setter.
	 */
	long photoId;
	String albumName;
	String name;
	String title;
	String desc;
	int width;
	int height;
	long size;
	/**
	 * Key of the stored picture in the photo/show and photo/thumb URLs.
	 */
	String photoKey;
	int useCount;

	@Override
	public String getAppId() {
		return appId;
	}

	@Override
	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public long getAlbumId() {
		return albumId;
	}

	@Override
	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	@Override
	public long getPhotoId() {
		return photoId;
	}

	@Override
	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	@Override
	public String getAlbumName() {
		return albumName;
	}

	@Override
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public void setDesc(String desc) {
		this.desc = desc;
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
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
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
	public String getPhotoKey() {
		return photoKey;
	}

	@Override
	public void setPhotoKey(String photoKey) {
		// Setting another key points the photo at a different stored picture; nothing else in the
		// object changes with it.
		this.photoKey = photoKey;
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
