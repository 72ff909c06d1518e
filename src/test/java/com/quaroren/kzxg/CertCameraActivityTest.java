package com.quaroren.kzxg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.quaroren.credentials.camera.CredCamResultFragment;
import com.quaroren.credentials.camera.DelegateCamerOperatePanel;
import com.quaroren.opencvcamera.CVLoader;
import com.quaroren.stubs.camera.ShadowSurfaceStandIn;
import com.quaroren.stubs.server.AccessServerHandler;
import com.quaroren.stubs.server.ReplacementServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * The app as its users start it: CredCamApplication from the manifest loads the cascades, the camera
 * screen shows the preview from the camera stand-in, the panel's shutter opens the result screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class CertCameraActivityTest {

	/** The camera stand-in's screen that the previewer of that camera screen shows on. */
	private static ShadowSurfaceStandIn.Screen screen(Activity activity) {
		return ((ShadowSurfaceStandIn) Shadow.extract(activity.findViewById(R.id.credcam_main_previewer))).getScreen();
	}

	/** Runs the main looper until the camera has posted a frame to that screen. */
	private static void awaitFrames(final ShadowSurfaceStandIn.Screen screen) throws Exception {
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.getPostedFrames() > 0;
			}
		});
	}

	@Test
	public void theShutterOpensTheResultScreenWithTheTakenPhoto() throws Exception {
		ReplacementServer.shared();
		assertFalse(CVLoader.Loader.getSufaceDetector().empty());

		final CertCameraActivity camera = Robolectric.buildActivity(CertCameraActivity.class).setup().get();
		awaitFrames(screen(camera));

		camera.findViewById(R.id.credcam_panel_iv_takephoto).performClick();
		final Intent[] next = new Intent[1];
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(camera).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(EmptyActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(CredCamResultFragment.class.getName(), next[0].getStringExtra("cls"));
		assertTrue(new File(next[0].getData().getPath()).length() > 0);
		// the camera is opened, the installer handed a file Uri and the notification posted as
		// platforms before 23 allow: no runtime permission, no FileProvider, no channel
		assertTrue(camera.getApplicationInfo().targetSdkVersion < 23);
	}

	@Test
	public void aCameraOpenedWhilePausedIsLetGoAndOpensAgainOnResume() throws Exception {
		final AccessServerHandler access = ReplacementServer.shared().access();
		final int checks = access.updateChecks().size();
		ActivityController<CertCameraActivity> controller;
		// the server answers the update check, which opens the camera, once the screen has paused
		synchronized (access) {
			controller = Robolectric.buildActivity(CertCameraActivity.class).setup().pause();
		}
		ShadowSurfaceStandIn.Screen screen = screen(controller.get());
		final long end = System.currentTimeMillis() + 2000;
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return access.updateChecks().size() > checks && System.currentTimeMillis() > end;
			}
		});
		assertEquals(0, screen.getPostedFrames());
		controller.resume();
		awaitFrames(screen);
	}

	@Test
	public void thePanelMarksTheChosenStyle() {
		View screen = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.credcam_fragment, null);
		new DelegateCamerOperatePanel(screen, null).init().styleCredential();
		assertTrue(screen.findViewById(R.id.credcam_panel_tv_stylecredential).isSelected());
		assertFalse(screen.findViewById(R.id.credcam_panel_tv_stylenormal).isSelected());
	}

	@Test
	public void theCameraOpensWhenTheUpdateCheckCannotReachTheServer() throws Exception {
		ReplacementServer.shared().stop();
		try {
			CertCameraActivity camera = Robolectric.buildActivity(CertCameraActivity.class).setup().get();
			awaitFrames(screen(camera));
		} finally {
			ReplacementServer.shared();
		}
	}
}
