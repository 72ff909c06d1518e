/*
 * Checks FaceSuDetector built on the cascade that CVLoader loads in CvTestSupport.startUp: that
 * the cascades are loaded, that detect finds one face with plausible eyes in a 1080-wide gray
 * portrait, and that a DetectThread handed a frame before it starts still reports it. Listener
 * calls are captured by CvTestSupport.recorder into a synchronized list and looked up by method
 * name with firstCall, whose entries hold the method name and then the arguments.
 */
package com.quaroren.opencvcamera;

import static com.quaroren.kzxg.ScreensSetUp.idleUntil;
import static com.quaroren.opencvcamera.CvTestSupport.firstCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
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
		// empty() is true for a cascade that holds no loaded classifier.
		assertFalse(CVLoader.Loader.getSufaceDetector().empty());
		assertFalse(CVLoader.Loader.getLbpfaceDetector().empty());
		assertFalse(CVLoader.Loader.getRighteye2SplitsDetector().empty());
		// Debian has no nose cascade
		assertNull(CVLoader.Loader.getMouthDetector());
	}

	@Test
	public void findsTheFaceAndItsEyes() {
		Mat gray = new Mat();
		// portrait(1080) is 1080 x 1440 RGB, turned into the one-channel gray image detect takes.
		Imgproc.cvtColor(CvTestSupport.portrait(1080), gray, Imgproc.COLOR_RGB2GRAY);
		Face[] faces = detector.detect(gray);
		assertNotNull(faces);
		assertEquals(1, faces.length);
		Face face = faces[0];
		// both eyes in the upper half of the face, left of the image first, nearly level
		Rect upper = new Rect(face.faceRect.x, face.faceRect.y, face.faceRect.width, face.faceRect.height / 2);
		assertTrue(upper.contains(face.getEyeLeft()));
		assertTrue(upper.contains(face.getEyeRight()));
		double eyes = face.getEyeRight().x - face.getEyeLeft().x;
		// Eye spacing must lie between a fifth and 0.6 of the face width, e.g. between 80 and 240
		// px for a 400 px face.
		assertTrue(eyes > face.faceRect.width / 5 && eyes < face.faceRect.width * 0.6);
		assertTrue(Math.abs(face.angelEyeline()) < 10);
	}

	@Test
	public void detectsWhenTheCameraStartsBeforeTheListenerOrTheFrameBeforeTheThreadWaits() throws Exception {
		final Mat gray = new Mat();
		Imgproc.cvtColor(CvTestSupport.portrait(480), gray, Imgproc.COLOR_RGB2GRAY);
		List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
		// the camera starts and stops before a listener is set: no detect thread either
		detector.onCameraViewStarted(480, 640);
		detector.onCameraViewStopped();
		// The listener is set after the stop above, so the thread built next reports to it.
		detector.setFaceDetectorListener(CvTestSupport.recorder(FaceSuDetector.IFaceThreadDetectorListener.class, calls));
		// a frame handed over before the thread first waits
		FaceSuDetector.DetectThread thread = detector.new DetectThread();
		thread.size(480, 640);
		// Only gray() returns an image; rgba() and matrixCanvas() return null, so detection here
		// works from the gray image alone.
		thread.frame(new CameraBridgeViewBase.CvCameraViewFrame() {
			public Mat rgba() {
				return null;
			}

			public Mat gray() {
				return gray;
			}

			public android.graphics.Matrix matrixCanvas() {
				return null;
			}
		});
		// Started only after the size and frame are set: the order under test.
		thread.start();
		idleUntil(() -> firstCall(calls, "faces") != null);
		thread.stopThread();
		// Index 1 is the first argument of the recorded faces call, the Face array, which must
		// hold exactly one face.
		assertEquals(1, ((Face[]) firstCall(calls, "faces")[1]).length);
	}
}
