/*
 * Asks setting/existsSetting whether a stored setting exists for a user, with the reply read as a
 * CAResponseObject wrapping a Boolean.
 */
package com.xf.cloudalbum.executor.setting;

import com.google.gson.reflect.TypeToken;
import com.xf.cloudalbum.communication.CAJsonServiceClientExecutor;
import com.xf.cloudalbum.communication.CARequest;
import com.xf.cloudalbum.communication.CAResponseObject;

import java.lang.reflect.Type;

public class ExistsSettingExecutor extends CAJsonServiceClientExecutor<CARequest<String>, CAResponseObject<Boolean>> {
    private static final String endpoint = "setting/existsSetting";

    public ExistsSettingExecutor(String userId, String appId) {
        // Only the user id goes into the request, through the one-argument CARequest constructor,
        // while appId goes to the base class.
        super(endpoint, appId, new CARequest<>(userId));
    }

    private static final TypeToken<CAResponseObject<Boolean>> token = new TypeToken<CAResponseObject<Boolean>>() {
    };

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}
