package com.quaroren.kzxg.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quaroren.credentials.camera.security.RememberMe;

/**
 * WeChat starts this activity with its answer to the authorization request of
 * CredcamWxManager.bindWxUnionID. An accepted request's code, when its state is that of the latest
 * request, goes to CredcamWxManager as an EventWxAccessToken on RememberMe; then the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp
				&& CredcamWxManager.instance.isReqState(((SendAuth.Resp) resp).state)) {
			// RememberMe delivers it on its own thread, where the listener fetches the token.
			RememberMe.get().dispatchEvent(new EventWxAccessToken(((SendAuth.Resp) resp).code));
		}
	}
}
