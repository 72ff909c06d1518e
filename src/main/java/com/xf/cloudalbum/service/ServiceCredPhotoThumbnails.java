/*
 * Turns a photo id into a thumbnail Uri using two server calls. After the same crop-album check,
 * info fetches the photo's details and then thumbnails asks for that photo's thumbnail list. The
 * first thumbnail's URL is parsed into a Uri. A failed album creation, photo lookup or thumbnail
 * lookup, or an empty list, each returns a ResponseObject with error code 1 and a message, while
 * ExecuteException from the executors still propagates.
 */
package com.xf.cloudalbum.service;

import android.net.Uri;

import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.bean.ThumbnailInfo;
import com.xf.cloudalbum.communication.CAResponseCollection;
import com.xf.cloudalbum.communication.CAResponseObject;
import com.xf.cloudalbum.executor.photo.GetPhotoInfoExecutor;
import com.xf.cloudalbum.executor.photo.GetPhotoThumbnailsExecutor;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;

import java.util.Collection;

/**
 * @ClassName: ServiceCredPhotoThumbnails
 * @Description:服务，获取用户证件照片缩略图url
 */
public class ServiceCredPhotoThumbnails  extends ServiceAddAlbum<ResponseObject<Uri>>{

	protected static final String TAG = "ServiceCredPhotoInfo";

	private final long photoId;

	public ServiceCredPhotoThumbnails(final String photoId) {
		// Parsing happens once here, so a non-numeric id throws NumberFormatException before any
		// request is made.
		this.photoId = Long.parseLong(photoId);
	}
	
	@Override
	public ResponseObject<Uri> execute() throws ExecuteException {
		
		if(!cloudAlbum.hascropAlbum()){
			ResponseObject<String> aresponse = addAlbum();
			if(!aresponse.isSuccess()){
				ResponseObject<Uri> response = new ResponseObject<Uri>();
				response.err(Module.cloudAlbum.getModuleId(),1);
				response.setMessage(aresponse.getMessage());
				return response;
			}
		}

		return info();
	}
	
	/**
	 * @Title: info
	 * @Description: 获取相册图片信息，再取其缩略图
	 */
	private ResponseObject<Uri> info() throws ExecuteException{
		
		final String userId = cloudAlbum.getUserId();
		
		final String appId = cloudAlbum.getAppId();
		
		final GetPhotoInfoExecutor exec = new GetPhotoInfoExecutor(userId, appId, photoId);
		
		final CAResponseObject<PhotoInfo> photoresponse = exec.execute();
		
		if(photoresponse.isError()){
			ResponseObject<Uri> response = new ResponseObject<Uri>();
			response.err(Module.cloudAlbum.getModuleId(),1);
			response.setMessage(photoresponse.getException().getMessage());
			return response;
		}else{
			// Passes the id read back in the photo info rather than the field, so the thumbnail
			// query uses the id as the server reported it.
			return thumbnails(photoresponse.getData().getPhotoId(), userId, appId);
		}
	}
	private ResponseObject<Uri> thumbnails(final long photoId, final String userId, final String appId)throws ExecuteException{
		final GetPhotoThumbnailsExecutor exec = new GetPhotoThumbnailsExecutor(userId, appId, photoId);
		
		final CAResponseCollection<ThumbnailInfo> photoresponse = exec.execute();
		
		if(photoresponse.isError()){
			ResponseObject<Uri> response = new ResponseObject<Uri>();
			response.err(Module.cloudAlbum.getModuleId(),1);
			response.setMessage(photoresponse.getException().getMessage());
			return response;
		}else{
			ResponseObject<Uri> response = new ResponseObject<Uri>();
			final Collection<ThumbnailInfo> thumbnails = photoresponse.getData();
			// An empty list is treated as an error, which also keeps iterator().next() below from
			// throwing NoSuchElementException.
			if(thumbnails.isEmpty()){
				response.err(Module.cloudAlbum.getModuleId(),1);
				response.setMessage("empty thumbnails");
				return response;
			}
			// Only the first thumbnail the collection yields is used, so which size is returned
			// depends on the collection's iteration order.
			response.setData(Uri.parse(thumbnails.iterator().next().getThumbUrl()));
			return response;
		}
		
	}

}
