/*
 * Checks that once CrashHandler.init is called on an application set up by ScreensSetUp, an
 * exception given to the default uncaught-exception handler shows the crashTips toast, starts
 * CertCameraActivity again with exactly the new-task and clear-top flags, and kills the current
 * process.
 */
package com.quaroren.kzxg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** What the user sees of a crash: the tip, then the camera screen again in a new process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerScreenTest {

	/**
	 * Captured when the test instance is built, before init replaces it, so tearDown can restore
	 * it and later tests in the same JVM do not run with the crash handler installed.
	 */
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(previous);
	}

	@Test
	public void anUncaughtExceptionShowsTheTipAndRestartsTheCameraScreen() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		ScreensSetUp.start(app);
		CrashHandler.getInstance().init(app);

		// The handler is called directly on the test thread, so no thread actually dies.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));

		// The toast may appear only after queued work runs, so idleUntil advances the main looper
		// for up to 30 s until the latest toast text equals the crashTips string.
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.crashTips).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(CertCameraActivity.class.getName(), restart.getComponent().getClassName());
		// Compared with equals, so any extra flag on the restart intent fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
		// ShadowProcess only records the kill, so the test JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
