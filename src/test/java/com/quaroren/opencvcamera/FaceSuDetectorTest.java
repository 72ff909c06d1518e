package com.quaroren.opencvcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceSuDetectorTest {
	private FaceSuDetector detector;

	@Before
	public void setUp() {
		CvTestSupport.startUp();
		detector = new FaceSuDetector(CVLoader.Loader.getSufaceDetector(), false);
	}

	@Test
	public void startUpLoadsTheCascades() {
		assertFalse(CVLoader.Loader.getSufaceDetector().empty());
		assertFalse(CVLoader.Loader.getLbpfaceDetector().empty());
		assertFalse(CVLoader.Loader.getRighteye2SplitsDetector().empty());
		// Debian has no nose cascade
		assertNull(CVLoader.Loader.getMouthDetector());
	}

	@Test
	public void findsTheFaceAndItsEyes() {
		Mat gray = new Mat();
		Imgproc.cvtColor(CvTestSupport.portrait(1080), gray, Imgproc.COLOR_RGB2GRAY);
		Face[] faces = detector.detect(gray);
		assertNotNull(faces);
		assertEquals(1, faces.length);
		Face face = faces[0];
		// both eyes in the upper half of the face, left of the image first, nearly level
		org.opencv.core.Rect upper = new org.opencv.core.Rect(face.faceRect.x, face.faceRect.y, face.faceRect.width, face.faceRect.height / 2);
		assertTrue(upper.contains(face.getEyeLeft()));
		assertTrue(upper.contains(face.getEyeRight()));
		double eyes = face.getEyeRight().x - face.getEyeLeft().x;
		assertTrue(eyes > face.faceRect.width / 5 && eyes < face.faceRect.width * 0.6);
		assertTrue(Math.abs(face.angelEyeline()) < 10);
	}
}
