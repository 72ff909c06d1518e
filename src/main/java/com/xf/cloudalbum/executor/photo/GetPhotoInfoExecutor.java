/*
 * Fetches the PhotoInfo for a single photo id from photo/getPhotoInfo; the JSON client base class
 * posts the request and parses the reply with the type returned by getResultType.
 */
package com.xf.cloudalbum.executor.photo;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseObject;

import java.lang.reflect.Type;

public class GetPhotoInfoExecutor extends CAJsonServiceClientExecutor<CARequest<Long>, CAResponseObject<PhotoInfo>> {
    private static final String endpoint = "photo/getPhotoInfo";

    public GetPhotoInfoExecutor(String userId,String appId, long photoId) {
        super(endpoint, appId, new CARequest<>(userId, "", photoId));
    }

    /**
     * Built once and shared by all instances, since the target type never varies per request.
     */
    private static final TypeToken<CAResponseObject<PhotoInfo>> token = new TypeToken<CAResponseObject<PhotoInfo>>() {
    };

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}
