/*
 * Asks album/existsAlbumByName whether the user already has an album with the given name, sending
 * the name as the sole payload and expecting a Boolean wrapped in CAResponseObject.
 */
package com.xf.cloudalbum.executor.album;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseObject;

import java.lang.reflect.Type;

/**
 * 判断相册名是否存在
 * 
 */
public class ExistsAlbumByNameExecutor extends CAJsonServiceClientExecutor<CARequest<String>, CAResponseObject<Boolean>> {

	private static final String endpoint = "album/existsAlbumByName";
	/**
	 * Captures CAResponseObject<Boolean> as a full generic Type so getResultType can return it
	 * despite erasure.
	 */
	private static final TypeToken<CAResponseObject<Boolean>> token = new TypeToken<CAResponseObject<Boolean>>() {
	};

	/**
	 * 判断相册名是否存在
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param albumName 要判断的相册名称
	 */
	public ExistsAlbumByNameExecutor(String userId, String appId, String albumName) {
		super(endpoint, appId, new CARequest<String>(userId, appId, albumName));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
