/*
 * Pages through an album's photos in ascending time order via album/getAlbumPhotosAtTimeAsc. The
 * constructor turns the album id and paging values into a GetAlbumPhotosParam through its
 * getAlbumPhotos factory, and the reply is typed as a CAResponseCollection of PhotoInfo.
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
 * 根据id获取相册下所有照片根据时间升序
 * 
 */
public class GetAlbumPhotosAtTimeAscExecutor
		extends CAJsonServiceClientExecutor<CARequest<GetAlbumPhotosParam>, CAResponseCollection<PhotoInfo>> {

	private static final String endpoint = "album/getAlbumPhotosAtTimeAsc";
	private static final TypeToken<CAResponseCollection<PhotoInfo>> token = new TypeToken<CAResponseCollection<PhotoInfo>>() {
	};

	/**
	 * 获取相册下的所有照片根据时间升序
	 * @param userId 用户名称
	 * @param appId 应用ID
	 * @param albumId 要获取相册的id
	 * @param pageIndex 要获取的第几页
	 * @param pageLength 每页的个数
	 */
	public GetAlbumPhotosAtTimeAscExecutor(String userId, String appId, long albumId, int pageIndex, int pageLength) {
		// The sort order lives only in the endpoint path; the payload built here is the same one
		// the other photo-listing executors send.
		super(endpoint, appId,
				new CARequest<GetAlbumPhotosParam>(userId, appId,
						GetAlbumPhotosParam.getAlbumPhotos(albumId, pageIndex, pageLength)));
	}

	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
