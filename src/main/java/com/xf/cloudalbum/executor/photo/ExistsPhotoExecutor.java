/*
 * Asks the photo/existsPhoto endpoint whether a photo id exists, and tells the JSON client base
 * class to read the reply as a CAResponseObject wrapping a Boolean.
 */
package com.xf.cloudalbum.executor.photo;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseObject;

import java.lang.reflect.Type;

public class ExistsPhotoExecutor extends CAJsonServiceClientExecutor<CARequest<Long>, CAResponseObject<Boolean>> {
    private static final String endpoint = "photo/existsPhoto";

    public ExistsPhotoExecutor(String appId, long photoId) {
        // Unlike the other photo executors, no user id is passed, so the request is built from the
        // photo id alone.
        super(endpoint, appId, new CARequest<>(photoId));
    }

    private static final TypeToken<CAResponseObject<Boolean>> token = new TypeToken<CAResponseObject<Boolean>>() {
    };

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}
