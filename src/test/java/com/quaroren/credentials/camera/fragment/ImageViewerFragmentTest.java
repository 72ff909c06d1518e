/*
 * Tests the image viewer fragment hosted in EmptyActivity. open merges the test's extras with the
 * fragment class under "cls", builds the activity and then runs the looper until the PhotoView
 * holds a drawable, since the picture arrives asynchronously. photo and find locate that PhotoView
 * by walking the fragment container's view tree rather than by id. The tests cover the title taken
 * from EXTRA_TITLE or from a Paragraph's subject, the bar and picture heights, the back button, a
 * viewer rebuilt from saved state, and full-window mode without a title bar.
 */
package com.quaroren.credentials.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaroren.kzxg.EmptyActivity;
import com.quaroren.kzxg.R;
import com.quaroren.kzxg.ScreensSetUp;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import uk.co.senab.photoview.PhotoView;

/** The image viewer, hosted by EmptyActivity, which hands it its extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageViewerFragmentTest {

	private Application app;
	private String picture;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ScreensSetUp.start(app);
		// getAbsoluteFile resolves the relative resource path against the working directory, since
		// a file Uri needs an absolute path.
		picture = Uri.fromFile(new File("src/test/resources/messi5.jpg").getAbsoluteFile()).toString();
	}

	private Activity open(Intent extras) throws Exception {
		Intent intent = new Intent(app, EmptyActivity.class).putExtras(extras)
				.putExtra("cls", ImageViewerFragment.class.getName());
		final Activity act = Robolectric.buildActivity(EmptyActivity.class, intent).setup().get();
		// Every test opened here needs a loadable picture somewhere in its extras, or this wait
		// never ends.
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return photo(act).getDrawable() != null;
			}
		});
		return act;
	}

	private static PhotoView photo(Activity act) {
		return find((ViewGroup) act.findViewById(R.id.credcam_stubfragment));
	}

	/**
	 * Depth-first: children are checked in order and a nested group is searched fully before its
	 * later siblings; null when the tree holds no PhotoView.
	 */
	private static PhotoView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			PhotoView found = child instanceof PhotoView ? (PhotoView) child
					: child instanceof ViewGroup ? find((ViewGroup) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void showsTheUrlsPictureUnderItsTitleAndBackCloses() throws Exception {
		Activity act = open(new Intent().putExtra(ImageViewerFragment.EXTRA_URL, picture)
				.putExtra(ImageViewerFragment.EXTRA_TITLE, "Photo"));
		assertEquals("Photo", ((TextView) act.findViewById(R.id.ctb_title_label)).getText().toString());
		// the bar keeps its 48dp, the picture fills the rest
		View bar = (View) act.findViewById(R.id.ctb_btn_back).getParent();
		// 48dp rounded to pixels, e.g. 144 px at density 3.0.
		assertEquals(Math.round(48 * act.getResources().getDisplayMetrics().density), bar.getHeight());
		// The picture's height is the parent's height minus the bar's, so the two together fill
		// the parent.
		assertEquals(((View) bar.getParent()).getHeight() - bar.getHeight(), photo(act).getHeight());
		act.findViewById(R.id.ctb_btn_back).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void aParagraphsPictureReplacesTheUrlAndItsSubjectStandsInForAMissingTitle() throws Exception {
		// The URL names a missing file, so the wait in open only ends if the paragraph's picture
		// is loaded instead.
		Activity act = open(new Intent().putExtra(ImageViewerFragment.EXTRA_URL, "file:///no/such/picture.jpg")
				.putExtra(ImageViewerFragment.EXTRA_PARAGRAPH, new ImageViewerFragment.Paragraph("Subject", "desc", picture)));
		assertEquals("Subject", ((TextView) act.findViewById(R.id.ctb_title_label)).getText().toString());
	}

	@Test
	public void aRestoredViewerShowsThePictureUnderItsTitleAgain() throws Exception {
		final FragmentActivity act = (FragmentActivity) open(new Intent().putExtra(ImageViewerFragment.EXTRA_URL, picture)
				.putExtra(ImageViewerFragment.EXTRA_TITLE, "Photo"));
		FragmentManager fm = act.getSupportFragmentManager();
		// A new fragment with no arguments of its own, given the old fragment's saved state, must
		// rebuild title and picture from that state alone.
		Fragment restored = new ImageViewerFragment();
		restored.setInitialSavedState(fm.saveFragmentInstanceState(fm.findFragmentById(R.id.credcam_stubfragment)));
		fm.beginTransaction().replace(R.id.credcam_stubfragment, restored).commit();
		fm.executePendingTransactions();
		ScreensSetUp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return photo(act).getDrawable() != null;
			}
		});
		assertEquals("Photo", ((TextView) act.findViewById(R.id.ctb_title_label)).getText().toString());
	}

	@Test
	public void theFullWindowViewerHasNoTitleBar() throws Exception {
		Activity act = open(new Intent().putExtra(ImageViewerFragment.EXTRA_URL, picture)
				.putExtra(ImageViewerFragment.EXTRA_TITLE, "Photo").putExtra(ImageViewerFragment.EXTRA_FULLWINDOW, true));
		// In full-window mode the title label is absent from the hierarchy, not merely hidden.
		assertNull(act.findViewById(R.id.ctb_title_label));
	}
}
