/*
 * Makes a photo the cover of an album by posting both ids to album/updateAlbumCover; the ids are
 * wrapped in an UpdateAlbum payload, and the reply is a CAResponse with no result value.
 */
package com.xf.cloudalbum.executor.album;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponse;
import com.xf.cloudalbum.param.album.UpdateAlbum;

import java.lang.reflect.Type;

/**
 * 转换一张照片成为相册封面
 * 
 */
public class UpdateAlbumCoverExecutor extends CAJsonServiceClientExecutor<CARequest<UpdateAlbum>, CAResponse> {

	private static final String endpoint = "album/updateAlbumCover";
	private static final TypeToken<CAResponse> token = new TypeToken<CAResponse>() {
	};

	/**
	 * 转换一张照片成为相册封面
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param albumId 要修改相册的id
	 * @param photoId 作为封面的照片id
	 */
	public UpdateAlbumCoverExecutor(String userId, String appId, long albumId, long photoId) {
		// This uses the two-long UpdateAlbum constructor; the title-and-description update reuses
		// the same class through a different constructor.
		super(endpoint, appId, new CARequest<UpdateAlbum>(userId, appId, new UpdateAlbum(albumId, photoId)));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
