package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI), made by
 * WXAPIFactory.
 */
public interface IWXAPI {

	/** Registers the app id with WeChat; false when WeChat is not installed. */
	boolean registerApp(String appId);

	/** API level of the installed WeChat, 0 when it is not installed. */
	int getWXAppSupportAPI();

	/** Hands the request to WeChat; false when WeChat cannot take it. */
	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer from the intent WeChat started the app's WXEntryActivity with. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
