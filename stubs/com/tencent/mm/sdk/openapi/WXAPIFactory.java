package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.quaroren.stubs.server.OAuthHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory) and, behind the
 * IWXAPI it makes, for the WeChat app on the phone.
 * <p>
 * The WeChat app counts as installed when the system property {@value #ACCOUNT} names the WeChat
 * account signed in on the phone; without it registerApp and sendReq fail as they do without WeChat.
 * An authorization request (SendAuth.Req) of a registered app gets a one-time code from WeChat's
 * OAuth service (OAuthHandler of the replacement server, which also knows the app ids registered
 * there), and WeChat starts the app's &lt;package&gt;.wxapi.WXEntryActivity with that code and the
 * request's state, as the real WeChat does once the user agrees. The code is all the app gets: the
 * user's ids come only from exchanging it at the OAuth service.
 */
public final class WXAPIFactory {

	/** System property: the WeChat account signed in on the phone; unset means WeChat is not installed. */
	public static final String ACCOUNT = "wechat.account";

	/** API level of the WeChat this stands in for (the first one that shares to the timeline). */
	private static final int SUPPORT_API = 0x21020001;

	private static final String EXTRA_AUTH_CODE = "wechat.sendauth.code";
	private static final String EXTRA_AUTH_STATE = "wechat.sendauth.state";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context.getApplicationContext(), appId);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;
		private final String appId;
		private boolean registered;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		private static boolean installed() {
			return System.getProperty(ACCOUNT) != null;
		}

		@Override
		public boolean registerApp(String appId) {
			registered = installed() && this.appId.equals(appId);
			return registered;
		}

		@Override
		public int getWXAppSupportAPI() {
			return installed() ? SUPPORT_API : 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!registered || !installed() || !(req instanceof SendAuth.Req)) {
				return false;
			}
			String code = OAuthHandler.issueCode(appId, System.getProperty(ACCOUNT), ((SendAuth.Req) req).scope);
			if (code == null) {
				return false;
			}
			Intent answer = new Intent();
			answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra(EXTRA_AUTH_CODE, code);
			answer.putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String code = intent.getStringExtra(EXTRA_AUTH_CODE);
			if (code == null) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = SendAuth.Resp.ErrCode.ERR_OK;
			resp.code = code;
			resp.state = intent.getStringExtra(EXTRA_AUTH_STATE);
			handler.onResp(resp);
			return true;
		}
	}
}
