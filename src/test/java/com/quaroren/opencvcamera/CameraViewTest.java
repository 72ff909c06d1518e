/*
 * Runs CameraView on a 360 x 640 dp xxhdpi portrait screen, with the camera filming the image file
 * named by the ShadowCameraStandIn.IMAGE_PROPERTY system property. The first test writes a face
 * close-up, sends frames through CascadeClassifierFaceDetector to a listener that draws with
 * FaceIndicator, and checks the face size and the colour of the drawn border; the second checks
 * the orientation of frames from a controller opened without an activity; the third checks that a
 * PreviewFrameThread stopped before it starts ends. Frame callbacks run off the test thread, so
 * results go into synchronized lists or arrays that idleUntil polls while advancing the main
 * looper.
 */
package com.quaroren.opencvcamera;

import static com.quaroren.kzxg.ScreensSetUp.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.quaroren.opencvcamera.utils.CameraAnalzyHelper;
import com.quaroren.stubs.camera.ShadowCameraStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * CameraView showing the camera with CascadeClassifierFaceDetector, which FaceIndicator draws on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-port-xxhdpi")
public class CameraViewTest {
	/**
	 * Kept in a field so tearDown can disable it even when an assertion fails partway through a
	 * test.
	 */
	private CameraView view;

	@After
	public void tearDown() {
		if (view != null) {
			view.disableView();
		}
		// Puts back CvTestSupport.PHOTO, which was read from the same property when CvTestSupport
		// loaded, so later tests film the test photo again.
		System.setProperty(ShadowCameraStandIn.IMAGE_PROPERTY, CvTestSupport.PHOTO);
	}

	@Test
	public void showsTheCameraWithTheFacesMarked() throws Exception {
		CvTestSupport.startUp();
		// a close-up of the photo's face, filmed by the camera
		File closeUp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "closeup.png");
		// portrait(256) is 256 x 341 RGB; it is turned to BGR because imwrite writes channels in
		// BGR order.
		Mat portrait = CvTestSupport.portrait(256);
		Imgproc.cvtColor(portrait, portrait, Imgproc.COLOR_RGB2BGR);
		// Crops a 110 x 147 box at (40, 50), which keeps the 3:4 shape (110 * 4 / 3 is 146.7,
		// rounded to 147).
		Imgcodecs.imwrite(closeUp.getPath(), new Mat(portrait, new Rect(40, 50, 110, 147)));
		System.setProperty(ShadowCameraStandIn.IMAGE_PROPERTY, closeUp.getPath());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new CameraView(activity);
		view.setCameraController(CameraAnalzyHelper.SingleTon.instance.get().openBackwardCamera(activity));
		// Filled on the frame thread and read by idleUntil on the test thread, so the list is
		// synchronized.
		final List<Rect> marked = Collections.synchronizedList(new ArrayList<Rect>());
		// A one-element array because the lambda can only capture effectively final variables but
		// must still set the sampled pixel.
		final double[][] border = new double[1][];
		CascadeClassifierFaceDetector detector = new CascadeClassifierFaceDetector(activity);
		detector.setFaceDetectorListener((faces, frame) -> {
			FaceIndicator indicator = new FaceIndicator().mat(frame.rgba());
			// faces is null when nothing was found; then the frame is returned unmarked and
			// nothing is recorded.
			if (faces != null) {
				indicator.face(faces[0].faceRect);
				// Samples the pixel on the top edge of the face box at its horizontal middle,
				// after FaceIndicator drew, which the last assertion expects to be opaque green in
				// RGBA order.
				border[0] = indicator.mat().get(faces[0].faceRect.y, faces[0].faceRect.x + faces[0].faceRect.width / 2);
				marked.add(faces[0].faceRect);
			}
			return indicator.mat();
		});
		view.setCvCameraViewListener(detector);
		view.enableView();
		// The view is attached after enableView; idle then runs what setContentView queued on the
		// main looper before the wait for frames.
		activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		shadowOf(Looper.getMainLooper()).idle();
		idleUntil(() -> marked.size() > 0);
		Rect face = marked.get(0);
		// the face fills about 40% of the 1080 px wide upright frame (the preview size for the view)
		assertTrue(face.toString(), face.width > 300 && face.width < 600);
		// Zero tolerance: each channel of the sampled border pixel must match exactly.
		assertArrayEquals(new double[] {0, 255, 0, 255}, border[0], 0);
	}

	@Test
	public void keepsTheFramesOfACameraThatIsNotTurned() throws Exception {
		CvTestSupport.startUp();
		// a scene dark on the left, light on the right: the sensor, turned by 90 degrees, sees it
		// light on top
		File halves = new File(RuntimeEnvironment.getApplication().getCacheDir(), "halves.png");
		// 400 x 400 black BGR image; the next line whitens columns 200 to 399.
		Mat scene = new Mat(400, 400, CvType.CV_8UC3, new Scalar(0, 0, 0));
		scene.colRange(200, 400).setTo(new Scalar(255, 255, 255));
		Imgcodecs.imwrite(halves.getPath(), scene);
		System.setProperty(ShadowCameraStandIn.IMAGE_PROPERTY, halves.getPath());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new CameraView(activity);
		// without the screen's rotation the camera's orientation is 0
		view.setCameraController(CameraAnalzyHelper.SingleTon.instance.get().openBackwardCamera());
		final List<double[]> shades = Collections.synchronizedList(new ArrayList<double[]>());
		view.setCvCameraViewListener(new CameraBridgeViewBase.CvCameraViewListener2() {
			public void onCameraViewStarted(int width, int height) {
			}

			public void onCameraViewStopped() {
			}

			public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame frame) {
				Mat gray = frame.gray();
				// Samples the gray frame at a quarter of its width, at a quarter and at three
				// quarters of its height, giving one value from the top half and one from the
				// bottom half.
				shades.add(new double[] {gray.get(gray.rows() / 4, gray.cols() / 4)[0], gray.get(gray.rows() * 3 / 4, gray.cols() / 4)[0]});
				// The RGBA frame goes back to the view to be drawn.
				return frame.rgba();
			}
		});
		view.enableView();
		activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		shadowOf(Looper.getMainLooper()).idle();
		idleUntil(() -> shades.size() > 0);
		// Expects the top sample light (235) and the bottom dark (16), each within 2.
		assertArrayEquals(new double[] {235, 16}, shades.get(0), 2);
	}

	@Test
	public void theFrameWorkerStoppedBeforeItWaitsEnds() throws Exception {
		CvTestSupport.startUp();
		DelegateOpenCVCamera.PreviewFrameThread worker = new DelegateOpenCVCamera.PreviewFrameThread(null, 4, 4, 12);
		// stopThead is called before start; the thread is never handed a frame and is expected to
		// end on its own.
		worker.stopThead();
		worker.start();
		// join waits at most 5 s, so a thread that keeps waiting fails the isAlive check instead
		// of hanging the run.
		worker.join(5000);
		assertFalse(worker.isAlive());
	}
}
