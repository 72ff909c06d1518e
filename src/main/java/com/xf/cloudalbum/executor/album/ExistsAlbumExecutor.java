/*
 * Queries album/existsAlbum with an album id to learn whether that album exists for the user; the
 * constructor fills the request, and getResultType names CAResponseObject<Boolean> as the reply
 * type.
 */
package com.xf.cloudalbum.executor.album;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseObject;

import java.lang.reflect.Type;

/**
 * 判断相册是否存在
 * 
 */
public class ExistsAlbumExecutor extends CAJsonServiceClientExecutor<CARequest<Long>, CAResponseObject<Boolean>> {

	private static final String endpoint = "album/existsAlbum";
	private static final TypeToken<CAResponseObject<Boolean>> token = new TypeToken<CAResponseObject<Boolean>>() {
	};

	/**
	 * 判断相册是否存在
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param albumId 要判断的相册id
	 */
	public ExistsAlbumExecutor(String userId, String appId, long albumId) {
		// Autoboxing turns the long id into the Long payload expected by CARequest<Long>.
		super(endpoint, appId, new CARequest<Long>(userId, appId, albumId));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
