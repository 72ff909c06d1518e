package com.xf.cloudalbum.bean;

import java.util.Date;

/**
 * Base of the server's records: when each was created and last updated. Gson reads both from
 * epoch milliseconds.
 */
public abstract class CloudAlbumBean implements ICloudAlbumBean {
	private static final long serialVersionUID = 2086482365183957730L;
	Date createdTime;
	Date updatedTime;

	@Override
	public Date getCreatedTime() {
		return createdTime;
	}

	@Override
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	@Override
	public Date getUpdatedTime() {
		return updatedTime;
	}

	@Override
	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

}
