/*
 * Changes a photo's title and description through photo/updatePhoto and expects only the plain
 * CAResponse back, with no data payload.
 */
package com.xf.cloudalbum.executor.photo;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponse;
import com.xf.cloudalbum.param.photo.UpdatePhotoParam;

import java.lang.reflect.Type;

public class UpdatePhotoExecutor extends CAJsonServiceClientExecutor<CARequest<UpdatePhotoParam>, CAResponse> {
    private static final String endpoint = "photo/updatePhoto";

    public UpdatePhotoExecutor(String userId,String appId,long photoId, String title, String desc) {
        // Photo id, title and description are bundled into one UpdatePhotoParam, since the request
        // carries a single payload object.
        super(endpoint,appId, new CARequest<>(userId, "", new UpdatePhotoParam(photoId, title, desc)));
    }

    private static final TypeToken<CAResponse> token = new TypeToken<CAResponse>() {
    };

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}
