/*
 * Fetches an album's details by name rather than by id, posting the name to album/getAlbumInfo and
 * typing the reply as a CAResponseObject that carries an AlbumInfo.
 */
package com.xf.cloudalbum.executor.album;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.bean.AlbumInfo;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseObject;

import java.lang.reflect.Type;

/**
 * 获取用户的相册信息
 * 
 */
public class GetAlbumInfoExecutor extends CAJsonServiceClientExecutor<CARequest<String>, CAResponseObject<AlbumInfo>> {

	private static final String endpoint = "album/getAlbumInfo";
	private static final TypeToken<CAResponseObject<AlbumInfo>> token = new TypeToken<CAResponseObject<AlbumInfo>>() {
	};

	/**
	 * 获取用户的相册信息
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param albumName 要获取信息的相册名称
	 */
	public GetAlbumInfoExecutor(String userId, String appId, String albumName) {
		// The album name string is the whole payload; the user and app ids go into the same
		// CARequest alongside it.
		super(endpoint, appId, new CARequest<String>(userId, appId, albumName));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
