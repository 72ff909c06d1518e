/*
 * Sends only the space size and its calcSpaceSize flag to setting/updateSpaceSize, a narrower
 * update than the four-value setting update, and reads a plain CAResponse back.
 */
package com.xf.cloudalbum.executor.setting;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponse;
import com.xf.cloudalbum.param.setting.SettingParam;

import java.lang.reflect.Type;

public class UpdateSpaceSizeExecutor extends CAJsonServiceClientExecutor<CARequest<SettingParam>, CAResponse> {
    private static final String endpoint = "setting/updateSpaceSize";

    public UpdateSpaceSizeExecutor(String userId,String appId, boolean calcSpaceSize, int spaceSize) {
        // Uses the two-argument SettingParam constructor, so the album and thumbnail flags are not
        // supplied, and spaceSize is an int here, not a long.
        super(endpoint,appId, new CARequest<>(userId, "", new SettingParam(calcSpaceSize, spaceSize)));
    }

    private static final TypeToken<CAResponse> token = new TypeToken<CAResponse>() {
    };

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}
