/*
 * Sends a user's full set of setting flags and space size to setting/updateSetting and expects
 * only a plain CAResponse back.
 */
package com.xf.cloudalbum.executor.setting;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponse;
import com.xf.cloudalbum.param.setting.SettingParam;

import java.lang.reflect.Type;

public class UpdateSettingExecutor extends CAJsonServiceClientExecutor<CARequest<SettingParam>, CAResponse> {
    private static final String endpoint = "setting/updateSetting";

    public UpdateSettingExecutor(String userId,String appId, boolean calcSpaceSize, long spaceSize, boolean calcAppAlbum, boolean calcThumb) {
        // The four values go into SettingParam in the order calcSpaceSize, spaceSize,
        // calcAppAlbum, calcThumb; the three booleans are easy to swap, so keep that order when
        // calling.
        super(endpoint,appId, new CARequest<>(userId, "", new SettingParam(calcSpaceSize, spaceSize, calcAppAlbum, calcThumb)));
    }

    private static final TypeToken<CAResponse> token = new TypeToken<CAResponse>() {
    };

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}
