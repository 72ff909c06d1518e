/*
 * Base for executors that first make sure the shared crop album exists: addAlbum looks up
 * "<appId>.cropface" and, if the lookup reports an error, creates it as an app album, then records
 * the name and id in the shared CloudAlbum.
 */
package com.xf.cloudalbum.service;

import com.xf.cloudalbum.bean.AlbumInfo;
import com.xf.cloudalbum.bean.AlbumType;
import com.xf.cloudalbum.communication.CAResponseObject;
import com.xf.cloudalbum.executor.album.AddAlbumExecutor;
import com.xf.cloudalbum.executor.album.GetAlbumInfoExecutor;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.IExecutor;

public abstract class ServiceAddAlbum<T> implements IExecutor<T> {
	protected static final String TAG = "ServiceAddAlbum";
	protected final CloudAlbum cloudAlbum = CloudAlbumConfig.instance.getCloudAlbum();

	protected final ResponseObject<String> addAlbum() throws ExecuteException {
		String name=cloudAlbum.albumName("cropface");
		String userId=cloudAlbum.getUserId();
		String appId=cloudAlbum.getAppId();
		ResponseObject<String> resonse =new ResponseObject<String>();
		GetAlbumInfoExecutor exec = new GetAlbumInfoExecutor(userId,appId, name);
		CAResponseObject<AlbumInfo> album = exec.execute();
		// Any lookup error, not only a missing album, leads to a create attempt.
		if (album.isError()) {
			// Stored before the id is set, so the listener fired by cropAlbumId sees this name.
			cloudAlbum.cropAlbumName(name);
			AddAlbumExecutor addExec = new AddAlbumExecutor(userId,appId, name, name, name, AlbumType.APP_ALBUM);
			CAResponseObject<Long> result = addExec.execute();
			if (result.isError()) {
				resonse.err(Module.cloudAlbum.getModuleId(), 3);
				resonse.setMessage(result.getException().getMessage());
				// Clearing the name makes hascropAlbum false, so a later call retries.
				cloudAlbum.cropAlbumName(null);
			}else{
				cloudAlbum.cropAlbumId(result.getData());
			}
		}else{
			cloudAlbum.cropAlbumName(album.getData().getName());
			cloudAlbum.cropAlbumId(album.getData().getId());
		}
		return resonse;
	}
}
