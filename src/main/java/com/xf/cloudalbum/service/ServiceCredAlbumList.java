/*
 * Lists photos of the shared crop album, creating the album first when no crop album name is
 * recorded. A failed creation becomes a collection carrying the error message instead of a thrown
 * exception.
 */
package com.xf.cloudalbum.service;

import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.bean.exception.CloudAlbumExceptionData;
import com.xf.cloudalbum.communication.CAResponseCollection;
import com.xf.cloudalbum.executor.album.GetAlbumPhotosExecutor;
import com.xf.cloudalbum.param.album.GetAlbumPhotosParam;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;

import java.util.HashMap;
import java.util.Map;

public class ServiceCredAlbumList extends ServiceAddAlbum<CAResponseCollection<PhotoInfo>> {
	protected static final String TAG = "ServiceCredPhotoInfo";
	private int count=1;
	private GetAlbumPhotosParam param;
	public ServiceCredAlbumList(int count){
		this.count=count;
	}
	/**
	 * count stays 1 but is unused, since param is already set.
	 */
	public ServiceCredAlbumList(GetAlbumPhotosParam param){
		this.param=param;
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
		String appId=cloudAlbum.getAppId();
		// Built lazily so the album id read here is the one addAlbum just stored; once built, the
		// param is kept, so later executes reuse the same album id and paging.
		if(param==null){
			Map<String,String> fields=new HashMap<String,String> (1);
			fields.put("createdTime", "desc");
			// Sorts newest first by createdTime, from page 0 with count photos, and sets no
			// search.
			param=GetAlbumPhotosParam.getAlbumPhotos(cloudAlbum.getcropAlbumId(), null, fields, 0, count);
		}
		GetAlbumPhotosExecutor exec=new  GetAlbumPhotosExecutor(appId, param);
		return exec.execute();
	}
	
	

}
