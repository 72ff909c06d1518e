/*
 * Tests EvaluateFaceCropper on CvTestSupport portraits turned into ARGB bitmaps. The checks are
 * three: the crop's size and aspect ratio when the face is large enough, that the debug image
 * differs from the photo only by the drawn crop outline, and that a photo whose face is smaller
 * comes back at full size.
 */
package com.quaroren.opencvcamera.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.quaroren.opencvcamera.CVLoader;
import com.quaroren.opencvcamera.CvTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EvaluateFaceCropperTest {
	private EvaluateFaceCropper cropper;

	@Before
	public void setUp() {
		CvTestSupport.startUp();
		cropper = new EvaluateFaceCropper(CVLoader.Loader.getSufaceDetector());
	}

	/**
	 * Returns an ARGB_8888 bitmap of the portrait at the given width; the last test shows that a
	 * width of 960 gives 960 by 1280.
	 */
	private static Bitmap photo(int width) {
		Mat rgba = new Mat();
		Imgproc.cvtColor(CvTestSupport.portrait(width), rgba, Imgproc.COLOR_RGB2RGBA);
		Bitmap bitmap = Bitmap.createBitmap(rgba.cols(), rgba.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(rgba, bitmap);
		return bitmap;
	}

	@Test
	public void cropsAroundAFaceOfAtLeast200Pixels() {
		// the face is about 250 px wide in a 1800 px photo
		Bitmap cropped = cropper.getCroppedImage(photo(1800));
		assertTrue(cropped.getWidth() < 1800);
		// 8.4 by 9.2 eye distances
		assertEquals(8.4 / 9.2, (double) cropped.getWidth() / cropped.getHeight(), 0.02);
	}

	@Test
	public void theDebugImageOutlinesTheCrop() {
		Mat photo = new Mat();
		Mat debug = new Mat();
		Utils.bitmapToMat(photo(1800), photo);
		Utils.bitmapToMat(cropper.getFullDebugImage(photo(1800)), debug);
		// absdiff leaves non-zero pixels only where the debug image differs from the photo, so the
		// bounding box of the grayscale difference spans the drawn outline.
		Core.absdiff(photo, debug, debug);
		Imgproc.cvtColor(debug, debug, Imgproc.COLOR_RGBA2GRAY);
		// the 5 px outline on the edges of the crop, cut where the crop meets the photo's edge
		Rect drawn = Imgproc.boundingRect(debug);
		Bitmap cropped = cropper.getCroppedImage(photo(1800));
		// The tolerance of 6 pixels allows for the 5 px outline around the crop.
		assertEquals(cropped.getWidth(), drawn.width, 6);
		assertEquals(cropped.getHeight(), drawn.height, 6);
	}

	@Test
	public void keepsThePhotoWhenTheFaceIsSmaller() {
		// At this width the face stays under the 200-pixel size, so the photo comes back
		// unchanged.
		Bitmap cropped = cropper.getCroppedImage(photo(960));
		assertEquals(960, cropped.getWidth());
		assertEquals(1280, cropped.getHeight());
	}
}
