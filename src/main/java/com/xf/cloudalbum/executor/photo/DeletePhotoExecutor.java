/*
 * Sends a photo id to the photo/deletePhoto endpoint through the JSON service client base class,
 * and names the plain CAResponse type so the base class can parse the reply.
 */
package com.xf.cloudalbum.executor.photo;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponse;

import java.lang.reflect.Type;

public class DeletePhotoExecutor extends CAJsonServiceClientExecutor<CARequest<Long>, CAResponse> {
    private static final String endpoint = "photo/deletePhoto";

    public DeletePhotoExecutor(String userId,String appId, long photoId) {
        // The request carries the user id, an empty string and the photo id as its payload.
        super(endpoint,appId, new CARequest<>(userId, "", photoId));
    }

    private static final TypeToken<CAResponse> token = new TypeToken<CAResponse>() {
    };

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}
