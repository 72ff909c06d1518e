/*
 * Returns the details of the last photo in the user's crop album. After ensuring the album exists,
 * list reads the album id from cloudAlbum and hands the user id, app id and album id to
 * GetLastPhotoInfoExecutor. The executor's CAResponseObject is returned directly.
 */
package com.xf.cloudalbum.service;

import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.bean.exception.CloudAlbumExceptionData;
import com.xf.cloudalbum.communication.CAResponseObject;
import com.xf.cloudalbum.executor.photo.GetLastPhotoInfoExecutor;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;

/**
 * @ClassName: ServiceLastCredAlbum
 * @Description:获取相册中图片
 */
public class ServiceLastCredAlbum extends ServiceAddAlbum<CAResponseObject<PhotoInfo>>{

	protected static final String TAG = "ServiceCredPhotoInfo";

	@Override
	public CAResponseObject<PhotoInfo> execute() throws ExecuteException {
		
		// list reads the album id from cloudAlbum, so the album is created first when it is
		// missing.
		if(!cloudAlbum.hascropAlbum()){
			ResponseObject<String> aresponse = addAlbum();
			if(!aresponse.isSuccess()){
				CAResponseObject<PhotoInfo> response = new CAResponseObject<PhotoInfo>();
				// Album failures come back in the same CAResponseObject type as executor results,
				// with the message wrapped in CloudAlbumExceptionData.
				CloudAlbumExceptionData exception = new CloudAlbumExceptionData(aresponse.getMessage());
				response.setException(exception);
				return response;
			}
		}

		return  list();
	}
	
	/**
	 * @Title: list
	 * @Description: 获取相册中最后一张图片信息
	 */
	private CAResponseObject<PhotoInfo> list() throws ExecuteException{
		
		final String appId = cloudAlbum.getAppId();
		
		final String userId = cloudAlbum.getUserId();
		
		final long albumId = cloudAlbum.getcropAlbumId();
		
		final GetLastPhotoInfoExecutor exec = new GetLastPhotoInfoExecutor(userId, appId, albumId);
		
		return exec.execute();
	}
}
