/*
 * Before each test, setUp sets the WeChat account that WXAPIFactory reports, registers the app at
 * the OAuth service, starts the server and clears any stored union id, so each case begins
 * unbound. The cases cover a successful bind, an answer to a superseded request, and a token
 * request refused because of a wrong secret.
 */
package com.quaroren.credentials.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.prileria.android.events.Event;
import com.prileria.android.events.Listener;
import com.quaroren.credentials.camera.security.RememberMe;
import com.quaroren.kzxg.EmptyActivity;
import com.quaroren.kzxg.R;
import com.quaroren.kzxg.ScreensSetUp;
import com.quaroren.kzxg.wxapi.CredcamWxManager;
import com.quaroren.kzxg.wxapi.WXEntryActivity;
import com.quaroren.stubs.server.OAuthHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xf.cloudalbum.service.CloudAlbumConfig;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The WeChat bind dialog, as "use photo" opens it for a user not bound yet: WeChat (the stand-in)
 * answers through WXEntryActivity, the code is exchanged at the OAuth service, then the upload follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CredCamDialogWeixinAuthorizeTest {

	/**
	 * Registered in setUp with one secret, and registered again with a different secret in the
	 * refusal test.
	 */
	private static final String APP_ID = "YOUR_WX_APP_ID";

	private Application app;
	/**
	 * Directory where the cloud album writes uploaded photos; counting its files shows whether an
	 * upload happened.
	 */
	private File uploads;

	@Before
	public void setUp() throws Exception {
		// Cleared in tearDown, so the account does not carry over into other tests.
		System.setProperty(WXAPIFactory.ACCOUNT, "wechat-user-1");
		OAuthHandler.registerApp(APP_ID, "YOUR_WX_APP_SECRET");
		app = RuntimeEnvironment.getApplication();
		uploads = new File(ScreensSetUp.start(app).dataDir(), "cloudalbum/photos");
		// With no union id stored, use photo opens the bind dialog.
		RememberMe.get().wxCredcamUnionID(null);
	}

	@After
	public void tearDown() {
		System.clearProperty(WXAPIFactory.ACCOUNT);
	}

	/** Use photo, then bind in the dialog: WeChat starts WXEntryActivity with the code it issued. */
	private Dialog bindInDialog() throws Exception {
		// Opens the result screen with the shared test photo and taps use photo, which must show
		// the bind dialog.
		EmptyActivity act = CredCamResultFragmentTest.open(app, CredCamResultFragmentTest.PHOTO);
		act.findViewById(R.id.credcam_evaluate_tv_usephotograph).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CredCamDialogWeixinAuthorize && dialog.isShowing());
		dialog.findViewById(R.id.credcam_wx_btn_go).performClick();
		// Tapping go sends the request; WeChat's answer is the next activity started, and it must
		// be WXEntryActivity.
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// WXEntryActivity handles the answer in onCreate and finishes at once.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
		return dialog;
	}

	@Test
	public void bindingStoresTheUnionIdMakesItTheCloudUserAndUploads() throws Exception {
		// Counted before binding, so the wait below can see exactly one new upload.
		final int before = CredCamResultFragmentTest.count(uploads);
		final Dialog dialog = bindInDialog();
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the dialog to close and the upload to land, since the upload
				// follows the bind.
				return !dialog.isShowing() && CredCamResultFragmentTest.count(uploads) == before + 1;
			}
		});
		RememberMe remember = RememberMe.get();
		assertTrue(CredcamWxManager.instance.hasBindedWx());
		assertNotNull(remember.getWxCredcamOpenID());
		// After binding, the union id becomes the cloud album's user id.
		assertEquals(remember.getWxCredcamUnionID(), CloudAlbumConfig.instance.getCloudAlbum().getUserId());
	}

	@Test
	public void anAnswerToAnEarlierRequestIsNotTaken() throws Exception {
		// Two bind requests in a row; only the answer to the second may bind, so delivering the
		// first one's answer must change nothing.
		CredcamWxManager.instance.bindWxUnionID();
		Intent earlier = shadowOf(app).getNextStartedActivity();
		CredcamWxManager.instance.bindWxUnionID();
		Robolectric.buildActivity(WXEntryActivity.class, earlier).create();
		// RememberMe delivers in order: once this event is through, the answer's would be too
		final Event after = new Event() {
		};
		final CountDownLatch through = new CountDownLatch(1);
		RememberMe.get().addListener(new Listener() {
			public void handleEvent(Event event) {
				if (event == after) {
					through.countDown();
				}
			}
		});
		RememberMe.get().dispatchEvent(after);
		// Waits up to 20 seconds for the marker event to go through.
		assertTrue(through.await(20, TimeUnit.SECONDS));
		assertFalse(CredcamWxManager.instance.hasBindedWx());
	}

	@Test
	public void aRefusedTokenRequestIsToldAndLeavesWeChatUnbound() throws Exception {
		// A different secret makes exchanging the code fail at the OAuth service.
		OAuthHandler.registerApp(APP_ID, "another secret");
		final Dialog dialog = bindInDialog();
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the failure toast, whose text carries the service's error.
				return ShadowToast.getTextOfLatestToast().startsWith("bind wx failure ");
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().contains("invalid appsecret"));
		assertFalse(CredcamWxManager.instance.hasBindedWx());
		// The dialog stays open after a failure, and its close button dismisses it.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.credcam_wx_btn_close).performClick();
		assertFalse(dialog.isShowing());
	}
}
