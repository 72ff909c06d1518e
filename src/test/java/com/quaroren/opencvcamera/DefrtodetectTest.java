/*
 * Checks Defrtodetect's frame-quality measures on the test photo at 480 x 640 RGB, loaded after
 * CvTestSupport.startUp before each test. Brightness is judged on copies scaled and offset with
 * convertTo, sharpness on a Gaussian-blurred copy against the limit of 10, and colour cast on
 * copies blended 40 % toward a solid colour.
 */
package com.quaroren.opencvcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefrtodetectTest {
	private final Defrtodetect def = new Defrtodetect();
	private Mat photo;

	@Before
	public void setUp() {
		CvTestSupport.startUp();
		photo = CvTestSupport.portrait(480);
	}

	/**
	 * convertTo with type -1 keeps the 8-bit type and computes alpha * p + beta per channel,
	 * clipped to 0..255: with alpha 0.25 a 200 becomes 50, with beta 110 it becomes 255.
	 */
	private Mat changed(double alpha, double beta) {
		Mat m = new Mat();
		photo.convertTo(m, -1, alpha, beta);
		return m;
	}

	private Mat tinted(Scalar color) {
		Mat m = new Mat();
		// Each pixel becomes 0.6 of the photo plus 0.4 of the colour; the photo is RGB, so
		// Scalar(255, 0, 0) tints red, e.g. a channel value of 100 becomes 60 + 102 = 162 in red
		// and 60 in green and blue.
		Core.addWeighted(photo, 0.6, new Mat(photo.size(), photo.type(), color), 0.4, 0, m);
		return m;
	}

	@Test
	public void darkAndOverExposedFramesAreBrightnessExceptions() {
		// An offset of 40 still counts as normal, so the bright limit lies above that shift and
		// below an offset of 110.
		assertTrue(def.brightnessException(changed(1, 40)).isNormalize());
		Defrtodetect.BrightnessExceptionResult dark = def.brightnessException(changed(0.25, 0));
		assertFalse(dark.isNormalize());
		assertTrue(dark.isDark());
		Defrtodetect.BrightnessExceptionResult bright = def.brightnessException(changed(1, 110));
		assertFalse(bright.isNormalize());
		assertFalse(bright.isDark());
	}

	@Test
	public void blurredFramesFallBelowTheSharpnessLimit() {
		Mat blurred = new Mat();
		// A Size of (0, 0) lets OpenCV derive the kernel size from sigma 3.
		Imgproc.GaussianBlur(photo, blurred, new Size(0, 0), 3);
		// CredCamEvaluator's limit
		assertTrue(def.detectRto(photo) > 10);
		assertTrue(def.detectRto(blurred) < 10);
	}

	@Test
	public void colourCastsAreFlaggedByDirection() {
		// A mid-gray tint lowers contrast without favouring any channel, so no cast is expected.
		assertEquals(Defrtodetect.ColorExceptionState.NORMAL.value(), def.colorException(tinted(new Scalar(128, 128, 128))).exception());
		byte red = def.colorException(tinted(new Scalar(255, 0, 0))).exception();
		// exception() is a single byte tested per direction with isOffset, so a red cast must not
		// also read as green.
		assertTrue(Defrtodetect.ColorExceptionState.RED.isOffset(red));
		assertFalse(Defrtodetect.ColorExceptionState.GREEN.isOffset(red));
		byte blue = def.colorException(tinted(new Scalar(0, 0, 255))).exception();
		assertTrue(Defrtodetect.ColorExceptionState.BLUE.isOffset(blue));
		assertFalse(Defrtodetect.ColorExceptionState.YELLOW.isOffset(blue));
	}
}
