package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's answer base class (com.tencent.mm.sdk.modelbase.BaseResp): the
 * answer IWXAPI.handleIntent hands to the app's IWXAPIEventHandler, with WeChat's result code.
 */
public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
}
