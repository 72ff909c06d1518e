/*
 * Checks that FocusIndicatorView takes its background from the drawableFocusing and
 * drawableFocused attributes when focusing starts and succeeds. A failure, which has no drawable
 * set here, keeps the last background, and clear removes it.
 */
package com.quaroren.opencvcamera.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AttributeSet;

import com.quaroren.kzxg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FocusIndicatorViewTest {

	@Test
	public void showsTheDrawableOfEachFocusState() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Robolectric builds the attribute set directly, so the view is tested without a layout
		// file.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.drawableFocusing, "@drawable/ic_launcher")
				.addAttribute(R.attr.drawableFocused, "@drawable/credcam_shutter").build();
		FocusIndicatorView view = new FocusIndicatorView(activity, attrs);
		view.showStart();
		// Robolectric's drawable shadow reports which resource the background was created from.
		assertEquals(R.drawable.ic_launcher, shadowOf(view.getBackground()).getCreatedFromResId());
		view.showSuccess();
		assertEquals(R.drawable.credcam_shutter, shadowOf(view.getBackground()).getCreatedFromResId());
		// no drawable set for a failure: the last one stays
		view.showFail();
		assertEquals(R.drawable.credcam_shutter, shadowOf(view.getBackground()).getCreatedFromResId());
		view.clear();
		assertNull(view.getBackground());
	}
}
