/*
 * Fetches one album's details by numeric id from album/getAlbumInfoById, sending the id as a Long
 * payload and expecting an AlbumInfo inside a CAResponseObject.
 */
package com.xf.cloudalbum.executor.album;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.bean.AlbumInfo;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseObject;

import java.lang.reflect.Type;

/**
 * 通过Id获取用户的相册信息
 * 
 */
public class GetAlbumInfoByIdExecutor extends CAJsonServiceClientExecutor<CARequest<Long>, CAResponseObject<AlbumInfo>> {

	private static final String endpoint = "album/getAlbumInfoById";
	/**
	 * Keeps the nested generic CAResponseObject<AlbumInfo> available at runtime, where erasure
	 * would otherwise reduce it to the raw class.
	 */
	private static final TypeToken<CAResponseObject<AlbumInfo>> token = new TypeToken<CAResponseObject<AlbumInfo>>() {
	};

	/**
	 * 通过Id获取用户的相册信息
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param albumId 要获取信息的相册id
	 */
	public GetAlbumInfoByIdExecutor(String userId, String appId, long albumId) {
		super(endpoint, appId, new CARequest<Long>(userId, appId, albumId));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
