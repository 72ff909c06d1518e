/*
 * Wraps a PhotoInfo so that Collections.sort can order photos by creation time, oldest first.
 */
package com.xf.cloudalbum.service.bufferable;

import com.xf.cloudalbum.bean.PhotoInfo;

public class PhotoInfoCompareByTime implements Comparable<PhotoInfoCompareByTime> {
	PhotoInfoCompareByTime(PhotoInfo photoInfo) {
		super();
		this.photoInfo = photoInfo;
	}

	private final PhotoInfo photoInfo;

	public int compareTo(PhotoInfoCompareByTime another) {
		// A null argument, or one holding no photo, counts as later, so this object sorts before
		// it.
		if ((another == null) || (another.photoInfo == null)
				|| (photoInfo.getCreatedTime().before(another.photoInfo.getCreatedTime())))
			return -1;
		else if ((photoInfo.getCreatedTime().after(another.photoInfo.getCreatedTime())))
			return 1;
		return 0;
	}

	public PhotoInfo getPhotoInfo() {
		return photoInfo;
	}

}
