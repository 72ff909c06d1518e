/*
 * Changes an album's title and description by posting an UpdateAlbum payload to album/updateAlbum,
 * with the user and app ids in the request; getResultType declares a plain CAResponse as the
 * reply.
 */
package com.xf.cloudalbum.executor.album;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponse;
import com.xf.cloudalbum.param.album.UpdateAlbum;

import java.lang.reflect.Type;

/**
 * 更新相册
 * 
 */
public class UpdateAlbumExecutor extends CAJsonServiceClientExecutor<CARequest<UpdateAlbum>, CAResponse> {

	private static final String endpoint = "album/updateAlbum";
	private static final TypeToken<CAResponse> token = new TypeToken<CAResponse>() {
	};

	/**
	 * 更新相册
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param albumId 要修改相册的id
	 * @param albumTitle 要修改的相册标题
	 * @param albumDesc 要修改的相册描述
	 */
	public UpdateAlbumExecutor(String userId, String appId, long albumId, String albumTitle, String albumDesc) {
		// The album id selects the target, and the title and description are passed as given to
		// the UpdateAlbum constructor that takes a long and two strings.
		super(endpoint, appId,
				new CARequest<UpdateAlbum>(userId, appId, new UpdateAlbum(albumId, albumTitle, albumDesc)));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}
}
