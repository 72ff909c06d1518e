/*
 * Uploads an image to the crop album after packing it into an AES-256 encrypted zip. upload calls
 * zipPhoto, which resolves the Uri to a filesystem path with getReadFilePath and writes
 * takezip.zip in the image's directory. The zip's Uri is then uploaded through
 * UploadPhotoExecutor, and the listener fills uploadResonse from the JSON reply. A zip or I/O
 * failure yields error code 3 on that shared response, and a failed album creation yields code 1.
 */
package com.xf.cloudalbum.service;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.http.util.ByteArrayBuffer;

public class ServiceUploadCredPhotoByLoginWithZip extends ServiceAddAlbum<ResponseObject<PhotoInfo>> {
	
	protected static final String TAG = "ServiceUploadCredPhoto";

	private TypeToken<CAResponseObject<PhotoInfo>> token = new TypeToken<CAResponseObject<PhotoInfo>>(){};
	private ResponseObject<PhotoInfo> uploadResonse = new ResponseObject<PhotoInfo>();
	
	private Uri picFile;
	private ContentResolver resolver;
	/**
	 * The zip password comes from the system property kzxg.cloudalbum.login.zip.password, with a
	 * built-in default when the property is unset, and is read once per instance.
	 */
	private String password = System.getProperty("kzxg.cloudalbum.login.zip.password", "ZIP_PASSWORD_PLACEHOLDER");
	public ServiceUploadCredPhotoByLoginWithZip(final Uri file, final ContentResolver resolver){
		this.picFile = file;
		this.resolver = resolver;
		
	}
	private PacketReceiver.IStateListener listener = new PacketReceiver.IStateListener(){
		@Override
		public void onStart(final ICloseable closer) {
		}
		@Override
		public void onSegmentInputstream(InputStream stream, PacketType type) {
			if (PacketType.JSON.equals(type)) {
				try {
					final byte[] buffer = new byte[1024];
					final ByteArrayBuffer outputStream = new ByteArrayBuffer(1024);
					int len;
					while (-1 != (len = stream.read(buffer))) {
						outputStream.append(buffer,0,len);
					}
					final String json = new String(outputStream.toByteArray());
					
					final CAResponseObject<PhotoInfo> uploadResponse = GsonFactory.SingleTon.create().fromJson(json, token.getType());
					if (uploadResponse.isError()) {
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
		
		// There is no hascropAlbum check here, so album creation is attempted on every upload; if
		// it fails, execute stops before zipping with error code 1.
		ResponseObject<String> aresponse = addAlbum();
		if(!aresponse.isSuccess()){
			ResponseObject<PhotoInfo> response = new ResponseObject<PhotoInfo>();
			response.err(Module.cloudAlbum.getModuleId(),1);
			response.setMessage(aresponse.getMessage());
			return response;
		}

		return upload();
	}
	/**
	 * 给用户新上传证件图片
	 */
	private ResponseObject<PhotoInfo> upload() throws ExecuteException {
		
		// zipPhoto returns null when the path can't be resolved or zip4j fails, and upload reports
		// that as "zip pic failure.".
		final Uri picUri = zipPhoto();
		if (picUri == null) {
			uploadResonse.err(Module.cloudAlbum.getModuleId(), 3);
			uploadResonse.setMessage("zip pic failure.");
			return uploadResonse;
		}
		
		final String userId = cloudAlbum.getUserId();
		
		final String appId = cloudAlbum.getAppId();
		
		final long albumId = cloudAlbum.getcropAlbumId();
				
		try {
			final FileTypeBinary fileBinary = CloudFileUtils.createBinary(picUri, resolver);
			
			final UploadPhotoExecutor exec = new UploadPhotoExecutor(
					userId, appId, albumId, picUri.getLastPathSegment(), listener, fileBinary);
			exec.execute();
			
			
		} catch (IOException e) {
			uploadResonse.err(Module.cloudAlbum.getModuleId(), 3);
			uploadResonse.setMessage(e.getMessage());
			Log.e(TAG, "upload pic failure.", e);
		}
		return uploadResonse;
		
	}
	
	/**
	 * @Title: zipPhoto
	 * @Description:压缩证件照片
	 */
	private Uri zipPhoto(){
		Uri uri = null;
		
		// Zipping needs a real file path, so a content Uri is mapped through MediaStore, and a
		// path that can't be resolved makes zipPhoto return null.
		final String sysFileString = getReadFilePath(picFile);
		if (sysFileString == null) {
			return null;
		}
		
		String picFileString = sysFileString;
		
		final int index = picFileString.lastIndexOf(File.separator);
		
		// Keeps only the parent directory, e.g. /sdcard/DCIM/a.jpg gives /sdcard/DCIM, so the zip
		// is written beside the image.
		picFileString = picFileString.substring(0, index);
		
		final String picFileWithZipString = picFileString +File.separator +"takezip.zip";
		
		try {
			
			final File existFile = new File(picFileWithZipString);
			
			// Any earlier takezip.zip is removed first so the archive holds only the current image
			// rather than entries left from a previous run.
			if(existFile.exists()){
				existFile.delete();
			}
			
			// Initiate ZipFile object with the path/name of the zip file.    
			final ZipFile zipFile = new ZipFile(picFileWithZipString);
		    
			// Initiate Array List to add files to be archived into zip file    
			final ArrayList<File> filesToAdd = new ArrayList<File>();    
			
			final File pic = new File(sysFileString);
			filesToAdd.add(pic);    
		    
			final ZipParameters parameters = new ZipParameters();    
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // set compression method to deflate compression    
			
			//设置压缩等级
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			 
			//设置加密
			parameters.setEncryptFiles(true);    
			
			//AES加密
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			// With 256-bit AES encryption, the receiver needs the same password to open the entry.
			parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			
			parameters.setPassword(password);    
			
			// Add files to the zip   
			zipFile.addFiles(filesToAdd, parameters);    
			
			// Reached only when addFiles succeeds; on ZipException the stack trace is printed and
			// uri stays null.
			uri = Uri.fromFile(new File(picFileWithZipString));
		}catch (ZipException e) {    
			e.printStackTrace();    
		}    
		return uri;
	}
	
	
	
	/**
	 * Maps a Uri to a filesystem path. A Uri with no scheme or the file scheme yields its path
	 * directly, and a content Uri is looked up in the MediaStore DATA column. A null Uri or any
	 * other scheme yields null.
	 */
	private String getReadFilePath(final Uri uri){
		String path = null;
    	if(null!=uri){
    		
    		final String scheme = uri.getScheme();
    		if(null == scheme){
    			path = uri.getPath();
    		}else{
    			if("file".equals(scheme)){
    				path = uri.getPath();
    			}else if("content".equals(scheme)){
    				Cursor cursor = resolver.query(uri, 
    						new String[]{MediaStore.Images.Media.DATA}, 
    						null, null, null);
    				if(null!=cursor){
    					// An empty cursor or a missing DATA column leaves path null, and a
    					// non-null cursor is closed in every case.
    					if(cursor.moveToFirst()){
							final int colIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							if(colIdx>-1){
								path = cursor.getString(colIdx); 
							}
						}
    					cursor.close();
    				}
    			}
    		}
    	}
		return path;
	}
}
