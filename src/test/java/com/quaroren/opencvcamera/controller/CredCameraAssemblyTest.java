/*
 * Runs CredCameraAssembly on the credcam_fragment layout with the back camera opened through
 * CameraAnalzyHelper, filming the image named by the ShadowCameraStandIn.IMAGE_PROPERTY property,
 * and records each ICredCameraAssemblyListener call. Each test calls open first, which inflates
 * and attaches the layout, runs the main looper so the root has a size, opens the camera and hands
 * the root's size to the assembly before init. Frames, listener calls and indicator bitmaps arrive
 * from other threads, so tests wait with idleUntil and read the synchronized list with firstCall.
 * tearDown stops the camera, releases the controller and restores the photo property.
 */
package com.quaroren.opencvcamera.controller;

import static com.quaroren.kzxg.ScreensSetUp.idleUntil;
import static com.quaroren.opencvcamera.CvTestSupport.firstCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.prileria.android.events.ListenerContext;
import com.quaroren.kzxg.R;
import com.quaroren.opencvcamera.CvTestSupport;
import com.quaroren.opencvcamera.Face;
import com.quaroren.opencvcamera.quality.EvaluateResult;
import com.quaroren.opencvcamera.utils.CameraAnalzyHelper;
import com.quaroren.opencvcamera.utils.CameraDeviceController;
import com.quaroren.opencvcamera.utils.FocusManager;
import com.quaroren.stubs.camera.ShadowCameraStandIn;
import com.quaroren.stubs.camera.ShadowSurfaceStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The camera screen's parts on the camera stand-in filming the test photo: preview, touch focus,
 * shutter, live framing evaluation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-port-xxhdpi")
public class CredCameraAssemblyTest {
	/**
	 * Synchronized; firstCall and faceFound lock it while scanning.
	 */
	private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
	private CameraDeviceController controller;
	private CredCameraAssembly assembly;
	private SurfaceView surface;
	private ShadowSurfaceStandIn.Screen screen;

	@Before
	public void setUp() {
		CvTestSupport.startUp();
	}

	/** Opens the camera on the layout of the camera screen, as CertCameraFragment does. */
	private void open() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View root = activity.getLayoutInflater().inflate(R.layout.credcam_fragment, null);
		surface = root.findViewById(R.id.credcam_main_previewer);
		// The surface's shadow screen counts the frames posted to it, which the tests wait on.
		screen = ((ShadowSurfaceStandIn) Shadow.extract(surface)).getScreen();
		assembly = new CredCameraAssembly(new ListenerContext(), surface,
				CvTestSupport.recorder(ICredCameraAssemblyListener.class, calls));
		activity.setContentView(root);
		// Runs the layout queued by setContentView; the root's width and height are read below and
		// stay 0 until layout has run.
		shadowOf(Looper.getMainLooper()).idle();
		controller = CameraAnalzyHelper.SingleTon.instance.get().openBackwardCamera(activity);
		assembly.setPreviewWindowSize(new Point(root.getWidth(), root.getHeight()));
		// init comes after setPreviewWindowSize, so the assembly has the window size when it takes
		// the controller.
		assembly.init(controller);
	}

	@After
	public void tearDown() {
		System.setProperty(ShadowCameraStandIn.IMAGE_PROPERTY, CvTestSupport.PHOTO);
		if (assembly != null) {
			assembly.stopCamera();
			controller.release();
		}
	}

	@Test
	public void previewShowsTheCameraAndFocusesWhereTouched() throws Exception {
		open();
		final Bitmap[] shown = new Bitmap[1];
		// Keeps an immutable ARGB_8888 copy of the latest bitmap shown.
		assembly.setIndicator((bitmap, window) -> shown[0] = bitmap.copy(Bitmap.Config.ARGB_8888, false));
		assembly.startFeatureDetect();
		idleUntil(() -> screen.getPostedFrames() > 3 && shown[0] != null);
		// the photo, upright
		Mat frame = new Mat();
		Utils.bitmapToMat(shown[0], frame);
		Imgproc.cvtColor(frame, frame, Imgproc.COLOR_RGBA2RGB);
		// The shown frame, less alpha, is compared with portrait(480), so it must be upright at
		// 480 x 640 to match in size and content.
		Core.absdiff(frame, CvTestSupport.portrait(480), frame);
		// Only the green channel's mean difference is checked, under 10.
		assertTrue(Core.mean(frame).toString(), Core.mean(frame).val[1] < 10);

		long now = SystemClock.uptimeMillis();
		// 360 x 640 dp at xxhdpi is 1080 x 1920 px, so (270, 480) is a quarter of each side.
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 270, 480, 0));
		List<Camera.Area> areas = controller.getFocusAreas();
		assertEquals(1, areas.size());
		// touch at a quarter of the width and height: the camera's image is turned by 90 degrees
		assertTrue(areas.get(0).rect.toString(), areas.get(0).rect.contains(-500, 500));
	}

	@Test
	public void shutterSavesAPhotoCroppedAroundTheFace() throws Exception {
		open();
		idleUntil(() -> screen.getPostedFrames() > 0);
		assembly.takePic();
		idleUntil(() -> firstCall(calls, "onTakenPic") != null);
		Object[] taken = firstCall(calls, "onTakenPic");
		// Recorded arguments: index 1 is the saved photo's Uri, index 2 the EvaluateResult.
		EvaluateResult evaluate = (EvaluateResult) taken[2];
		assertTrue(evaluate.hasFace());
		assertEquals(1080, evaluate.getFrameWidth());
		Bitmap photo = BitmapFactory.decodeFile(((Uri) taken[1]).getPath());
		assertEquals(evaluate.getCropRect().width(), photo.getWidth());
		assertEquals(evaluate.getCropRect().height(), photo.getHeight());
		// 8.4 by 9.2 eye distances around the eyes
		Face face = evaluate.getFace();
		double eyes = face.getEyeRight().x - face.getEyeLeft().x;
		// The crop is expected to be about 8.4 eye distances wide and 9.2 high, within 8 px; e.g.
		// eyes 100 px apart give 840 x 920.
		assertEquals(8.4 * eyes, photo.getWidth(), 8);
		assertEquals(9.2 * eyes, photo.getHeight(), 8);
		assertTrue(evaluate.getCropRect().contains(evaluate.getFace().faceRect.x, evaluate.getFace().faceRect.y));

		// another photo, once the preview runs again
		controller.startPreview();
		calls.clear();
		assembly.takePic();
		idleUntil(() -> firstCall(calls, "onTakenPic") != null);
	}

	/** Whether the listener was told of a face. */
	private boolean faceFound() {
		synchronized (calls) {
			for (Object[] c : calls) {
				// A null second entry means onFaceDetected was called without a face, which does
				// not count.
				if (c[0].equals("onFaceDetected") && c[1] != null) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void framingEvaluationFollowsTheFace() throws Exception {
		open();
		assembly.startFeatureDetect();
		idleUntil(() -> firstCall(calls, "onFirstFace") != null);
		// the camera focuses on the first face: the 480 x 640 frame fills the view, and the
		// camera's image is turned by 90 degrees
		Field focus = CredCameraAssembly.class.getDeclaredField("focusManager");
		focus.setAccessible(true);
		android.graphics.Rect area = ((FocusManager) focus.get(assembly)).getFocusAreaes().get(0).rect;
		org.opencv.core.Rect first = ((Face) firstCall(calls, "onFirstFace")[1]).faceRect;
		// Maps the face centre to focus coordinates with axes swapped, within 30: a centre at
		// (240, 320) in the 480 x 640 frame gives an area centred at (0, 0), and one at (120, 160)
		// gives (-500, 500).
		assertEquals((first.y + first.height / 2.0) / 640 * 2000 - 1000, area.centerX(), 30);
		assertEquals(1000 - (first.x + first.width / 2.0) / 480 * 2000, area.centerY(), 30);

		idleUntil(() -> firstCall(calls, "onEyeCenterStill") != null);
		Face face = (Face) firstCall(calls, "onFaceDetected")[1];
		assertNotNull(face);
		assertTrue(face.faceRect.contains(face.eyeCenter()));
		// a face far away in a dark stadium
		idleUntil(() -> firstCall(calls, "onBrightnessException") != null);
		// The brightness call carries true, and the distance call DISTANCE_FAR.
		assertEquals(true, firstCall(calls, "onBrightnessException")[1]);
		assertEquals(PoseType.DISTANCE_FAR, firstCall(calls, "onDistanceException")[1]);
	}

	@Test
	public void unitChangesKeepTheFramesAndFacesComing() throws Exception {
		open();
		final int[] shown = new int[1];
		assembly.setIndicator((bitmap, window) -> shown[0]++);
		assembly.startFeatureDetect();
		// the picture's brightness alone: it is judged on the frames, which go on to the indicator
		assembly.setUnitDetect(FramingUnitDetectType.PIC_BRIGHTNESS);
		calls.clear();
		final int before = shown[0];
		// Waits for a brightness call after the clear and for more than three further indicator
		// frames, so frames keep reaching the indicator in this mode.
		idleUntil(() -> firstCall(calls, "onBrightnessException") != null && shown[0] > before + 3);
		// the light sensor alone, then the face again
		assembly.setUnitDetect(FramingUnitDetectType.ENV_BRIGHTNESS);
		assembly.setUnitDetect(FramingUnitDetectType.FACE);
		// Cleared after both switches, so faceFound only sees face reports made after FACE was
		// chosen again.
		calls.clear();
		idleUntil(this::faceFound);
	}

	@Test
	public void framingEvaluationHintsWhenNoFaceIsFound() throws Exception {
		File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wall.png");
		// A 400 x 300 image of one solid colour, with nothing for the detector to find.
		Imgcodecs.imwrite(empty.getPath(), new Mat(new Size(400, 300), CvType.CV_8UC3, new Scalar(90, 140, 170)));
		System.setProperty(ShadowCameraStandIn.IMAGE_PROPERTY, empty.getPath());
		open();
		assembly.startFeatureDetect();
		idleUntil(() -> firstCall(calls, "hintFaceNotFound") != null);
		// onFaceDetected was called, with null as its face.
		assertEquals(null, firstCall(calls, "onFaceDetected")[1]);
	}

	@Test
	public void sensorsGiveOrientationAndLightHints() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		// Both sensors are added before open, so they exist when the assembly is built and
		// started.
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(light);
		open();
		assembly.startFeatureDetect();
		// held upright, then leaning to one side
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 9.8f, 0f}).build());
		for (int i = 0; i < 130; i++) {
			// The same leaning reading, x 3 next to y 9.3, is sent 130 times; afterwards a severe
			// left lean must have been hinted and a slight forward tilt not.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {3f, 9.3f, 0f}).build());
		}
		assertNotNull(firstCall(calls, "hintOrientInclinedLeftGrievous"));
		assertEquals(null, firstCall(calls, "hintOrientForerakeSlight"));

		assembly.setUnitDetect(FramingUnitDetectType.ENV_BRIGHTNESS);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {50f}).build());
		// With ENV_BRIGHTNESS chosen, a light reading of 50 yields onEnvBrightnessException with
		// false.
		assertEquals(false, firstCall(calls, "onEnvBrightnessException")[1]);
	}
}
