package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's callback interface (com.tencent.mm.sdk.openapi.IWXAPIEventHandler),
 * implemented by the app's wxapi.WXEntryActivity.
 */
public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
