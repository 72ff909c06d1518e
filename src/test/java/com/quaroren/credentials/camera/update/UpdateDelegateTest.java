/*
 * Drives UpdateDelegate.checkWithDialog against the replacement server. Each test publishes a
 * version through the server's access handler, starts a check with recorder, and runs the looper
 * with idleUntil until a result appears. version is the app's own version code from
 * JoyeEnvironment, so publishing it means up to date and publishing version + 1 offers an update.
 * recorder appends the name of each IUpdateState callback to states, so the tests can assert which
 * states were reported.
 */
package com.quaroren.credentials.camera.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.prileria.android.net.os.JoyeEnvironment;
import com.quaroren.credentials.camera.utils.AppPath;
import com.quaroren.kzxg.R;
import com.quaroren.kzxg.ScreensSetUp;
import com.quaroren.stubs.server.ReplacementServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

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

/** The update check against the replacement server, through UpdateDelegate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateDelegateTest {

	private ReplacementServer server;
	private Activity activity;
	private int version;
	private final List<String> states = new ArrayList<String>();
	/**
	 * Callbacks are recorded in call order, so comparing the whole list also proves no other state
	 * was reported.
	 */
	private final UpdateDelegate.IUpdateState recorder = new UpdateDelegate.IUpdateState() {
		public void up2date() {
			states.add("up2date");
		}

		public void needUpdate() {
			states.add("needUpdate");
		}

		public void finishUpdate() {
			states.add("finishUpdate");
		}

		public void onCancel() {
			states.add("onCancel");
		}
	};

	@Before
	public void setUp() throws Exception {
		server = ScreensSetUp.start(RuntimeEnvironment.getApplication());
		version = JoyeEnvironment.Instance.getVersionCode();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// this app's own version again: later checks find it up to date
		server.access().publishVersion(version, false, Arrays.asList("current"), new byte[] { 1 });
	}

	@Test
	public void anUpToDateAppGoesOnWithoutADialog() throws Exception {
		server.access().publishVersion(version, false, Arrays.asList("current"), new byte[] { 1 });
		new UpdateDelegate(activity).checkWithDialog(recorder);
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !states.isEmpty();
			}
		});
		assertEquals(Arrays.asList("up2date"), states);
		// Besides the up2date callback, no dialog of any kind may have been shown.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aForcedUpdateDownloadsTheApkAndAsksToInstallItWhileTheDialogStays() throws Exception {
		// Fills 5000 bytes with i * 31 cut to a byte, e.g. index 9 gives 279, stored as 23, so a
		// truncated or altered download would not compare equal.
		final byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31);
		}
		// true marks the published version as a forced update.
		server.access().publishVersion(version + 1, true, Arrays.asList("fixes"), apk);
		new UpdateDelegate(activity).checkWithDialog(recorder);
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof CredCamUpdateVersionDialog;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The install intent appears only after the download this click starts has finished.
		dialog.findViewById(R.id.credcam_ok).performClick();

		final Intent[] install = new Intent[1];
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so it is kept in install
				// for the assertions below.
				install[0] = shadowOf(activity).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File file = new File(install[0].getData().getPath());
		// Only the folder is fixed, that of AppPath's update file; the file name is whatever the
		// download chose.
		assertEquals(AppPath.get().getUpdateFile(), file.getParentFile());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(activity.getString(R.string.download_finish), ShadowToast.getTextOfLatestToast());
		// A forced update keeps its dialog up after the download, and states holds only
		// needUpdate, so neither finishUpdate nor onCancel was reported.
		assertTrue(dialog.isShowing());
		assertEquals(Arrays.asList("needUpdate"), states);
	}
}
