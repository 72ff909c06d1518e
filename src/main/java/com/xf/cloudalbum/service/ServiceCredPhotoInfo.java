/*
 * Fetches the details of one photo by id, first making sure the crop album exists. execute checks
 * cloudAlbum.hascropAlbum and calls the inherited addAlbum when it is missing. If addAlbum fails,
 * execute returns an error response carrying its message. Otherwise info queries the photo with
 * the user and app ids from cloudAlbum and wraps either the photo data or the request's exception
 * message in a ResponseObject.
 */
package com.xf.cloudalbum.service;

import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.communication.CAResponseObject;
import com.xf.cloudalbum.executor.photo.GetPhotoInfoExecutor;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;

/**
 * @ClassName: ServiceCredPhotoInfo
 * @Description:服务，获取用户证件照片信息
 */
public  class ServiceCredPhotoInfo  extends ServiceAddAlbum<ResponseObject<PhotoInfo>>{

	protected static final String TAG = "ServiceCredPhotoInfo";

	private final long photoId;

	public ServiceCredPhotoInfo(final String photoId) {
		// Long.parseLong throws NumberFormatException for a null or non-numeric id, so bad input
		// fails when the object is built, before any network call.
		this.photoId = Long.parseLong(photoId);
	}
	
	@Override
	public ResponseObject<PhotoInfo> execute() throws ExecuteException {
		
		if(!cloudAlbum.hascropAlbum()){
			ResponseObject<String> aresponse = addAlbum();
			if(!aresponse.isSuccess()){
				ResponseObject<PhotoInfo> response = new ResponseObject<PhotoInfo>();
				// Error code 1 under the cloudAlbum module id marks both album-creation and lookup
				// failures in this class, so only the message tells them apart.
				response.err(Module.cloudAlbum.getModuleId(),1);
				response.setMessage(aresponse.getMessage());
				return response;
			}
		}

		return info();
	}
	
	/**
	 * @Title: info
	 * @Description: 获取相册图片信息
	 */
	private ResponseObject<PhotoInfo> info() throws ExecuteException{
		
		final String userId = cloudAlbum.getUserId();
		
		final String appId = cloudAlbum.getAppId();
		
		final GetPhotoInfoExecutor exec = new GetPhotoInfoExecutor(userId, appId, photoId);
		
		final CAResponseObject<PhotoInfo> photoresponse = exec.execute();
		
		if(photoresponse.isError()){
			ResponseObject<PhotoInfo> response = new ResponseObject<PhotoInfo>();
			response.err(Module.cloudAlbum.getModuleId(),1);
			response.setMessage(photoresponse.getException().getMessage());
			return response;
		}else{
			ResponseObject<PhotoInfo> response = new ResponseObject<PhotoInfo>();
			response.setData(photoresponse.getData());
			return response;
		}
	}

}
