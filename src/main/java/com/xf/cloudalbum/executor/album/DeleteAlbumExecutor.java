/*
 * Sends an album id to album/deleteAlbum, with the user and app as context; the reply type is a
 * bare CAResponse with no payload.
 */
package com.xf.cloudalbum.executor.album;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponse;

import java.lang.reflect.Type;

/**
 * 删除相册
 * 
 */
public class DeleteAlbumExecutor extends CAJsonServiceClientExecutor<CARequest<Long>, CAResponse> {

	private static final String endpoint = "album/deleteAlbum";
	private static final TypeToken<CAResponse> token = new TypeToken<CAResponse>() {
	};

	/**
	 * 删除相册
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param albumId 相册id
	 */
	public DeleteAlbumExecutor(String userId, String appId, long albumId) {
		// The primitive album id is boxed into a Long so it fits the CARequest<Long> payload slot.
		super(endpoint, appId, new CARequest<Long>(userId, appId, Long.valueOf(albumId)));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}
}
