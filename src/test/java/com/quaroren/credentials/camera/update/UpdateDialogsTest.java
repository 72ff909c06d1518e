/*
 * Tests the two update dialogs. The first test starts the replacement server, publishes version 2
 * as a forced update and launches CertCameraActivity, whose update check shows
 * CredCamUpdateVersionDialog; it waits for that dialog with idleUntil, then checks it cannot be
 * cancelled and how its OK button and hint change once pressed. The second builds AppUpdateDialog
 * directly through its chained setters, checks the texts it shows and that each button calls its
 * own listener once. tearDown restores version 1 only where a server was started.
 */
package com.quaroren.credentials.camera.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaroren.kzxg.CertCameraActivity;
import com.quaroren.kzxg.R;
import com.quaroren.kzxg.ScreensSetUp;
import com.quaroren.stubs.server.ReplacementServer;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The two update dialogs on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateDialogsTest {

	private ReplacementServer server;

	@After
	public void tearDown() throws Exception {
		// The second test never assigns server, so nothing is republished after it.
		if (server != null) {
			// this app's own version again: later checks find it up to date
			server.access().publishVersion(1, false, Arrays.asList("current"), new byte[] { 1 });
		}
	}

	@Test
	public void aForcedUpdateHoldsTheCameraScreenAndItsButtonStartsTheDownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = ScreensSetUp.start(app);
		// Version 2 is one above the version 1 tearDown restores; the two package bytes are never
		// checked, only the dialog's state.
		server.access().publishVersion(2, true, Arrays.asList("fixes"), new byte[] { 'P', 'K' });

		Robolectric.buildActivity(CertCameraActivity.class).setup();
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof CredCamUpdateVersionDialog;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());

		Button update = dialog.findViewById(R.id.credcam_ok);
		update.performClick();
		// Right after the click the button shows the updating text and is disabled, the hint
		// switches to the download text, and the dialog stays up.
		assertEquals(app.getString(R.string.updating), update.getText().toString());
		assertFalse(update.isEnabled());
		assertEquals(app.getString(R.string.string_download),
				((TextView) dialog.findViewById(R.id.credcam_lb_delete_hint)).getText().toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void appUpdateDialogShowsWhatItIsGivenAndAnswersItsButtons() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// clicks[0] counts update presses and clicks[1] cancel presses; an array lets the
		// anonymous listeners change them.
		final int[] clicks = new int[2];
		// Each setter returns the dialog so the calls chain; the texts are read back from the
		// views only after show.
		AppUpdateDialog dialog = new AppUpdateDialog(act).setTitleText("New version").setContentTitle("Version 2")
				.setContentText("fixes").setCancelBtnVisiable(true)
				.setUpdateBtnListenter(new View.OnClickListener() {
					public void onClick(View v) {
						clicks[0]++;
					}
				}).setCancelBtnListenter(new View.OnClickListener() {
					public void onClick(View v) {
						clicks[1]++;
					}
				});
		dialog.show();
		assertEquals("New version", ((TextView) dialog.findViewById(R.id.titleTV)).getText().toString());
		assertEquals("Version 2", ((TextView) dialog.findViewById(R.id.contentTitleTV)).getText().toString());
		assertEquals("fixes", ((TextView) dialog.findViewById(R.id.contentTextTV)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancelBtn).getVisibility());
		dialog.findViewById(R.id.updateBtn).performClick();
		dialog.findViewById(R.id.cancelBtn).performClick();
		assertEquals(1, clicks[0]);
		assertEquals(1, clicks[1]);
	}
}
