/*
 * Drives CredCamEvaluator with Face values built by CvTestSupport.face for a 480 px wide preview
 * and checks which IEvaluateListener calls the recorder captures. Runs of missing, steady, tilted,
 * close and jumping faces are fed in order, each followed by checks on the first matching call;
 * setUp starts the evaluator and tearDown stops it.
 */
package com.quaroren.opencvcamera.controller;

import static com.quaroren.opencvcamera.CvTestSupport.face;
import static com.quaroren.opencvcamera.CvTestSupport.firstCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quaroren.opencvcamera.CvTestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CredCamEvaluatorTest {
	/**
	 * Synchronized so firstCall can lock it while scanning.
	 */
	private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
	private CredCamEvaluator evaluator;

	@Before
	public void setUp() {
		CvTestSupport.startUp();
		evaluator = new CredCamEvaluator(CvTestSupport.recorder(CredCamEvaluator.IEvaluateListener.class, calls));
		evaluator.setPreviewWidth(480);
		evaluator.start();
	}

	@After
	public void tearDown() {
		evaluator.stop();
	}

	@Test
	public void hintsForMissingTiltedCloseAndShakingFaces() {
		for (int i = 0; i < 4; i++) {
			evaluator.evaluator(null);
		}
		// Four missing faces in a row lead to exactly one call in all.
		assertEquals(1, calls.size());
		assertEquals("onFaceNotFound", calls.get(0)[0]);

		// a steady face, eyes 20 px apart in a 480 px preview, around (200, 200)
		for (int i = 0; i < 6; i++) {
			// Box at (100, 100) of side 200, eyes at (190, 200) and (210, 200).
			evaluator.evaluator(face(100, 100, 200, 190, 200, 210, 200));
		}
		assertEquals("onFirstFace", firstCall(calls, "onFirstFace")[0]);
		assertNull(firstCall(calls, "onEyesLineAngelException"));
		assertNull(firstCall(calls, "onDistanceException"));
		// the eye line tilts
		for (int i = 0; i < 6; i++) {
			// The left eye drops to 206 and the right rises to 194, 12 px of height over 20 px of
			// width; this is expected to read as EYE_INCLINE_LEFT.
			evaluator.evaluator(face(100, 100, 200, 190, 206, 210, 194));
		}
		assertEquals(PoseType.EYE_INCLINE_LEFT, firstCall(calls, "onEyesLineAngelException")[1]);
		// eyes 100 px apart: too close
		for (int i = 0; i < 16; i++) {
			// Eyes at 150 and 250 on the same row, 100 px apart.
			evaluator.evaluator(face(100, 100, 200, 150, 200, 250, 200));
		}
		assertEquals(PoseType.DISTANCE_CLOSED, firstCall(calls, "onDistanceException")[1]);
		assertNull(firstCall(calls, "onEyeCenterShaking"));
		// A single frame whose eye centre jumps from (200, 200) to (270, 260) is enough for
		// onEyeCenterShaking.
		evaluator.evaluator(face(160, 160, 200, 250, 260, 290, 260));
		assertEquals("onEyeCenterShaking", firstCall(calls, "onEyeCenterShaking")[0]);
	}
}
