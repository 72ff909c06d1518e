package com.xf.cloudalbum.param.photo;

/**
 * 上传照片的参数: the album to add to and the new photo's name, title and description. The
 * picture itself follows the JSON in its own packet.
 */
public class UploadPhotoParam {
	long albumId;
	String name;
	String title;
	String desc;

	public UploadPhotoParam(long albumId, String name, String title, String desc) {
		this.albumId = albumId;
		this.name = name;
		this.title = title;
		this.desc = desc;
	}

}
