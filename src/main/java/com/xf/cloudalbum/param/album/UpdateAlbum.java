package com.xf.cloudalbum.param.album;

/**
 * 更新相册的参数: a new cover photo (album/updateAlbumCover) or a new title and description
 * (album/updateAlbum).
 */
public class UpdateAlbum {
	long albumId;
	long coverPhotoId;
	String title;
	String desc;

	public UpdateAlbum(long albumId, long coverPhotoId) {
		this.albumId = albumId;
		this.coverPhotoId = coverPhotoId;
	}

	public UpdateAlbum(long albumId, String title, String desc) {
		this.albumId = albumId;
		this.title = title;
		this.desc = desc;
	}

}
