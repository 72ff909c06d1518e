/*
 * Links the user's WeChat account through the WeChat OAuth login. wxAccessToken sends a SendAuth
 * request carrying a fresh random state. The returned code arrives as an EventWxAccessToken
 * through the listener registered on RememberMe, and URLUserInfo trades it over HTTP for a token,
 * openid and unionid. The ids are saved in RememberMe, the token and its lifetime stay in this
 * single enum instance, and the ICredcamWxListener set by setWxListener hears success or failure.
 * onCreate must run before any request, since it creates api and registers that listener.
 */
package com.quaroren.kzxg.wxapi;

import android.content.Context;
import android.util.Log;

import com.prileria.android.events.FilteredListener;
import com.prileria.android.runtime.ProgressAsyncTask;
import com.prileria.android.utils.TaskUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quaroren.app.communication.jsonclient.GsonFactory;
import com.quaroren.credentials.camera.security.RememberMe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

public enum CredcamWxManager {

	instance;

	private final static String TAG = "CredcamWxManager";
	private IWXAPI api;
	/**
	 * Runs the whole exchange inside the event callback, on whichever thread delivers the event.
	 * Any IOException, including the one fetch raises for a refused code, skips the RememberMe
	 * update and goes to onWXBindFailure. With no listener set, the outcome is only logged or
	 * stored.
	 */
	private FilteredListener<EventWxAccessToken> wxBindlistener = new FilteredListener<EventWxAccessToken>() {
		@Override
		protected void handleTypedEvent(EventWxAccessToken event) {
			try {
				// The secret comes from the system property kzxg.wx.app.secret when it is set,
				// otherwise from the fixed default.
				URLUserInfo urlinfo = new URLUserInfo("YOUR_WX_APP_ID",event.getCode(),System.getProperty("kzxg.wx.app.secret", "YOUR_WX_APP_SECRET"));
				WXUserInfo userinfo = urlinfo.fetch();

				RememberMe remember = RememberMe.get();
				remember.wxCredcamUnionID(userinfo.getUnionid());
				remember.wxCredcamOpenID(userinfo.getOpenid());

				expires_in = userinfo.expires_in;
				access_token = userinfo.access_token;

				if (wxListener != null) {
					wxListener.onWXBinded();
				}
			} catch (IOException e) {
				Log.e(TAG, "fetch wx user info failure.", e);
				if (wxListener != null) {
					wxListener.onWXBindFailure(e);
				}
			}
		}
	};
	private long time_access_token;

	public boolean hasBindedWx() {
		return RememberMe.get().isWxCredcamRegisted();
	}

	public void bindWxUnionID() {
		wxAccessToken();
	}

	private String access_token;
	private int expires_in;

	/**
	 * True while the token is non-blank and the time is before time_access_token plus the lifetime
	 * less a five-second margin; with expires_in 7200 the cutoff is time_access_token + 7195000
	 * ms.
	 */
	private boolean isValidateAccessToken() {
		return StringUtils.isNotBlank(access_token)
				&& System.currentTimeMillis() < time_access_token
						+ ((expires_in - 5) * 1000);
	}

	private final static String SNAPI_USERINFO = "snsapi_userinfo";
	private ProgressAsyncTask<Void, Integer, ?> task;

	private String req_state;

	/**
	 * Each call replaces req_state with a new 16-character value, so only the answer to the newest
	 * request passes isReqState. The result is whatever sendReq reports, and api is null until
	 * onCreate has run.
	 */
	protected boolean wxAccessToken() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = SNAPI_USERINFO;
		req_state = RandomStringUtils.randomAlphanumeric(16);
		req.state = req_state;
		return api.sendReq(req);
	}

	/**
	 * True only for the state of the latest request, so an answer this app did not ask for, or asked
	 * for before that request, is not taken.
	 */
	boolean isReqState(String state) {
		return state != null && state.equals(req_state);
	}

	/**
	 * check reads the supported API level through api, so it must come after api is created.
	 */
	public void onCreate(Context context) {
		RememberMe.get().addListener(wxBindlistener);
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		check();
	}

		
	/**
	 * The constructor takes (appid, code, secret), but the URL format takes appid, secret, code
	 * in that order.
	 */
	static class URLUserInfo {
		private String appid;
		private String code;
		private String secret;

		URLUserInfo(String appid, String code, String secret) {
			this.appid = appid;
			this.code = code;
			this.secret = secret;
		}
		/**
		 * Can be overridden through the kzxg.wx.token.url property; the three placeholders are
		 * filled in the order appid, secret, code.
		 */
		private static final String UNIONURL = System.getProperty("kzxg.wx.token.url", "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code");
		/**
		 * Reads the whole reply into memory, decodes it with the platform default charset and
		 * parses it with Gson. A null result or a blank unionid makes the raw reply text the
		 * IOException message. Both streams are closed either way.
		 */
		WXUserInfo fetch() throws IOException {
			InputStream input = null;
			ByteArrayOutputStream bos = null;
			try {
				URL url = new URL(String.format(UNIONURL, appid, secret, code));
				input = url.openStream();
				bos = new java.io.ByteArrayOutputStream(500);
				int len;
				byte[] buf = new byte[500];
				while ((len = input.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				String str = new String(bos.toByteArray());
				WXUserInfo info = GsonFactory.SingleTon.create().fromJson(str, WXUserInfo.class);
				// A refused code is answered with errcode/errmsg and no unionid.
				if (info == null || StringUtils.isBlank(info.getUnionid())) {
					throw new IOException(str);
				}
				return info;
			} finally {
				TaskUtils.closeSafe(input);
				TaskUtils.closeSafe(bos);
			}

		}
	}
	public void onDestroy() {
		TaskUtils.stop(task, TAG); 
	}

	private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private boolean supportedVersion;

	/**
	 * Runs once from onCreate, so isSupportedTimeline reports the WeChat install as it was then
	 * until onCreate runs again.
	 */
	private void check() {
		supportedVersion = api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION; // 判断微信版本是否支持发送到朋友圈
	}

	// 判断微信版本是否支持发送到朋友圈
	public final boolean isSupportedTimeline() {
		return supportedVersion;
	}

	public interface ICredcamWxListener {
		void onWXBinded();

		void onWXBindFailure(IOException e);
	}

	/**
	 * Only one listener is held; setWxListener replaces it, and null silences both callbacks.
	 */
	private ICredcamWxListener wxListener;

	public void setWxListener(ICredcamWxListener wxListener) {
		this.wxListener = wxListener;
	}
	
	/**
	 * Filled by Gson from the JSON reply in fetch. Only unionid is checked there; the bind
	 * listener reads openid, unionid, access_token and expires_in.
	 */
	public static class WXUserInfo {
		private String access_token;
		private int expires_in;
		private String refresh_token;
		private String openid;
		private String scope;
		private String unionid;

		public String getAccess_token() {
			return access_token;
		}

		public void setAccess_token(String access_token) {
			this.access_token = access_token;
		}

		public int getExpires_in() {
			return expires_in;
		}

		public void setExpires_in(int expires_in) {
			this.expires_in = expires_in;
		}

		public String getRefresh_token() {
			return refresh_token;
		}

		public void setRefresh_token(String refresh_token) {
			this.refresh_token = refresh_token;
		}

		public String getOpenid() {
			return openid;
		}

		public void setOpenid(String openid) {
			this.openid = openid;
		}

		public String getScope() {
			return scope;
		}

		public void setScope(String scope) {
			this.scope = scope;
		}

		public String getUnionid() {
			return unionid;
		}

		public void setUnionid(String unionid) {
			this.unionid = unionid;
		}

	}

}
