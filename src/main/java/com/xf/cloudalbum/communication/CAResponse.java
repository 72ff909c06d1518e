package com.xf.cloudalbum.communication;

import com.xf.cloudalbum.bean.exception.CloudAlbumExceptionData;

/**
 * Answer of the cloud album server. The call failed exactly when it carries an exception.
 */
public class CAResponse {
	private CloudAlbumExceptionData exception;

	public boolean isError() {
		return exception != null;
	}

	public CloudAlbumExceptionData getException() {
		return exception;
	}

	public void setException(CloudAlbumExceptionData exception) {
		this.exception = exception;
	}

}
