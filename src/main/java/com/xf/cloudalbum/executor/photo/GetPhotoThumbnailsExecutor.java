/*
 * Fetches the thumbnails of one photo from photo/getPhotoThumbnails, taking a single photo id and
 * reading the reply as a CAResponseCollection of ThumbnailInfo.
 */
package com.xf.cloudalbum.executor.photo;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.bean.ThumbnailInfo;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseCollection;

import java.lang.reflect.Type;

public class GetPhotoThumbnailsExecutor extends CAJsonServiceClientExecutor<CARequest<Long>, CAResponseCollection<ThumbnailInfo>> {
    private static final String endpoint = "photo/getPhotoThumbnails";

    public GetPhotoThumbnailsExecutor(String userId,String appId, long photoId) {
        super(endpoint, appId, new CARequest<>(userId, "", photoId));
    }

    /**
     * The TypeToken subclass carries the nested generic type CAResponseCollection of
     * ThumbnailInfo, which Gson needs to build ThumbnailInfo elements instead of generic maps.
     */
    private static final TypeToken<CAResponseCollection<ThumbnailInfo>> token = new TypeToken<CAResponseCollection<ThumbnailInfo>>() {
    };

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}
