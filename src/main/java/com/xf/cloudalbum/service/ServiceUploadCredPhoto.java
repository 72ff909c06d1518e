/*
 * Uploads one image Uri into the user's crop album. execute ensures the album exists, then upload
 * builds a binary from the Uri through CloudFileUtils and runs UploadPhotoExecutor with the
 * listener. The listener reads the JSON reply segment, decodes it with Gson into
 * CAResponseObject<PhotoInfo>, and copies the data or the error into uploadResonse. upload returns
 * that same field, so the result holds whatever the listener had written by the time exec.execute
 * returned.
 */
package com.xf.cloudalbum.service;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.communication.CAResponseObject;
import com.xf.cloudalbum.executor.photo.UploadPhotoExecutor;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.GsonFactory;
import com.quaroren.app.communication.jsonclient.ICloseable;
import com.quaroren.app.communication.jsonclient.PacketReceiver;
import com.quaroren.app.communication.jsonclient.PacketType;
import com.quaroren.app.communication.packet.FileTypeBinary;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class ServiceUploadCredPhoto extends ServiceAddAlbum<ResponseObject<PhotoInfo>> {
	
	protected static final String TAG = "ServiceUploadCredPhoto";

	/**
	 * The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can rebuild
	 * the nested PhotoInfo instead of a raw map.
	 */
	private TypeToken<CAResponseObject<PhotoInfo>> token = new TypeToken<CAResponseObject<PhotoInfo>>(){};
	/**
	 * Shared state: the listener writes into this object and upload returns it.
	 */
	private ResponseObject<PhotoInfo> uploadResonse = new ResponseObject<PhotoInfo>();
	
	private Uri picFile;
	private ContentResolver resolver;
	public ServiceUploadCredPhoto(final Uri file, final ContentResolver resolver){
		this.picFile = file;
		this.resolver = resolver;
		
	}
	/**
	 * Only the segment callback does any work; the start, end and close callbacks are empty.
	 */
	private PacketReceiver.IStateListener listener = new PacketReceiver.IStateListener(){
		@Override
		public void onStart(final ICloseable closer) {
		}
		@Override
		public void onSegmentInputstream(InputStream stream, PacketType type) {
			// Segments of any other packet type are ignored and leave the response untouched.
			if (PacketType.JSON.equals(type)) {
				try {
					final byte[] buffer = new byte[1024];
					// ByteArrayBuffer grows past its initial 1024 capacity, so a reply longer than
					// the read buffer is gathered over several loop passes.
					final ByteArrayBuffer outputStream = new ByteArrayBuffer(1024);
					int len;
					while (-1 != (len = stream.read(buffer))) {
						outputStream.append(buffer,0,len);
					}
					// The bytes are decoded with the platform default charset.
					final String json = new String(outputStream.toByteArray());
					
					final CAResponseObject<PhotoInfo> uploadResponse = GsonFactory.SingleTon.create().fromJson(json, token.getType());
					if (uploadResponse.isError()) {
						// Error code 3 marks upload failures, as distinct from code 1, which is
						// used when album creation fails.
						uploadResonse.err(Module.cloudAlbum.getModuleId(), 3);
						uploadResonse.setMessage(uploadResponse.getException().getMessage());
						
					}else{
						uploadResonse.setData(uploadResponse.getData());
					}
				} catch (IOException e) {
					uploadResonse.err(Module.cloudAlbum.getModuleId(), 3);
					uploadResonse.setMessage(e.getMessage());
					Log.e(TAG, "upload pic failure.", e);
				}
			}
		}
		@Override
		public void onEnd() {
		}
		@Override
		public void close() throws IOException {
		}
	};
	@Override
	public ResponseObject<PhotoInfo> execute() throws ExecuteException {
		
		if(!cloudAlbum.hascropAlbum()){
			ResponseObject<String> aresponse = addAlbum();
			if(!aresponse.isSuccess()){
				ResponseObject<PhotoInfo> response = new ResponseObject<PhotoInfo>();
				response.err(Module.cloudAlbum.getModuleId(),1);
				response.setMessage(aresponse.getMessage());
				return response;
			}
		}

		return upload();
	}
	/**
	 * 给用户新上传证件图片
	 */
	private ResponseObject<PhotoInfo> upload() throws ExecuteException {
		
		final String userId = cloudAlbum.getUserId();
		
		final String appId = cloudAlbum.getAppId();
		
		final long albumId = cloudAlbum.getcropAlbumId();
				
		try {
			final FileTypeBinary fileBinary = CloudFileUtils.createBinary(picFile, resolver);
			
			final UploadPhotoExecutor exec = new UploadPhotoExecutor(
					userId, appId, albumId, picFile.getLastPathSegment(), listener, fileBinary);
			exec.execute();
			
			
		} catch (IOException e) {
			// An IOException while building the binary becomes error code 3 on the shared response
			// rather than being thrown.
			uploadResonse.err(Module.cloudAlbum.getModuleId(), 3);
			uploadResonse.setMessage(e.getMessage());
			Log.e(TAG, "upload pic failure.", e);
		}
		return uploadResonse;
		
	}
}
