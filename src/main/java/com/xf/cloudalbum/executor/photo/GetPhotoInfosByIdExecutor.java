/*
 * Fetches PhotoInfo records for several photo ids in one call to photo/getPhotoInfosById, with the
 * reply read as a CAResponseCollection rather than a single object.
 */
package com.xf.cloudalbum.executor.photo;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseCollection;

import java.lang.reflect.Type;
import java.util.Collection;

public class GetPhotoInfosByIdExecutor extends CAJsonServiceClientExecutor<CARequest<Collection<Long>>, CAResponseCollection<PhotoInfo>> {
    private static final String endpoint = "photo/getPhotoInfosById";

    public GetPhotoInfosByIdExecutor(String userId,String appId, Collection<Long> photoIds) {
        // The whole collection becomes the request payload, and duplicates or an empty collection
        // are not filtered here.
        super(endpoint, appId, new CARequest<>(userId, "", photoIds));
    }

    private static final TypeToken<CAResponseCollection<PhotoInfo>> token = new TypeToken<CAResponseCollection<PhotoInfo>>() {
    };

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}
