package com.quaroren.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import com.quaroren.kzxg.CertCameraActivity;
import com.quaroren.kzxg.EmptyActivity;
import com.quaroren.kzxg.R;
import com.quaroren.stubs.camera.ShadowSurfaceStandIn;
import com.quaroren.stubs.server.ReplacementServer;

/**
 * The start, not a part of the app: runs it under Robolectric, the Android host here. It starts
 * the replacement server and points the app's address settings at it, then launches
 * CredCamApplication and CertCameraActivity from the manifest with the camera stand-in serving the
 * photo named by -Dcamera.image (the stand-ins are set in robolectric.properties), and prints what
 * the screen shows; then it presses the shutter and prints the result screen.
 */
public class Start {

	private static final long TIMEOUT_MS = 60000;

	public static void main(String[] args) throws Exception {
		Result result = JUnitCore.runClasses(AppRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
	public static class AppRun {

		@Test
		public void run() throws Exception {
			ReplacementServer server = ReplacementServer.shared();
			Activity camera = Robolectric.buildActivity(CertCameraActivity.class).setup().get();
			final ShadowSurfaceStandIn.Screen screen = ((ShadowSurfaceStandIn) Shadow.extract(
					camera.findViewById(R.id.credcam_main_previewer))).getScreen();
			waitFor(camera, "the camera preview", new Condition() {
				public boolean met(Activity activity) {
					return screen.getPostedFrames() > 0;
				}
			});
			System.out.println("device reports on the server: " + server.access().deviceReports());
			System.out.println("update checks on the server: " + server.access().updateChecks());
			print("camera screen, preview frames shown: " + screen.getPostedFrames(), camera);

			camera.findViewById(R.id.credcam_panel_iv_takephoto).performClick();
			final Intent[] next = new Intent[1];
			waitFor(camera, "the result screen", new Condition() {
				public boolean met(Activity activity) {
					next[0] = shadowOf(activity).getNextStartedActivity();
					return next[0] != null;
				}
			});
			if (!EmptyActivity.class.getName().equals(next[0].getComponent().getClassName())) {
				throw new AssertionError("the shutter opened " + next[0]);
			}
			Activity resultScreen = Robolectric.buildActivity(EmptyActivity.class, next[0]).setup().get();
			idle();
			// the taken photo outlives the run's temporary app directory
			File photo = new File("target", "start-takenfile.jpg");
			Files.copy(new File(next[0].getData().getPath()).toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
			print("result screen, the taken photo copied to " + photo, resultScreen);
		}
	}

	interface Condition {
		boolean met(Activity activity);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static void waitFor(Activity activity, String what, Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!condition.met(activity)) {
			if (System.currentTimeMillis() > end) {
				print("no " + what + " after " + TIMEOUT_MS + " ms", activity);
				throw new AssertionError("no " + what);
			}
			idle();
			Thread.sleep(20);
		}
	}

	static void print(String title, Activity activity) {
		System.out.println("=== " + title + ": " + activity.getClass().getSimpleName() + " ===");
		print(activity.getWindow().getDecorView(), "");
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
