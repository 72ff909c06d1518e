/*
 * Runs CannyService and the head-and-body outline finder under Robolectric, after
 * CvTestSupport.startUp prepares OpenCV before each test. Every test starts from the same
 * synthetic 480-wide portrait from CvTestSupport.portrait. The first test saves that portrait as a
 * JPEG and runs the service twice on the same bytes: once through a file Uri and once through a
 * content Uri. The second test runs face detection and then CVCredUtils.findOutline, and the third
 * checks how a missing photo fails.
 */
package com.quaroren.opencvcamera.cvservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.opencvcamera.CVLoader;
import com.quaroren.opencvcamera.CvTestSupport;
import com.quaroren.opencvcamera.Face;
import com.quaroren.opencvcamera.FaceSuDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Rect;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CannyServiceTest {
	/**
	 * RGB portrait, rebuilt in setUp, so each test works on its own copy.
	 */
	private Mat photo;

	@Before
	public void setUp() {
		CvTestSupport.startUp();
		photo = CvTestSupport.portrait(480);
	}

	@Test
	public void drawsTheOutlinesOfAPhoto() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "outline.jpg");
		Mat bgr = new Mat();
		// Imgcodecs.imwrite expects BGR order, so the RGB portrait is converted first; without
		// this the saved JPEG would have red and blue swapped.
		Imgproc.cvtColor(photo, bgr, Imgproc.COLOR_RGB2BGR);
		Imgcodecs.imwrite(file.getPath(), bgr);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Bitmap outline = new CannyService(CVLoader.Loader.getSufaceDetector(), Uri.fromFile(file),
				resolver, false).execute();
		// the same photo handed on as a content Uri
		Uri content = Uri.parse("content://media/external/images/media/1");
		// Robolectric's shadow resolver serves this stream for the content Uri, so the second run
		// reads through the content path; sameAs then requires a pixel-identical result from both
		// paths.
		shadowOf(resolver).registerInputStream(content, new FileInputStream(file));
		assertTrue(outline.sameAs(new CannyService(CVLoader.Loader.getSufaceDetector(), content,
				resolver, false).execute()));
		// The outline keeps the portrait's 480 by 640 size.
		assertEquals(480, outline.getWidth());
		assertEquals(640, outline.getHeight());
		// A stride of 480 copies the whole bitmap row by row into the array, one int per pixel.
		int[] pixels = new int[480 * 640];
		outline.getPixels(pixels, 0, 480, 0, 0, 480, 640);
		int white = 0, lines = 0;
		for (int p : pixels) {
			// Masking off alpha counts a pixel as white only when all three colour bytes are 0xFF;
			// any other colour counts as part of a line.
			if ((p & 0xFFFFFF) == 0xFFFFFF) {
				white++;
			} else {
				lines++;
			}
		}
		// contour lines on a white page
		assertTrue(white > lines * 4);
		assertTrue(lines > 500);
	}

	@Test
	public void findsTheHeadAboveTheBody() {
		Mat gray = new Mat();
		Imgproc.cvtColor(photo, gray, Imgproc.COLOR_RGB2GRAY);
		// Detection runs on the grayscale image and takes the first face, so the portrait must
		// yield at least one.
		Face face = new FaceSuDetector(CVLoader.Loader.getSufaceDetector(), false).detect(gray)[0];
		List<MatOfPoint> hulls = CVCredUtils.findOutline(gray, face);
		// The head hull comes first and the body second: the head's box must end at or above the
		// body's top and must contain the eye centre.
		assertEquals(2, hulls.size());
		Rect head = Imgproc.boundingRect(hulls.get(0));
		Rect body = Imgproc.boundingRect(hulls.get(1));
		assertTrue(head.br().y <= body.y);
		assertTrue(head.contains(face.eyeCenter()));
		// a face whose head would reach above the photo
		Face high = CvTestSupport.face(face.faceRect.x, 20, face.faceRect.width, 0, 0, 0, 0);
		assertEquals(2, CVCredUtils.findOutline(gray, high).size());
		// The instance method works without a detector, Uri or resolver, all null here.
		assertEquals(2, new CannyService(null, null, null, false).findOutline(gray, high).size());
	}

	@Test
	public void aMissingPhotoFailsAsExecuteException() {
		CannyService service = new CannyService(CVLoader.Loader.getSufaceDetector(), Uri.fromFile(new File(
				RuntimeEnvironment.getApplication().getCacheDir(), "missing.jpg")),
				RuntimeEnvironment.getApplication().getContentResolver(), false);
		// execute wraps the missing-file failure in ExecuteException, while readRGB called
		// directly lets FileNotFoundException through.
		assertThrows(ExecuteException.class, service::execute);
		assertThrows(FileNotFoundException.class, () -> service.readRGB(service.contentResolver, service.file));
	}
}
