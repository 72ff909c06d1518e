package com.quaroren.kzxg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prileria.android.net.NetworkHelper;
import com.prileria.android.net.os.JoyeEnvironment;
import com.quaroren.app.communication.http.HttpClientFactory;
import com.quaroren.app.communication.http.PersistentCookieStore;
import com.quaroren.credentials.camera.dao.AndroidErrorInfoSqlHelper;
import com.quaroren.credentials.camera.security.RememberMe;
import com.quaroren.credentials.camera.utils.AppPath;
import com.quaroren.kzxg.wxapi.CredcamWxManager;
import com.quaroren.stubs.server.ReplacementServer;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test set-up for the screens: the replacement server, then the lines of CredCamApplication.onCreate
 * the screens need (all but OpenCV and the crash handler), with the WeChat manager the application
 * starts.
 */
public final class ScreensSetUp {

	private ScreensSetUp() {
	}

	public static ReplacementServer start(Application app) throws IOException {
		ReplacementServer server = ReplacementServer.shared();
		JoyeEnvironment.Instance.onCreate(app);
		AppPath.onCreate();
		NetworkHelper.onCreate(app);
		HttpClientFactory.get().onCreate(2).setCookieStore(new PersistentCookieStore(app));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		RememberMe.onCreate(app);
		AndroidErrorInfoSqlHelper.create(app);
		CredcamWxManager.instance.onCreate(app);
		return server;
	}

	/** Runs the main looper, its clock going along, until the condition holds, for at most 30 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}
