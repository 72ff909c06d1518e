package com.quaroren.kzxg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quaroren.credentials.camera.CredCamResultFragment;
import com.quaroren.opencvcamera.CVLoader;
import com.quaroren.opencvcamera.utils.Util;
import com.quaroren.stubs.camera.ShadowCameraStandIn;
import com.quaroren.stubs.camera.ShadowSurfaceStandIn;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The camera screen: preview from the camera stand-in, the panel's shutter, then the result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-port-xxhdpi",
		shadows = { ShadowCameraStandIn.class, ShadowSurfaceStandIn.class })
public class CertCameraActivityTest {

	@Test
	public void theShutterOpensTheResultScreenWithTheTakenPhoto() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ScreensSetUp.start(app);
		Util.initialize(app);
		assertTrue(CVLoader.Loader.load(app, R.raw.lbpcascade_frontalface, R.raw.haarcascade_lefteye_2splits,
				R.raw.haarcascade_righteye_2splits, R.raw.haarcascade_frontalface_alt2, R.raw.haarcascade_mcs_nose));

		final CertCameraActivity camera = Robolectric.buildActivity(CertCameraActivity.class).setup().get();
		final ShadowSurfaceStandIn.Screen screen = ((ShadowSurfaceStandIn) org.robolectric.shadow.api.Shadow
				.extract(camera.findViewById(R.id.credcam_main_previewer))).getScreen();
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.getPostedFrames() > 0;
			}
		});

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
	}
}
