/*
 * A dialog that binds a Wx account through CredcamWxManager when its Go button is pressed. On
 * success it sets the cloud album's user id to the union ID stored in RememberMe, notifies the
 * IBindListener and dismisses itself. On failure it shows a toast and stays open.
 */
package com.quaroren.credentials.camera;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.prileria.layouts.dialogs.FixedWidthDialog;
import com.xf.cloudalbum.service.CloudAlbum;
import com.xf.cloudalbum.service.CloudAlbumConfig;
import com.quaroren.credentials.camera.security.RememberMe;
import com.quaroren.kzxg.R;
import com.quaroren.kzxg.wxapi.CredcamWxManager;

import java.io.IOException;

/**
 * 微信授权绑定
 */
public class CredCamDialogWeixinAuthorize extends FixedWidthDialog{
	private IBindListener listener;
	
	public CredCamDialogWeixinAuthorize(Context context, IBindListener listener) {
		super(context, R.style.dialogTransparent);
		this.listener = listener;
	}
	
	private View btnGo;
	private View btnClose;
	private View tvHint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credcam_dialog_weixin_authorize);
		btnGo = findViewById(R.id.credcam_wx_btn_go);
		btnClose = findViewById(R.id.credcam_wx_btn_close);
		tvHint = findViewById(R.id.credcam_wx_tv_hint);
		
		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If an account is already bound, the click does nothing and the dialog stays
				// open.
				if (!CredcamWxManager.instance.hasBindedWx()){
					// The listener is registered before bindWxUnionID starts, so the bind result
					// reaches this dialog.
					CredcamWxManager.instance.setWxListener(new CredcamWxManager.ICredcamWxListener() {
						@Override
						public void onWXBinded() {
							CloudAlbum cloudAlbum = CloudAlbumConfig.instance.getCloudAlbum();
							RememberMe remember = RememberMe.get();
							// The album's user id comes from RememberMe's Wx union ID, then the
							// caller is told before the dialog closes.
							cloudAlbum.userId(remember.getWxCredcamUnionID());
							if (listener != null){
								listener.onBinded();
							}
							
							dismiss();
						}
						
						@Override
						public void onWXBindFailure(final IOException e) {
							// The toast is posted through tvHint so it runs on that view's UI
							// thread. A failure leaves the dialog open for another try.
							tvHint.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getContext(), "bind wx failure " + e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
					CredcamWxManager.instance.bindWxUnionID();
				}
			}
		});
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Called once after a successful bind, just before the dialog dismisses itself.
	 */
	static interface IBindListener{
		void onBinded();
	}
}
