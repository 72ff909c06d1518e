/*
 * Holds one album as the cloud album server describes it, with the created and updated times
 * inherited from CloudAlbumBean. The fields are package-private, so setters, code in this package
 * or Gson fill them. Every accessor except getId implements IAlbumInfo. The cover is kept as a
 * PhotoInfo while the interface methods take and return IPhotoInfo.
 */
package com.xf.cloudalbum.bean;

public class AlbumInfo extends CloudAlbumBean implements IAlbumInfo {
	private static final long serialVersionUID = 4925103718356296514L;
	/**
	 * The server's album id; not part of IAlbumInfo.
	 */
	long id;
	String appId;
	String userId;
	String name;
	String title;
	String desc;
	long size;
	int photoCount;
	/**
	 * A concrete type, so Gson can build the cover from the JSON.
	 */
	PhotoInfo coverPhoto;
	int albumType;
	int useCount;

	/**
	 * There is no setter, so only package code or deserialization can set the id.
	 */
	public long getId() {
		return id;
	}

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
	public long getSize() {
		return size;
	}

	@Override
	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public int getPhotoCount() {
		return photoCount;
	}

	@Override
	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	@Override
	public IPhotoInfo getCoverPhoto() {
		// The stored PhotoInfo is returned as its interface; null when the album has no cover set.
		return coverPhoto;
	}

	@Override
	public void setCoverPhoto(IPhotoInfo photo) {
		// The cast keeps the field concrete. Any other IPhotoInfo implementation throws
		// ClassCastException here, while null passes through unchanged.
		this.coverPhoto = (PhotoInfo) photo;
	}

	@Override
	public int getAlbumType() {
		return albumType;
	}

	@Override
	public void setAlbumType(int albumType) {
		this.albumType = albumType;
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
