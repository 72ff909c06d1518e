/*
 * Retrieves one page of an album's photos from album/getAlbumPhotos, with no ordering named in the
 * path. Two constructors exist: one builds the GetAlbumPhotosParam from an album id and paging
 * values, the other accepts a ready-made param and wraps it with the single-argument CARequest
 * constructor, passing no user id. Both feed the same endpoint and reply type.
 */
package com.xf.cloudalbum.executor.album;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseCollection;
import com.xf.cloudalbum.param.album.GetAlbumPhotosParam;

import java.lang.reflect.Type;

/**
 * 根据id获取相册下所有照片
 * 
 */
public class GetAlbumPhotosExecutor
		extends CAJsonServiceClientExecutor<CARequest<GetAlbumPhotosParam>, CAResponseCollection<PhotoInfo>> {

	private static final String endpoint = "album/getAlbumPhotos";
	private static final TypeToken<CAResponseCollection<PhotoInfo>> token = new TypeToken<CAResponseCollection<PhotoInfo>>() {
	};

	/**
	 * 获取相册下的所有照片
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param albumId 要获取相册的id
	 * @param pageIndex 要获取的第几页
	 * @param pageLength 每页的个数
	 */
	public GetAlbumPhotosExecutor(String userId, String appId, long albumId, int pageIndex, int pageLength) {
		super(endpoint, appId,
				new CARequest<GetAlbumPhotosParam>(userId, appId,
						GetAlbumPhotosParam.getAlbumPhotos(albumId, pageIndex, pageLength)));
	}

	/**
	 * 获取相册下的所有照片
	 * @param appId 应用ID
	 * @param param 查询所需的参数
	 */
	public GetAlbumPhotosExecutor(String appId, GetAlbumPhotosParam param) {
		// Here appId reaches only the superclass; the CARequest is built from param alone, with no
		// userId argument.
		super(endpoint, appId, new CARequest<GetAlbumPhotosParam>(param));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
