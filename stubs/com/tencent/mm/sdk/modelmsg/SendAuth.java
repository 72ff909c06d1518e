package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's authorization messages (com.tencent.mm.sdk.modelmsg.SendAuth):
 * the request asks the signed-in WeChat user to authorize the app for a scope, the answer carries
 * the one-time code the app exchanges for the user's ids at WeChat's OAuth service, and the request's
 * state.
 */
public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String code;
		/** The state of the request this answers, as the request gave it. */
		public String state;
	}
}
