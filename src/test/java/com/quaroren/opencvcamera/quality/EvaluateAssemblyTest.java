/*
 * Runs EvaluateAssembly, a thread that loads a photo and reports each evaluation step to an
 * IEvaluateAssemblyListener. The listener is a CvTestSupport recorder that appends each call to
 * calls as an Object array: the method name first, then the arguments. The tests search that list
 * with firstCall while idleUntil waits for a callback. They cover a full portrait evaluation with
 * its cutout files, cancelling a step-by-step run, and a plain wall photo with no face.
 */
package com.quaroren.opencvcamera.quality;

import static com.quaroren.kzxg.ScreensSetUp.idleUntil;
import static com.quaroren.opencvcamera.CvTestSupport.firstCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.net.Uri;

import com.quaroren.opencvcamera.CvTestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EvaluateAssemblyTest {
	/**
	 * Synchronized because the assembly thread appends to the list while the test thread reads it.
	 */
	private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
	private File dir;

	@Before
	public void setUp() {
		CvTestSupport.startUp();
		dir = RuntimeEnvironment.getApplication().getCacheDir();
	}

	/**
	 * Builds the two-argument form and starts it at once; callers then wait with idleUntil or
	 * join.
	 */
	private EvaluateAssembly evaluate(File photo) {
		EvaluateAssembly assembly = new EvaluateAssembly(CvTestSupport.recorder(IEvaluateAssemblyListener.class, calls),
				Uri.fromFile(photo));
		assembly.start();
		return assembly;
	}

	@Test
	public void evaluatesAPortraitAndCutsItOut() throws Exception {
		File photo = new File(dir, "portrait.jpg");
		Mat bgr = new Mat();
		Imgproc.cvtColor(CvTestSupport.portrait(480), bgr, Imgproc.COLOR_RGB2BGR);
		Imgcodecs.imwrite(photo.getPath(), bgr);
		EvaluateAssembly assembly = evaluate(photo);
		// Waits for either ending callback, so a failed run also ends the wait.
		idleUntil(() -> firstCall(calls, "onEvaluated") != null || firstCall(calls, "onFailed") != null);
		// cancel followed by join makes sure the thread has finished before the recorded calls are
		// checked.
		assembly.cancel();
		assembly.join();
		assertEquals(null, firstCall(calls, "onFailed"));
		// onSize must be the first recorded call, with the photo's width of 480 as its first
		// argument.
		assertEquals("onSize", calls.get(0)[0]);
		assertEquals(480, calls.get(0)[1]);
		assertTrue((Double) firstCall(calls, "onEvaluateSharpness")[1] > 10);
		assertNotNull(firstCall(calls, "onFaceDetected")[1]);
		Object[] cutout = firstCall(calls, "onCutout");
		// The cutout and the mask are written next to the photo, named grabcut_ and mask_ plus the
		// photo's name; both keep the 480 by 640 size.
		assertEquals(new File(dir, "grabcut_portrait.jpg").getPath(), ((Uri) cutout[1]).getPath());
		assertEquals(new File(dir, "mask_portrait.jpg").getPath(), ((Uri) cutout[2]).getPath());
		assertEquals(480, Imgcodecs.imread(((Uri) cutout[1]).getPath()).cols());
		assertEquals(640, Imgcodecs.imread(((Uri) cutout[2]).getPath()).rows());
		ThresholdBalance head = (ThresholdBalance) firstCall(calls, "onThresholdBalanceHead")[1];
		assertTrue(head.getSimilar() > 0);
		ThresholdBalance body = (ThresholdBalance) firstCall(calls, "onThresholdBalanceBody")[1];
		// For the body, the offset gravity lies lower in the image than the plain gravity, meaning
		// its y is larger.
		assertTrue(body.getGravityOffset().y > body.getGravity().y);
	}

	@Test
	public void cancellingAStepByStepEvaluationEndsIt() throws Exception {
		File wall = new File(dir, "wall.jpg");
		// One uniform colour over 640 rows by 480 columns, so there is no face or edge to find.
		Imgcodecs.imwrite(wall.getPath(), new Mat(640, 480, CvType.CV_8UC3, new Scalar(200, 180, 160)));
		List<Throwable> uncaught = new ArrayList<Throwable>();
		EvaluateAssembly assembly = new EvaluateAssembly(CvTestSupport.recorder(IEvaluateAssemblyListener.class, calls),
				Uri.fromFile(wall), Color.RED, true);
		// Anything thrown out of the thread's run lands in uncaught, so the final assertion proves
		// that cancelling mid-run ends the thread without an exception.
		assembly.setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		assembly.start();
		// Cancels only after the RGB image has loaded, so the cancel reaches a run that is already
		// in progress.
		idleUntil(() -> firstCall(calls, "onRGBLoad") != null);
		assembly.cancel();
		assembly.join();
		assertEquals(Collections.emptyList(), uncaught);
	}

	@Test
	public void aPhotoWithoutAFaceIsReported() throws Exception {
		File wall = new File(dir, "wall.jpg");
		Imgcodecs.imwrite(wall.getPath(), new Mat(640, 480, CvType.CV_8UC3, new Scalar(200, 180, 160)));
		// join without cancel: a faceless photo must end the thread on its own, reporting
		// onFaceNotFound and no cutout.
		evaluate(wall).join();
		assertNotNull(firstCall(calls, "onFaceNotFound"));
		assertEquals(null, firstCall(calls, "onCutout"));
	}
}
