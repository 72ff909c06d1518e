/*
 * Fetches a user's UserSetting from setting/getSetting; the JSON client base class sends the
 * request and parses the reply using the type from getResultType.
 */
package com.xf.cloudalbum.executor.setting;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.bean.UserSetting;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseObject;

import java.lang.reflect.Type;

public class GetSettingExecutor extends CAJsonServiceClientExecutor<CARequest<String>, CAResponseObject<UserSetting>> {
    private static final String endpoint = "setting/getSetting";

    public GetSettingExecutor(String userId, String appId) {
        super(endpoint, appId, new CARequest<>(userId));
    }

    /**
     * The TypeToken is static and created once, as its type does not depend on the request.
     */
    private static final TypeToken<CAResponseObject<UserSetting>> token = new TypeToken<CAResponseObject<UserSetting>>() {
    };

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}
