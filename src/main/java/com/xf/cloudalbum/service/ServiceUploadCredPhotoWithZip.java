/*
 * Uploads one photo as an AES-encrypted zip into the album that cloudAlbum reports through
 * getcropAlbumId, creating that album first only when hascropAlbum() is false. If the inherited
 * addAlbum() fails, execute returns a new response with error code 1. Otherwise upload has
 * zipPhoto resolve the Uri to a file path with getReadFilePath and write takezip.zip beside the
 * photo, then sends that archive with UploadPhotoExecutor. The executor's replies arrive through
 * listener, which fills the shared uploadResonse field that upload returns; zip, read and server
 * failures all use code 3.
 */
package com.xf.cloudalbum.service;

import android.content.ContentResolver;
import android.database.Cursor;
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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.http.util.ByteArrayBuffer;

public class ServiceUploadCredPhotoWithZip extends ServiceAddAlbum<ResponseObject<PhotoInfo>> {
    protected static final String TAG = "ServiceUploadCredPhoto";
    private Uri picFile;
    /**
     * Taken from the system property kzxg.cloudalbum.zip.password, or the literal default when
     * that property is unset; used as the AES password in zipPhoto.
     */
    private String password = System.getProperty("kzxg.cloudalbum.zip.password", "ZIP_PASSWORD");
    private ContentResolver resolver;

    /**
     * The anonymous subclass keeps the generic type CAResponseObject<PhotoInfo> at runtime, so
     * Gson can deserialize the nested PhotoInfo.
     */
    private TypeToken<CAResponseObject<PhotoInfo>> token = new TypeToken<CAResponseObject<PhotoInfo>>(
    ){};
    /**
     * One instance per service object, filled both by listener and by the error branches of
     * upload, and returned as the result.
     */
    private ResponseObject<PhotoInfo> uploadResonse = new ResponseObject<PhotoInfo>();
    /**
     * Given to UploadPhotoExecutor; of its callbacks, only onSegmentInputstream acts.
     */
    private PacketReceiver.IStateListener listener = new PacketReceiver.IStateListener(){

        @Override
        public void onStart(ICloseable requestPacket) {

        }

        @Override
        public void onSegmentInputstream(InputStream inputStream, PacketType type) {
            // Only JSON segments update the result; other packet types pass through untouched.
            if(PacketType.JSON.equals(type)){
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    ByteArrayBuffer outputStream = new ByteArrayBuffer(1024);
                    // Drains the stream in 1024-byte reads until -1, so the whole reply is
                    // collected before parsing.
                    while((len = inputStream.read(buf)) != -1){
                        outputStream.append(buf, 0, len);
                    }
                    // Uses the platform default charset to turn the bytes into text.
                    String json = new String(outputStream.toByteArray());
                    CAResponseObject<PhotoInfo> resp = GsonFactory.SingleTon.create().fromJson(json, token.getType());
                    // Server errors map to code 3 with the server's message; on success only the
                    // data is set.
                    if(resp.isError()){
                        uploadResonse.err(Module.cloudAlbum.getModuleId(), 3);
                        uploadResonse.setMessage(resp.getException().getMessage());
                     }else{
                        uploadResonse.setData(resp.getData());
                     }
                    
                } catch (IOException e) {
                    // An IOException while reading the reply is recorded as code 3 with its
                    // message.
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

    public ServiceUploadCredPhotoWithZip(Uri fileUri, ContentResolver resolver) {
        this.picFile = fileUri;
        this.resolver = resolver;
    }
    
    @Override
    public ResponseObject<PhotoInfo> execute() throws ExecuteException {
        // When cloudAlbum already has the album, album creation is skipped entirely.
        if(cloudAlbum.hascropAlbum()){
            return upload();
        }else{
            ResponseObject<String> response = addAlbum();
            if(!response.isSuccess()){
                ResponseObject<PhotoInfo> errorResponse = new ResponseObject<PhotoInfo>();
                // Code 1 marks the album step; nothing is zipped or sent when it fails.
                errorResponse.err(Module.cloudAlbum.getModuleId(), 1);
                errorResponse.setMessage(response.getMessage());
                return errorResponse;
            }else{
                //上传照片
                return upload();
            }
        }
    }

    private ResponseObject<PhotoInfo> upload() throws ExecuteException {
        // Null means the path could not be resolved or the archive could not be written.
        Uri zipPicFile = zipPhoto();
        if (zipPicFile == null) {
            uploadResonse.err(Module.cloudAlbum.getModuleId(), 3);
            uploadResonse.setMessage("zip pic failure.");
            return uploadResonse;
        }
        String userId = cloudAlbum.getUserId();
        String appId = cloudAlbum.getAppId();
        long albumId = cloudAlbum.getcropAlbumId();
        try {

            FileTypeBinary binary = CloudFileUtils.createBinary(zipPicFile, resolver);
            UploadPhotoExecutor executor =
                    new UploadPhotoExecutor(userId, appId, albumId, zipPicFile.getLastPathSegment(),listener ,binary);
            executor.execute();
        } catch (IOException e) {
            uploadResonse.err(Module.cloudAlbum.getModuleId(), 3);
            uploadResonse.setMessage(e.getMessage());
            Log.e(TAG, "upload pic failure.", e);
        }
        // Returns whatever the listener or the catch block recorded by the time executor.execute()
        // returned.
        return uploadResonse;
    }

    private Uri zipPhoto(){
        String readFilePath = getReadFilePath(picFile);
        if (readFilePath == null) {
            return null;
        }
        String subPicFileString = readFilePath;

        // Example: /sdcard/DCIM/b.jpg gives /sdcard/DCIM/takezip.zip. Without any separator,
        // endIndex is -1 and substring throws an exception that the ZipException catch does not
        // handle.
        int endIndex = subPicFileString.lastIndexOf(File.separator);
        subPicFileString  = subPicFileString.substring(0,endIndex);
        String takePicFileWithZipString =subPicFileString+File.separator +"takezip.zip";
        Uri uri = null;
        try {
            File zipFile = new File(takePicFileWithZipString);
            // Deleting any earlier takezip.zip makes addFiles write a fresh archive rather than
            // append to the old one.
            if (zipFile.exists()){
                zipFile.delete();
            }
            ZipFile takePicFileWithZip = new ZipFile(takePicFileWithZipString); // 要压缩成的文件
          
            
            ArrayList<File> addFiles = new ArrayList<File>();
            File file = new File(readFilePath);
            addFiles.add(file);
            
            // Deflate compression at normal level, with AES-256 encryption keyed by password.
            ZipParameters parameters
                    = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // 设置压缩方法
            
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            // 设置压缩级别
            
            parameters.setEncryptFiles(true);
            // 设置是否加密
            
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            // 设置加密方法
            
            
            parameters.setPassword(password);
            
            // On ZipException the trace is printed and null is returned, which upload turns into
            // "zip pic failure.".
            takePicFileWithZip.addFiles(addFiles, parameters);
             uri = Uri.fromFile(new File(takePicFileWithZipString));
        } catch (ZipException e) {
            e.printStackTrace();
        }
     
        return uri;
    }






    private String getReadFilePath(Uri uri) {

        String path = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // No scheme or file scheme: the Uri's own path is used. Content scheme: the provider is
        // queried. Any other scheme: null.
        if (scheme == null)
            path = uri.getPath();
        else if ("file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor = null;
            try {
                // Projects only _data and reads it from the first row, if there is one.
                cursor = resolver.query(
                        uri,
                        new String[] { "_data" },
                        null, null, null);
                // The finally block still runs on this return, and it does nothing because cursor
                // is null.
                if (cursor == null)
                    return null;
                
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex("_data");
                    // A provider without a _data column gives -1 here, so path stays null.
                    if(index > -1){
                        path = cursor.getString(index);
                    }
                }
                
            }  finally {
                // Releases the cursor whether the lookup succeeded, found nothing or threw.
                if (cursor != null){
                    cursor.close();
                }
            }
        }
        return path;
    }
   

}
