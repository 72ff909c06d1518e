/*
 * Runs the same find-or-create flow as ServiceAddAlbum, but for an album named
 * "<appId>.<albumname>" chosen by the caller. The result is still written to the crop album slots
 * of the shared CloudAlbum, so each call replaces the crop album name and id that other services
 * read.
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

public abstract class ServiceAddAlbumStatiscts<T> implements IExecutor<T> {
    protected static final String TAG = "ServiceAddAlbumByName";
    protected final CloudAlbum cloudAlbum = CloudAlbumConfig.instance.getCloudAlbum();

    /**
     * For example, appId "app1" and albumname "stats" look up and create "app1.stats".
     */
    protected final ResponseObject<String> addAlbum(String albumname) throws ExecuteException {
        String name = cloudAlbum.albumName(albumname);
        String userId = cloudAlbum.getUserId();
        String appId = cloudAlbum.getAppId();
        ResponseObject<String> resonse = new ResponseObject<String>();
        GetAlbumInfoExecutor exec = new GetAlbumInfoExecutor(userId, appId, name);
        CAResponseObject<AlbumInfo> album = exec.execute();
        if (album.isError()) {
            // Set before the id, so the listener fired by cropAlbumId receives this name.
            cloudAlbum.cropAlbumName(name);
            AddAlbumExecutor addExec = new AddAlbumExecutor(userId, appId, name, name, name, AlbumType.APP_ALBUM);
            CAResponseObject<Long> result = addExec.execute();
            if (result.isError()) {
                resonse.err(Module.cloudAlbum.getModuleId(), 3);
                resonse.setMessage(result.getException().getMessage());
                // On failure the crop album name is cleared, so hascropAlbum turns false even if
                // it held another album before.
                cloudAlbum.cropAlbumName(null);
            } else {
                cloudAlbum.cropAlbumId(result.getData());
            }
        } else {
            cloudAlbum.cropAlbumName(album.getData().getName());
            cloudAlbum.cropAlbumId(album.getData().getId());
        }
        return resonse;
    }
}
