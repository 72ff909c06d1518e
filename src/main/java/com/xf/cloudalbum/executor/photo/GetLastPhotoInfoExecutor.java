/*
 * Fetches one PhotoInfo from the photo/getLastPhotoInfo endpoint, keyed by an album id rather than
 * a photo id; the base class sends the request and parses the reply into the type given by
 * getResultType.
 */
package com.xf.cloudalbum.executor.photo;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseObject;

import java.lang.reflect.Type;

public class GetLastPhotoInfoExecutor extends CAJsonServiceClientExecutor<CARequest<Long>, CAResponseObject<PhotoInfo>> {
    private static final String endpoint = "photo/getLastPhotoInfo";

    public GetLastPhotoInfoExecutor(String userId,String appId, long albumId) {
        super(endpoint, appId, new CARequest<>(userId, "", albumId));
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument PhotoInfo at runtime, which a
     * plain class literal would lose.
     */
    private static final TypeToken<CAResponseObject<PhotoInfo>> token = new TypeToken<CAResponseObject<PhotoInfo>>() {
    };

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}
