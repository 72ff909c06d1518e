/*
 * Deletes one photo by its numeric id. execute makes sure the crop album exists via addAlbum and
 * turns a failure into a CAResponse whose exception holds the album error message. Otherwise
 * delete passes the user id, app id and photo id to DeletePhotoExecutor and returns its response
 * unchanged.
 */
package com.xf.cloudalbum.service;

import com.xf.cloudalbum.bean.exception.CloudAlbumExceptionData;
import com.xf.cloudalbum.communication.CAResponse;
import com.xf.cloudalbum.executor.photo.DeletePhotoExecutor;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;

/**
 * @ClassName: ServiceDeleteAlbumPicture
 * @Description:服务，删除用户证件照片
 */
public class ServiceDeleteAlbumPicture extends ServiceAddAlbum<CAResponse> {

	protected static final String TAG = "ServiceDeleteAlbumPicture";
	private long deleteId;
	/**
	 * 删除用户证件，根据用户证件图片的编号
	 */
	public ServiceDeleteAlbumPicture(final long id) {
		this.deleteId = id;
	}

	@Override
	public CAResponse execute() throws ExecuteException {

		// The album check runs even for a delete, so a user without the crop album gets one
		// created before the delete request is sent.
		if(!cloudAlbum.hascropAlbum()){
			ResponseObject<String> aresponse = addAlbum();
			if(!aresponse.isSuccess()){
				CAResponse response = new CAResponse();
				CloudAlbumExceptionData exception = new CloudAlbumExceptionData(aresponse.getMessage());
				response.setException(exception);
				return response;
			}
		}
		return delete();
	}
	
	/**
	 * @Title: delete
	 * @Description: 删除证件照片
	 * @throws ExecuteException
	 */
	private CAResponse delete() throws ExecuteException{
		final String appId = cloudAlbum.getAppId();
		final String userId = cloudAlbum.getUserId();
		
		final DeletePhotoExecutor exec = new DeletePhotoExecutor(userId, appId, deleteId);
		
		// The executor's CAResponse is returned as is, so any error it reports reaches the caller
		// without being rewrapped.
		return exec.execute();
	}

}
