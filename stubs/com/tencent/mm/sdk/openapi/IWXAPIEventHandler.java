package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's callback interface (com.tencent.mm.sdk.openapi.IWXAPIEventHandler),
 * implemented by the app's wxapi.WXEntryActivity. onReq is for requests WeChat itself starts,
 * which this stand-in never sends; it is here because every implementer of the real interface has it.
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
