/*
 * Checks through album/existsAlbumByTitle whether a title is already used: the title alone is the
 * payload, and the reply is typed as a CAResponseObject holding a Boolean.
 */
package com.xf.cloudalbum.executor.album;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseObject;

import java.lang.reflect.Type;

/**
 * 判断相册标题是否存在
 * 
 */
public class ExistsAlbumByTitleExecutor extends CAJsonServiceClientExecutor<CARequest<String>, CAResponseObject<Boolean>> {

	private static final String endpoint = "album/existsAlbumByTitle";
	private static final TypeToken<CAResponseObject<Boolean>> token = new TypeToken<CAResponseObject<Boolean>>() {
	};

	/**
	 * 判断相册标题是否存在
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param albumTitle 要判断的相册标题
	 */
	public ExistsAlbumByTitleExecutor(String userId, String appId, String albumTitle) {
		// The bare title string is the whole payload; the user and app ids travel beside it in the
		// CARequest.
		super(endpoint, appId, new CARequest<String>(userId, appId, albumTitle));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
