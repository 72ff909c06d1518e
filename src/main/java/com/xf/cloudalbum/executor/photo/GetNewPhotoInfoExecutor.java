/*
 * Fetches a PhotoInfo from the photo/getNewPhotoInfo endpoint for a user, and the request needs no
 * photo or album id.
 */
package com.xf.cloudalbum.executor.photo;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseObject;

import java.lang.reflect.Type;

public class GetNewPhotoInfoExecutor extends CAJsonServiceClientExecutor<CARequest<String>, CAResponseObject<PhotoInfo>> {
    private static final String endpoint = "photo/getNewPhotoInfo";

    public GetNewPhotoInfoExecutor(String userId, String appId) {
        // The user id fills both the first argument and the payload, so the request type is
        // CARequest of String rather than of Long.
        super(endpoint, appId, new CARequest<>(userId, "", userId));
    }

    private static final TypeToken<CAResponseObject<PhotoInfo>> token = new TypeToken<CAResponseObject<PhotoInfo>>() {
    };

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}
