/*
 * Lists one page of the user's albums within a single app through album/getAllUserAlbumsByApp.
 * Although the result is albums, the request payload reuses GetAlbumPhotosParam, built by its
 * getAllUserAlbums factory from the page index and length, and the reply is typed as a
 * CAResponseCollection of AlbumInfo.
 */
package com.xf.cloudalbum.executor.album;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.bean.AlbumInfo;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseCollection;
import com.xf.cloudalbum.param.album.GetAlbumPhotosParam;

import java.lang.reflect.Type;

/**
 * 获取用户在该应用下的所有相册
 * 
 */
public class GetAllUserAlbumsByAppExecutor
		extends CAJsonServiceClientExecutor<CARequest<GetAlbumPhotosParam>, CAResponseCollection<AlbumInfo>> {

	private static final String endpoint = "album/getAllUserAlbumsByApp";
	private static final TypeToken<CAResponseCollection<AlbumInfo>> token = new TypeToken<CAResponseCollection<AlbumInfo>>() {
	};

	/**
	 * 获取用户在该应用下的所有相册
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param pageIndex 要获取的第几页
	 * @param pageLength 每页的个数
	 */
	public GetAllUserAlbumsByAppExecutor(String userId, String appId, int pageIndex, int pageLength) {
		// Unlike the all-albums call, the request carries the actual appId rather than an empty
		// string.
		super(endpoint, appId,
				new CARequest<GetAlbumPhotosParam>(userId, appId,
						GetAlbumPhotosParam.getAllUserAlbums(pageIndex, pageLength)));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
