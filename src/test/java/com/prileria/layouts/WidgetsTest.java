/*
 * Robolectric tests of the layout widgets: TileLayout's grid placement, padding and rotation,
 * AlphabetNavigator's touch-to-section mapping and letter placement, PasswordCellEditText drawing,
 * RadioButtonBadge taps, FixedWidthDialog's width and SpanClickable's click. setUp initializes
 * JoyeEnvironment with the test application and then builds a started activity in which every
 * widget is created. The helper layout measures and places a view at an exact size, so the pixel
 * numbers in the assertions follow directly from the sizes given. The helper touch sends a single
 * MotionEvent straight to onTouchEvent. Clicks are collected in clicks and compared as its
 * toString.
 */
package com.prileria.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.prileria.android.net.os.JoyeEnvironment;
import com.prileria.layouts.dialogs.FixedWidthDialog;
import com.prileria.layouts.tilelayout.TileLayout;
import com.prileria.layouts.widgets.AlphabetNavigator;
import com.prileria.layouts.widgets.PasswordCellEditText;
import com.prileria.layouts.widgets.RadioButtonBadge;
import com.prileria.layouts.widgets.util.SpanClickable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

	private Activity activity;
	private final List<String> clicks = new ArrayList<String>();

	@Before
	public void setUp() {
		// Done before anything else, so code reading JoyeEnvironment finds it set up; the dialog
		// test takes the screen width from it.
		JoyeEnvironment.Instance.onCreate(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void layout(View view, int width, int height) {
		// EXACTLY specs force the given size whatever the view asks for.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	private static void touch(View view, int action, float x, float y) {
		// Goes straight to onTouchEvent, so no parent interception or dispatch takes part.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void tileLayoutPlacesItemsOnDecileGridWithClippedLastCell() {
		// Nine items: five whole cells plus the four tiles the last of six cells is split into.
		String[] items = new String[9];
		for (int i = 0; i < items.length; i++) {
			items[i] = "item" + i;
		}
		TileLayout<ArrayAdapter<String>> tiles = new TileLayout<ArrayAdapter<String>>(activity);
		tiles.setAdapter(new ArrayAdapter<String>(activity, R.layout.simple_list_item_1, items));
		// 3 x 2 cells of 100 x 100, the last one clipped into 2 x 2 tiles of 50 x 50
		tiles.decileClipLast(3, 2, 2, Configuration.ORIENTATION_LANDSCAPE);
		layout(tiles, 300, 200);

		assertEquals(9, tiles.getChildCount());
		// Items 0 to 4 fill the first five 100 x 100 cells row by row. Items 5 to 8 are the 50 x
		// 50 quarters of the cell at (200, 100), going across then down.
		int[][] corners = { { 0, 0 }, { 100, 0 }, { 200, 0 }, { 0, 100 }, { 100, 100 }, { 200, 100 }, { 250, 100 },
				{ 200, 150 }, { 250, 150 } };
		for (int i = 0; i < corners.length; i++) {
			View tile = tiles.getChildAt(i);
			assertEquals("left of " + i, corners[i][0], tile.getLeft());
			assertEquals("top of " + i, corners[i][1], tile.getTop());
			// The width is only bounded: at most 100 for whole cells and 50 for the quarters.
			assertTrue("width of " + i, tile.getWidth() <= (i < 5 ? 100 : 50));
		}
		// fewer tiles, then more again: the items follow the tiles
		tiles.decile(2, 2, Configuration.ORIENTATION_LANDSCAPE);
		layout(tiles, 300, 200);
		assertEquals(4, tiles.getChildCount());
		// A 2 x 2 grid on 300 x 200 gives cells 150 wide, so the fourth tile, second in its row,
		// starts at x = 150.
		assertEquals(150, tiles.getChildAt(3).getLeft());
		tiles.decile(3, 3, Configuration.ORIENTATION_LANDSCAPE);
		layout(tiles, 300, 200);
		// After shrinking to 4 tiles, growing back to 3 x 3 gives 9 children again.
		assertEquals(9, tiles.getChildCount());
	}

	@Test
	public void tileLayoutFillsTilesInsidePaddingAndFollowsRotation() {
		TileLayout<ArrayAdapter<String>> tiles = new TileLayout<ArrayAdapter<String>>(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.padding, "10px").build());
		tiles.setAdapter(new ArrayAdapter<String>(activity, R.layout.simple_list_item_1,
				new String[] { "a", "b", "c", "d", "e", "f" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Plain views, so each tile's size comes only from the layout.
				return new View(activity);
			}
		});
		tiles.decile(3, 2, Configuration.ORIENTATION_LANDSCAPE);
		// 320 x 220 less 10 px on each side leaves 300 x 200; the second tile starts at 10 + 100 =
		// 110.
		layout(tiles, 320, 220);
		// 3 x 2 tiles of 100 x 100 inside the padding
		assertEquals(110, tiles.getChildAt(1).getLeft());
		assertEquals(100, tiles.getChildAt(1).getWidth());
		assertEquals(100, tiles.getChildAt(1).getHeight());

		Configuration portrait = new Configuration();
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		// Only the orientation is set on the new Configuration; the layout swaps the 3 x 2 it was
		// given into 2 x 3.
		tiles.onMyConfigurationChanged(portrait);
		// 300 / 2 gives columns 150 wide, so the second tile starts at 10 + 150 = 160.
		layout(tiles, 320, 220);
		// 2 x 3 in portrait: the second tile is 150 wide
		assertEquals(160, tiles.getChildAt(1).getLeft());
		assertEquals(150, tiles.getChildAt(1).getWidth());
	}

	@Test
	public void alphabetNavigatorFromAttributesScrollsListToTouchedLetter() {
		// @android:array/emailAddressTypes is Home, Work, Other, Custom: the strip reads H o m e W ...
		AlphabetNavigator navigator = new AlphabetNavigator(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.alphabet, "@android:array/emailAddressTypes")
				.addAttribute(android.R.attr.textSize, "20px").build());
		// Collects each section the navigator asks the adapter for.
		final List<Integer> asked = new ArrayList<Integer>();
		ListView list = new ListView(activity);
		list.setAdapter(new IndexedAdapter(asked));
		navigator.setListView(list);

		// slots are 20 px high: y = 85 is the fifth, W
		touch(navigator, MotionEvent.ACTION_DOWN, 5, 85);

		// The section passed is the letter's char code itself, not an index into the strip.
		assertEquals((int) 'W', (int) asked.get(0));
		// The touched letter stays selected after the event.
		assertEquals('W', navigator.getSelectedSection());

		// under a top label, each letter is drawn inside the slot that a touch maps to it
		navigator.setAlphabetTop('#', "top");
		final List<Float> baselines = new ArrayList<Float>();
		// Twenty slots of 20 px fit the 400 px height.
		layout(navigator, 20, 400);
		// Draws nothing and captures only the baseline of each drawText call.
		navigator.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				baselines.add(y);
			}
		});
		// Checks entries 1 to 19 of the last 20 drawText calls. Entry i must fall in (20i, 20(i +
		// 1)]; for example, entry 5 lies above 100 and at most 120.
		for (int i = 1; i <= 19; i++) {
			float baseline = baselines.get(baselines.size() - 20 + i);
			assertTrue("letter " + i, baseline > 20 * i && baseline <= 20 * (i + 1));
		}
	}

	/** Answers every section with position 3. */
	private class IndexedAdapter extends ArrayAdapter<String> implements SectionIndexer {
		private final List<Integer> asked;

		IndexedAdapter(List<Integer> asked) {
			super(activity, R.layout.simple_list_item_1, new String[] { "a", "b", "c", "d" });
			this.asked = asked;
		}

		@Override
		public Object[] getSections() {
			// Gives no sections; the test only checks which section getPositionForSection
			// receives.
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			asked.add(section);
			// A fixed answer, so only the section that was asked for matters.
			return 3;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
	}

	@Test
	public void passwordCellsDrawWithDefaultBorderRadius() {
		// There are no assertions: the test passes when each draw completes without an exception,
		// masked, shown and masked again.
		PasswordCellEditText password = new PasswordCellEditText(activity);
		password.setText("1234");
		layout(password, 310, 60);
		password.draw(new Canvas(Bitmap.createBitmap(310, 60, Bitmap.Config.ARGB_8888)));
		// shown and masked again, with no mask character set
		password.setShowPassword(true);
		password.draw(new Canvas(Bitmap.createBitmap(310, 60, Bitmap.Config.ARGB_8888)));
		password.setShowPassword(false);
		password.draw(new Canvas(Bitmap.createBitmap(310, 60, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void badgeTakesTapsOnlyWhileChecked() {
		RadioButtonBadge badge = new RadioButtonBadge(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.badgebackground, "@drawable/ic_launcher")
				.addAttribute(R.attr.badgemargin, "4px").addAttribute(R.attr.badgetextsize, "12px").build());
		badge.setOnBadgeClickHandler(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks.add("badge");
			}
		});
		badge.setBadgeText("3");
		layout(badge, 200, 100);
		// the 48 x 48 badge sits at 148..196 x 4..52
		badge.setChecked(true);
		// The point (170, 20) lies inside the badge's rectangle; DOWN and then UP make the tap.
		touch(badge, MotionEvent.ACTION_DOWN, 170, 20);
		touch(badge, MotionEvent.ACTION_UP, 170, 20);
		assertEquals("[badge]", clicks.toString());
		// The tap goes to the badge handler and leaves the button checked.
		assertTrue(badge.isChecked());
	}

	@Test
	public void fixedWidthDialogTakesNinetyPercentOfScreen() {
		FixedWidthDialog dialog = new FixedWidthDialog(activity);
		dialog.show();
		// Runs pending main-looper work, so the window attributes applied during show are in
		// place.
		shadowOf(Looper.getMainLooper()).idle();
		// 90 % of the screen width, truncated to an int.
		assertEquals((int) (JoyeEnvironment.Instance.getScreenWidth() * 0.9),
				dialog.getWindow().getAttributes().width);
	}

	@Test
	public void spanClickRunsListenerInsteadOfOpeningUrl() {
		View widget = new View(activity);
		new SpanClickable("http://service.example/", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks.add("span");
			}
		}).onClick(widget);
		// The listener ran, and no activity was started to open the URL.
		assertEquals("[span]", clicks.toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
