package com.quaroren.opencvcamera;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prileria.android.net.os.JoyeEnvironment;
import com.quaroren.kzxg.R;
import com.quaroren.opencvcamera.utils.Util;
import com.quaroren.stubs.camera.ShadowCameraStandIn;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RuntimeEnvironment;

/**
 * Set-up shared by the OpenCV tests: the start-up lines of CredCamApplication they need, the
 * test photo, and recording listeners.
 */
public class CvTestSupport {

	public static final String PHOTO = System.getProperty(ShadowCameraStandIn.IMAGE_PROPERTY);

	/** JoyeEnvironment, Util and CVLoader as CredCamApplication.onCreate sets them up. */
	public static Application startUp() {
		Application app = RuntimeEnvironment.getApplication();
		JoyeEnvironment.Instance.onCreate(app);
		Util.initialize(app);
		assertTrue(CVLoader.Loader.load(app, R.raw.lbpcascade_frontalface, R.raw.haarcascade_lefteye_2splits,
				R.raw.haarcascade_righteye_2splits, R.raw.haarcascade_frontalface_alt2, R.raw.haarcascade_mcs_nose));
		return app;
	}

	/**
	 * The test photo as the camera films it (portrait 3:4, centre), RGB, width px wide.
	 */
	public static Mat portrait(int width) {
		Mat bgr = Imgcodecs.imread(PHOTO);
		int w = bgr.rows() * 3 / 4;
		Mat rgb = new Mat();
		Imgproc.cvtColor(new Mat(bgr, new Rect((bgr.cols() - w) / 2, 0, w, bgr.rows())), rgb, Imgproc.COLOR_BGR2RGB);
		Imgproc.resize(rgb, rgb, new Size(width, width * 4 / 3));
		return rgb;
	}

	/** A listener that records each call: method name, then the arguments. */
	@SuppressWarnings("unchecked")
	public static <T> T recorder(Class<T> type, final List<Object[]> calls) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				List<Object> call = new ArrayList<Object>();
				call.add(method.getName());
				if (args != null) {
					Collections.addAll(call, args);
				}
				calls.add(call.toArray());
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		});
	}

	/** The arguments of the first recorded call of that method, or null. */
	public static Object[] firstCall(List<Object[]> calls, String method) {
		synchronized (calls) {
			for (Object[] c : calls) {
				if (c[0].equals(method)) {
					return c;
				}
			}
		}
		return null;
	}

	/** A face found at that box, with the eyes at those points. */
	public static Face face(int x, int y, int size, double leftX, double leftY, double rightX, double rightY) {
		Face face = new Face(new Rect(x, y, size, size));
		face.eyeLeft(new Point(leftX, leftY));
		face.eyeRight(new Point(rightX, rightY));
		return face;
	}
}
