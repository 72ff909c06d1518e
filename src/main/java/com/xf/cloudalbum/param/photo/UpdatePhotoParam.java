/*
 * The new title and description for photo photoId, all set at construction.
 */
package com.xf.cloudalbum.param.photo;

/**
 * 更新照片的参数
 */
public class UpdatePhotoParam {
	long photoId;
	String title;
	String desc;

	public UpdatePhotoParam(long photoId, String title, String desc) {
		this.photoId = photoId;
		this.title = title;
		this.desc = desc;
	}

}
