/*
 * Lists a page of the shared crop album's photos, creating the album first when no crop album name
 * is recorded, and returns a failed creation as an error-carrying collection.
 */
package com.xf.cloudalbum.service;

import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.bean.exception.CloudAlbumExceptionData;
import com.xf.cloudalbum.communication.CAResponseCollection;
import com.xf.cloudalbum.executor.album.GetAlbumPhotosExecutor;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;

public class ServiceCredAlbumListSimple extends ServiceAddAlbum<CAResponseCollection<PhotoInfo>> {
	protected static final String TAG = "ServiceCredPhotoInfo";
	/**
	 * Field initializers read the user and app ids once at construction, so later changes to the
	 * shared CloudAlbum are not seen; the album id, by contrast, is read on each list call.
	 */
	private String userId=cloudAlbum.getUserId();
	private String appId=cloudAlbum.getAppId();
	private int pageIndex;
	private int pageLength;
	public ServiceCredAlbumListSimple(){
		// Defaults of -1 and Integer.MAX_VALUE are passed unchanged to the executor.
		this(-1,Integer.MAX_VALUE);
	}
	public ServiceCredAlbumListSimple(int pageIndex,int len){
		this.pageIndex=pageIndex;
		this.pageLength=len;
	}
	
	@Override
	public CAResponseCollection<PhotoInfo> execute() throws ExecuteException {
		CAResponseCollection<PhotoInfo> collection;
		if(!cloudAlbum.hascropAlbum()){
			ResponseObject<String> albumResponse=this.addAlbum();
			if(!albumResponse.isSuccess()){
				collection=new CAResponseCollection<PhotoInfo>();
				CloudAlbumExceptionData exception=new CloudAlbumExceptionData(albumResponse.getMessage());
				collection.setException(exception);
				return collection ;
			}
		}
		collection=this.list();
		return collection;
	}

	
	private CAResponseCollection<PhotoInfo> list() throws ExecuteException{
		GetAlbumPhotosExecutor exec=new  GetAlbumPhotosExecutor(userId, appId,cloudAlbum.getcropAlbumId(),pageIndex,pageLength);
		return exec.execute();
	}
	
	

}
