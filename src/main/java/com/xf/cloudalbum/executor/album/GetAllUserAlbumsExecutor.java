package com.xf.cloudalbum.executor.album;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.bean.AlbumInfo;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseCollection;
import com.xf.cloudalbum.param.album.GetAlbumPhotosParam;

import java.lang.reflect.Type;

/**
 * 获取用户下所有相册
 * 
 */
public class GetAllUserAlbumsExecutor
		extends CAJsonServiceClientExecutor<CARequest<GetAlbumPhotosParam>, CAResponseCollection<AlbumInfo>> {

	/**
	 * Differs from the per-app list only in this path and in the body's app id.
	 */
	private static final String endpoint = "album/getAllUserAlbums";
	/**
	 * Same result type as the per-app album list.
	 */
	private static final TypeToken<CAResponseCollection<AlbumInfo>> token = new TypeToken<CAResponseCollection<AlbumInfo>>() {
	};

	/**
	 * 获取用户下所有相册
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param pageIndex 要获取的第几页
	 * @param pageLength 每页的个数
	 */
	public GetAllUserAlbumsExecutor(String userId, String appId, int pageIndex, int pageLength) {
		// the request body carries an empty app id so albums of every app are returned
		super(endpoint, appId,
				new CARequest<GetAlbumPhotosParam>(userId, "",
						GetAlbumPhotosParam.getAllUserAlbums(pageIndex, pageLength)));
	}

	/**
	 * Parse target for one page of albums; paging values come from the same factory as the per-app
	 * list.
	 */
	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
