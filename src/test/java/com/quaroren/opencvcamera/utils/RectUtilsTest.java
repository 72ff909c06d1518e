/*
 * Checks that RectUtils.credOrginalSize turns a face's two eye points into a crop box within a
 * 1080 by 1920 picture, both away from the edges and where the box must be cut at them.
 */
package com.quaroren.opencvcamera.utils;

import static com.quaroren.opencvcamera.CvTestSupport.face;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RectUtilsTest {
	private static final Size PICTURE = new Size(1080, 1920);

	@Test
	public void cropBoxSurroundsTheEyes() {
		// eyes 100 px apart around (500, 500): 3.6 up, 5.6 down, 4.2 to each side
		Rect box = RectUtils.credOrginalSize(PICTURE, face(400, 400, 200, 450, 500, 550, 500));
		assertEquals(new Rect(80, 140, 840, 920), box);
	}

	@Test
	public void cropBoxIsCutAtThePictureEdges() {
		Rect topLeft = RectUtils.credOrginalSize(PICTURE, face(100, 100, 200, 150, 200, 250, 200));
		assertEquals(new Rect(0, 0, 620, 760), topLeft);
		// Eyes 60 apart around (1030, 1850): left 1030 − 252 = 778, and the right edge 1282 is cut
		// to 1080, giving width 302; top 1850 − 216 = 1634, and the bottom 2186 is cut to 1920,
		// giving height 286.
		Rect bottomRight = RectUtils.credOrginalSize(PICTURE, face(980, 1800, 100, 1000, 1850, 1060, 1850));
		assertEquals(new Rect(778, 1634, 302, 286), bottomRight);
	}
}
