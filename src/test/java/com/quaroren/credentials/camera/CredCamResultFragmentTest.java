/*
 * Tests the photo result screen by writing bytes to takenfile.jpg in the app's files directory and
 * starting EmptyActivity with the fragment's class name under "cls" and that file's Uri as data,
 * as controller builds it. Before each test, setUp starts the replacement server through
 * ScreensSetUp and points uploads at the server's photo folder, so count can compare file numbers
 * before and after a click. Gallery saves are checked through the media provider's cursor and the
 * shadow resolver's recorded inserts, or through a provider that refuses every insert. Background
 * work is waited out with ScreensSetUp.idleUntil, which runs the looper until its condition holds.
 */
package com.quaroren.credentials.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.quaroren.asynctask.ProgressGifDialog;
import com.quaroren.credentials.camera.security.RememberMe;
import com.quaroren.credentials.camera.utils.AppPath;
import com.quaroren.kzxg.EmptyActivity;
import com.quaroren.kzxg.R;
import com.quaroren.kzxg.ScreensSetUp;
import com.quaroren.stubs.server.ReplacementServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The result screen, opened as CertCameraFragment opens it: EmptyActivity, cls and the photo Uri. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CredCamResultFragmentTest {

	/**
	 * Read once when the class loads; read wraps an IOException in IllegalStateException, so a
	 * missing resource fails class initialisation for every test at once, and the relative path
	 * depends on the working directory the tests run in.
	 */
	static final byte[] PHOTO = read("src/test/resources/messi5.jpg");

	private Application app;
	private File uploads;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ReplacementServer server = ScreensSetUp.start(app);
		// count returns 0 while this folder does not exist yet, so a first upload still reads as
		// before + 1.
		uploads = new File(server.dataDir(), "cloudalbum/photos");
		// a bound WeChat user: "use" uploads at once
		RememberMe.get().wxCredcamUnionID("unionid-of-a-bound-user");
	}

	/**
	 * Returns only the created, started and resumed activity; tests that must detach, recreate or
	 * restore the screen use controller to keep its lifecycle.
	 */
	static EmptyActivity open(Application app, byte[] photo) throws Exception {
		return controller(app, photo).get();
	}

	private static ActivityController<EmptyActivity> controller(Application app, byte[] photo) throws Exception {
		// Every call overwrites the same file name, so the screen receives whatever bytes were
		// written last.
		File file = new File(app.getFilesDir(), "takenfile.jpg");
		Files.write(file.toPath(), photo);
		Intent intent = new Intent(app, EmptyActivity.class).putExtra("cls", CredCamResultFragment.class.getName())
				.setData(Uri.fromFile(file));
		// setup() runs create, start, postCreate, resume and visible in order, so the fragment's
		// view exists and its gallery save has run before this returns.
		return Robolectric.buildActivity(EmptyActivity.class, intent).setup();
	}

	private int galleryCount() {
		// A provider that returns a null cursor, like RefusingProvider, would make getCount throw
		// here, so the refusing-gallery test counts capture files instead.
		Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Test
	public void showsThePhotoSavesItToTheGalleryAndRetakeCloses() throws Exception {
		EmptyActivity act = open(app, PHOTO);
		ImageView shown = act.findViewById(R.id.cri_img_shower);
		// The drawable's intrinsic width must equal 548, the width the test expects of the decoded
		// photo, so a placeholder image would fail.
		assertEquals(548, shown.getDrawable().getIntrinsicWidth());
		assertEquals(1, galleryCount());
		assertEquals(app.getString(R.string.credcam_toast_acceptphoto), ShadowToast.getTextOfLatestToast());
		// date added and date modified count seconds
		ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
		// The inserted timestamps must lie within 60 seconds of now counted in seconds since the
		// epoch; a value in milliseconds, about 1000 times larger, would fail both checks.
		assertEquals(System.currentTimeMillis() / 1000, row.getAsLong(MediaStore.Images.Media.DATE_ADDED), 60);
		assertEquals(System.currentTimeMillis() / 1000, row.getAsLong(MediaStore.Images.Media.DATE_MODIFIED), 60);

		act.findViewById(R.id.credcam_evaluate_tv_retakephotograph).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void theViewCreatedAgainOrARestoredScreenSavesThePhotoNoMore() throws Exception {
		// Detaching and attaching the fragment rebuilds its view, and recreate rebuilds the
		// activity from saved state; both paths run view creation again, yet exactly one gallery
		// row may exist at the end.
		ActivityController<EmptyActivity> screen = controller(app, PHOTO);
		FragmentManager fm = screen.get().getSupportFragmentManager();
		Fragment shown = fm.findFragmentById(R.id.credcam_stubfragment);
		fm.beginTransaction().detach(shown).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(shown).commit();
		fm.executePendingTransactions();
		screen.recreate();
		assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.credcam_stubfragment) instanceof CredCamResultFragment);
		assertEquals(1, galleryCount());
	}

	@Test
	public void savesToTheCaptureDirectoryWhenTheGalleryRefuses() throws Exception {
		// Registered for the media authority, so every gallery insert in this test returns null.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new RefusingProvider());
		File capture = AppPath.get().getCaptureFile();
		int before = count(capture);
		open(app, PHOTO);
		// The fallback writes exactly one file into the capture directory and shows no toast,
		// unlike the gallery path, which shows the accept-photo toast.
		assertEquals(before + 1, count(capture));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void usePhotoUploadsItToTheCloudAlbumBehindTheProgressDialog() throws Exception {
		EmptyActivity act = open(app, PHOTO);
		final int before = count(uploads);
		act.findViewById(R.id.credcam_evaluate_tv_usephotograph).performClick();
		// The dialog must already be showing right after the click, before the looper has run any
		// upload work.
		final ProgressGifDialog progress = (ProgressGifDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The dialog is dismissed when the upload ends, so its disappearance is the signal to
		// count the uploaded files.
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		assertEquals(before + 1, count(uploads));
	}

	@Test
	public void anUndecodablePhotoIsNeitherShownNorSavedAndItsUploadFailsWithTheServersMessage() throws Exception {
		// Bytes that are no image: the view gets no drawable and nothing is inserted into the
		// gallery.
		EmptyActivity act = open(app, "no picture".getBytes("UTF-8"));
		assertNull(((ImageView) act.findViewById(R.id.cri_img_shower)).getDrawable());
		assertEquals(0, galleryCount());

		// The upload still runs; the server's rejection text must reach the user as a toast, and
		// the progress dialog must be dismissed afterwards.
		act.findViewById(R.id.credcam_evaluate_tv_usephotograph).performClick();
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("the upload holds no readable picture", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutNetworkUsePhotoTellsSoAndUploadsNothing() throws Exception {
		EmptyActivity act = open(app, PHOTO);
		int before = count(uploads);
		// A null active network makes the connectivity check see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		act.findViewById(R.id.credcam_evaluate_tv_usephotograph).performClick();
		// Taken from the asynctask module's own R class, not the app's.
		final String offline = app.getString(com.quaroren.asynctask.R.string.at_err_network_abnormal);
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return offline.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// An unchanged count shows no upload reached the server.
		assertEquals(before, count(uploads));
	}

	/**
	 * list returns null for a missing or unreadable directory, which counts as zero files.
	 */
	static int count(File dir) {
		String[] names = dir.list();
		return names == null ? 0 : names.length;
	}

	static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A gallery that takes no new picture. */
	static class RefusingProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Returning null from insert is how this gallery refuses a picture; query also returns
		 * null, so galleryCount cannot be used while it is registered.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
