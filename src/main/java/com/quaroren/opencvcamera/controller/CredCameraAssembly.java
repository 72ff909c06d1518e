/*
 * Drives a camera preview for identity photos by joining face detection, frame quality checks,
 * focus control and orientation and light sensing, and forwards every finding to one
 * ICredCameraAssemblyListener. setPreviewWindowSize must run before init, because init reads
 * framingWindowSize and the expected preview size derived from it. init installs a camera
 * controller under a lock, negotiates sizes and formats and announces each through the
 * ListenerContext as an event, then starts focus handling and the sensors. startFeatureDetect
 * sends preview frames through the face detector into the evaluator, whose callbacks are
 * translated into listener hints. A capture goes through focusCallbackListener, and its shutter
 * callback stops feature detection.
 */
package com.quaroren.opencvcamera.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceView;

import com.prileria.android.events.Event;
import com.prileria.android.events.Listener;
import com.prileria.android.events.ListenerContext;
import com.prileria.android.utils.IDestroy;
import com.quaroren.opencvcamera.CVLoader;
import com.quaroren.opencvcamera.DelegateOpenCVCamera;
import com.quaroren.opencvcamera.Face;
import com.quaroren.opencvcamera.FaceIndicator;
import com.quaroren.opencvcamera.FaceSuDetector;
import com.quaroren.opencvcamera.IIndicator;
import com.quaroren.opencvcamera.PhoneOrientation.DeviceOrientationDetector;
import com.quaroren.opencvcamera.PhoneOrientation.LumDetector;
import com.quaroren.opencvcamera.quality.EvaluateResult;
import com.quaroren.opencvcamera.quality.Yuv420spRawDataHandler;
import com.quaroren.opencvcamera.utils.CameraDeviceController;
import com.quaroren.opencvcamera.utils.FocusManager;
import com.quaroren.opencvcamera.utils.IFocusCallback;
import com.quaroren.opencvcamera.utils.RectUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.objdetect.CascadeClassifier;

/**
 * 证件相机模块控制组装
 */
public class CredCameraAssembly implements IDestroy {

	private static final String TAG = "CredCameraControll";
	/**
	 * Only a request to controller.pictureSizes; setupFrameSize reads back the size the controller
	 * actually chose.
	 */
	private static final Point PIC_EXPECT_SIZE = new Point(1080, 1920);
	/**
	 * Used both for the raw data handler on each capture and for picFormatJpeg when JPEG is the
	 * only picture format available.
	 */
	private static final int JPEG_QUALITY = 90;
	private static final int THRESHOLD_ORIENTATION = 2;

	private CameraDeviceController controller;
	private SurfaceView surfaceView;

	/**
	 * One third of the framing window on each side, e.g. a 1080x1920 window asks for a 360x640
	 * preview.
	 */
	private Point expectPreviewSize;

	private DelegateOpenCVCamera cameraView;

	private FaceSuDetector faceDetector;
	/**
	 * The constructor assigns it from CVLoader.Loader.getSufaceDetector(), and every capture's
	 * Yuv420spRawDataHandler receives it.
	 */
	protected final CascadeClassifier cascadeClassifier;
	private FaceIndicator faceIndicator;
	private CredCamEvaluator evaluator;
	private FocusManager focusManager;
	/**
	 * True from the autoFocus request until autoFocusCallback fires; while it is set, onFirstFace
	 * defers focusing through focusLater instead of interrupting.
	 */
	private boolean focusing;
	private DeviceOrientationDetector deviceOrientationDetector;
	private LumDetector lumDetector;

	/**
	 * Attached only while feature detection runs and the chosen unit type involves faces or frames.
	 */
	private FaceSuDetector.IFaceThreadDetectorListener faceDetectorListener = new FaceSuDetector.IFaceThreadDetectorListener() {

		// Largest face from the latest faces() call, or null; handlePreviewFrame reads it to draw
		// the overlay on following frames.
		private Face face;

		@Override
		public Mat handlePreviewFrame(Mat rgbPreview) {

			// Recorded for each frame so onFirstFace can scale frame coordinates to view
			// coordinates.
			frameSize = rgbPreview.size();
			// Each frame reaches the evaluator together with the controller's current exposure
			// compensation.
			evaluator.previewFrame(rgbPreview, controller.exposureCompensation());

			if (enableInternalFaceIndicator) {
				faceIndicator.mat(rgbPreview);
				if (face != null) {
					faceIndicator.face(face.faceRect);
					org.opencv.core.Point[] eyeline = face.eyeLine();
					if (eyeline != null) {
						faceIndicator.eyeCore(eyeline);
						faceIndicator.eyeLine(eyeline);
					}
					faceIndicator.mouth(face.mouth());
					faceIndicator.faceCenerLine(face.eyeCenter(), face.mouthCenter());
				}
				// The frame returned from here replaces the preview, so with the indicator enabled
				// the overlaid mat is shown instead of the input.
				rgbPreview = faceIndicator.mat();
			}

			return rgbPreview;

		}

		@Override
		public void faces(Face[] faces) {
			// A null array yields no face, and so does an empty array, because maxFace then
			// returns null; the evaluator and listener both receive that null.
			face = faces == null ? null : maxFace(faces);
			evaluator.evaluator(face);

			assemblyListener.onFaceDetected(face);
		}

		// Strict comparison keeps the first of equal areas and never picks a zero-area rect, e.g.
		// areas 400, 900, 900 select the second face.
		private Face maxFace(Face[] faces) {
			Face face = null;
			double area = 0;
			for (Face f : faces) {
				double fa = f.faceRect.size().area();
				if (fa > area) {
					face = f;
					area = fa;
				}
			}
			return face;
		}

		@Override
		public void onBitmap(Bitmap previewBitmap) {
			// The external indicator gets each preview bitmap along with the framing window size,
			// and only if one has been set.
			if (indicator != null)
				indicator.handlePreviewFrame(previewBitmap, framingWindowSize);
		}

	};

	private CredCamEvaluator.IEvaluateListener evaluateListener = new CredCamEvaluator.IEvaluateListener() {

		// Created lazily and then reused, so that removeCallbacks in focusLater can cancel a
		// pending run of the same instance.
		private FocusRunner focusRunner;

		@Override
		public void onEyeCenterStill() {
			assemblyListener.onEyeCenterStill();
		}

		@Override
		public void onFirstFace(Face face) {
			// The face is in frame pixels, the focus takes view pixels: the frame fills the
			// framing window, as the indicator shows it.
			RectF frameRect = RectUtils.cafrect(face.faceRect);
			// Uses the frameSize from the latest processed frame; a 360x640 frame in a 1080x1920
			// window gives sx = sy = 3, so a face at (100,200) sized 60x80 becomes (300,600) sized
			// 180x240.
			float sx = framingWindowSize.x / (float) frameSize.width, sy = framingWindowSize.y / (float) frameSize.height;
			Rect faceRect = RectUtils.rectf(new RectF(frameRect.left * sx, frameRect.top * sy, frameRect.right * sx, frameRect.bottom * sy));
			// While an autofocus is running, focusing on the face waits 3000 ms; otherwise it
			// starts at once.
			if (CredCameraAssembly.this.focusing) {
				focusLater(faceRect);
			} else {
				focusManager.focusArea(faceRect.centerX(), faceRect.centerY(), faceRect.width(), faceRect.height());
			}
			assemblyListener.onFirstFace(face);
		}

		@Override
		public void onEyeCenterShaking() {
			assemblyListener.hintFaceShaking();

		}

		@Override
		public void onFaceNotFound() {
			assemblyListener.hintFaceNotFound();
		}

		@Override
		public void onSharpnessException() {
			assemblyListener.onSharpnessException();
		}

		@Override
		public void onColorException(byte exception) {
			assemblyListener.onColorException(exception);
		}

		@Override
		public void onLumException(boolean dark) {
			// The flag is inverted: dark=true reports onEnvBrightnessException(false), and not
			// dark reports sunlight=true.
			assemblyListener.onEnvBrightnessException(!dark);
		}

		@Override
		public void onBrightnessException(boolean dark) {
			assemblyListener.onBrightnessException(dark);
		}

		@Override
		public void onEnvBrightnessException(boolean sunlight) {
			assemblyListener.onEnvBrightnessException(sunlight);
		}

		@Override
		public void onDeviceOrientationException(DeviceOrientationDetector.DeviceOrientationData data) {
			// Forward lean is -1 (slight) or -2 (grievous), backward lean is 1 or 2, and any other
			// value gives no hint; this axis and the left-right axis are checked separately, so
			// one call can give two hints.
			int stfb = data.beforeAndafterState();
			if (stfb == -1)
				assemblyListener.hintOrientForerakeSlight();
			else if (stfb == -2)
				assemblyListener.hintOrientForerakeGrievous();
			else if (stfb == 1)
				assemblyListener.hintOrientBackwardSlight();
			else if (stfb == 2)
				assemblyListener.hintOrientBackwardGrievous();

			int stlr = data.leftAndrightState();
			// Negative values hint a right tilt and positive values a left tilt, with magnitude 2
			// meaning grievous.
			if (stlr == -1)
				assemblyListener.hintOrientInclinedRightSlight();
			else if (stlr == -2)
				assemblyListener.hintOrientInclinedRightGrievous();
			else if (stlr == 1)
				assemblyListener.hintOrientInclinedLeftSlight();
			else if (stlr == 2)
				assemblyListener.hintOrientInclinedLeftGrievous();

		}

		@Override
		public void onEyesLineAngelException(PoseType poseType) {
			assemblyListener.onEyesLineAngelException(poseType);
		}

		@Override
		public void onDistanceException(PoseType pose) {
			assemblyListener.onDistanceException(pose);
		}

		private FocusRunner focusRunner() {
			if (focusRunner == null)
				focusRunner = new FocusRunner(focusManager);
			return focusRunner;
		}

		// Cancels any pending run before posting again, so repeated calls within 3000 ms collapse
		// into one focus on the latest rect held by the shared runner.
		private void focusLater(Rect rect) {
			surfaceView.removeCallbacks(focusRunner());
			focusRunner.area(rect);
			surfaceView.postDelayed(focusRunner, 3000);
		}

	};

	/**
	 * Forwards the focus result before clearing focusing, which lets deferred face focus proceed
	 * normally afterwards.
	 */
	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			focusManager.onAutoFocus(success);
			focusing = false;
		}

	};

	private IFocusCallback focusCallbackListener = new IFocusCallback() {

		@Override
		public void autoFocus() {
			// Set before the request so that any face found meanwhile is deferred.
			focusing = true;
			controller.autoFocus(autoFocusCallback);
		}

		@Override
		public void cancelAutoFocus() {
			controller.cancelFocus();
		}

		// Notifies beforeCapture, then takes a raw picture; its shutter callback stops feature
		// detection and the handler reports either a save failure or the saved Uri with its
		// evaluation result, and the method returns true whatever the outcome.
		@Override
		public boolean capture() {

			assemblyListener.beforeCapture();

			controller.takeRawPicture(new Camera.ShutterCallback() {

				@Override
				public void onShutter() {
					assemblyListener.onShutter();
					stopFeatureDetect();
					focusManager.onShutter();
				}
			}, new Yuv420spRawDataHandler(new Yuv420spRawDataHandler.IRawDataHandledListener() {

				@Override
				public void onSaveFailure(File file, FileNotFoundException e) {
					assemblyListener.onSaveFailure(file, e);
				}

				@Override
				public void onTakenPic(Uri uri, EvaluateResult evaluate) {
					assemblyListener.onTakenPic(uri, evaluate);
				}
			}, cascadeClassifier, false, JPEG_QUALITY, false));
			return true;
		}

		@Override
		public void setFocusParameters() {
			// Areas are applied only when the controller reports support for them, separately for
			// focus and metering.
			if (controller.isAbilityFocusAreas()) {
				controller.setFocusAreas(focusManager.getFocusAreaes());
			}
			if (controller.isAbilityMeteringAreas()) {
				controller.setMeteringAreas(focusManager.getMeteringAreas());
			}
		}

		@Override
		public boolean isfocusInContinuousPicMode() {
			// Returns false in every case, so the focus manager never treats the camera as being
			// in continuous picture mode.
			return false;
		}

		@Override
		public void onFocusStateChanged(int state, List<Camera.Area> areaes) {

		}

		@Override
		public void resetTouchFocus() {

		}

		@Override
		public void layoutFocusIndicator(int x, int y, int previewWidth, int previewHeight) {

		}

		@Override
		public boolean needAutoFocusCall() {
			// Autofocus calls are needed only when the focus mode is none of infinity, fixed or
			// EDOF.
			return !controller.isfocusInInfinityMode() && !controller.isfocusInFixedMode()
					&& !controller.isfocusInEdofMode();
		}

	};

	/**
	 * Read on every frame in handlePreviewFrame, so enabling or disabling it takes effect on the
	 * next frame.
	 */
	protected boolean enableInternalFaceIndicator;

	private IIndicator indicator;
	/**
	 * Set by setPreviewWindowSize and used for the expected preview size, the camera view's
	 * dimensions, face-to-view scaling and the external indicator.
	 */
	private Point framingWindowSize;
	private Size frameSize;

	private DeviceOrientationDetector.IDeviceOrientationListener orientationListeners = new DeviceOrientationDetector.IDeviceOrientationListener() {

		@Override
		public void onStateChangeds(DeviceOrientationDetector.DeviceOrientationData data) {
			evaluator.deviceOrientation(data);
		}
	};

	private LumDetector.ILumDetectorListener lumListener = new LumDetector.ILumDetectorListener() {

		@Override
		public void onData(LumDetector.LumData data) {
			evaluator.envBrightness(data);
		}

	};

	private ICredCameraAssemblyListener assemblyListener;

	private ListenerContext listeners;

	/**
	 * Guards only init, so concurrent controller switches cannot interleave their setup steps.
	 */
	private Lock lock = new ReentrantLock();

	public CredCameraAssembly(ListenerContext listeners, SurfaceView surface,
			ICredCameraAssemblyListener assemblyListener) {
		this.listeners = listeners;
		this.assemblyListener = assemblyListener;
		this.surfaceView = surface;
		this.cameraView = new DelegateOpenCVCamera(this.surfaceView);
		// Built from the same loader call that supplies cascadeClassifier at the end of the
		// constructor.
		this.faceDetector = new FaceSuDetector(CVLoader.Loader.getSufaceDetector(), false);
		this.faceIndicator = new FaceIndicator();
		this.evaluator = new CredCamEvaluator(evaluateListener);
		this.focusManager = new FocusManager(this.surfaceView);
		this.focusManager.setListener(focusCallbackListener);
		Context context = surface.getContext();

		this.deviceOrientationDetector = new DeviceOrientationDetector(context, orientationListeners,
				THRESHOLD_ORIENTATION);
		this.lumDetector = new LumDetector(context, lumListener);

		this.cascadeClassifier = CVLoader.Loader.getSufaceDetector();
	}

	public void setPreviewWindowSize(Point previewWindowSize) {
		this.framingWindowSize = previewWindowSize;
		// Integer division, e.g. a window width of 1000 gives 333.
		this.expectPreviewSize = new Point(this.framingWindowSize.x / 3, framingWindowSize.y / 3);
	}

	public void init(CameraDeviceController ctl) {
		lock.lock();
		try {
			// Passing the current controller again does nothing: no event is sent and no setup is
			// repeated.
			if (this.controller == ctl)
				return;
			// The event captures the previous controller, which is null on the first call, before
			// the field is overwritten.
			Event evt = new CredCameraEventChangedController(this.controller, ctl);
			controller = ctl;
			listeners.dispatch(evt);

			// Sizes, then preview format, then picture format, then camera view; each setup step
			// dispatches its own event after the controller-change event.
			setupFrameSize();
			setupPreviewFormat();
			setupTakePicFormat();

			this.cameraView.controller(controller, framingWindowSize.x, framingWindowSize.y);

			// Area focus is enabled only when the camera supports both focus areas and auto focus
			// mode.
			this.focusManager
					.cameraAbilities(
							controller.isAbilityFocusAreas() && controller.isAbilityFocusModeAuto(),
							controller.isFront(), controller.getCameraOrientation()).initialize(surfaceView);
			focusManager.onPreviewStarted();
			focusManager.enableTouchFocus();

			deviceOrientationDetector.start();
			// A light detector that fails to start is reported as a failed ENV_BRIGHTNESS unit,
			// and init still completes.
			if (!lumDetector.start()) {
				assemblyListener.onUnitTypeFailed(FramingUnitDetectType.ENV_BRIGHTNESS);
			}
		} finally {
			lock.unlock();
		}

	}

	/**
	 * Detaches the face listener, which also hands on the frames, when the selected unit needs
	 * neither faces nor frames.
	 */
	public void setUnitDetect(FramingUnitDetectType unitDetect) {
		// The unit type must reach the evaluator first, because both checks below read it.
		evaluator.setUnitDetect(unitDetect);
		if (evaluator.notFaceRelateUnitType() && evaluator.notRgbRelateUnitType()) {
			faceDetector.setFaceDetectorListener(null);
		} else {
			faceDetector.setFaceDetectorListener(faceDetectorListener);
		}
	}

	/**
	 * Attaches the face listener whatever unit type was chosen; a later setUnitDetect can detach
	 * it again.
	 */
	public void startFeatureDetect() {
		faceDetector.setFaceDetectorListener(faceDetectorListener);
		cameraView.setListener(faceDetector);
		evaluator.start();
	}

	/**
	 * Also runs from the shutter callback during capture and from stopCamera.
	 */
	public void stopFeatureDetect() {
		faceDetector.setFaceDetectorListener(null);
		cameraView.setListener(null);
		evaluator.stop();
	}

	/**
	 * Tears down in order: feature detection, sensors, focus handling, and finally the camera
	 * view.
	 */
	public void stopCamera() {
		stopFeatureDetect();
		deviceOrientationDetector.stop();
		lumDetector.stop();
		this.focusManager.disableFocusEffect();
		this.focusManager.disableTouchFocus();
		this.focusManager.onPreviewStopped();
		this.focusManager.onCameraReleased();
		cameraView.stopCamera();
	}

	public void takePic() {
		focusManager.takePic();
	}

	public void setFocusEffectResource(int resId) {
		// Opens the raw resource through the surface view's resources and hands the descriptor to
		// the focus manager.
		focusManager.enableFocusEffect(surfaceView.getResources().openRawResourceFd(resId));
	}

	public void enableTouchFocus() {
		focusManager.enableTouchFocus();
	}

	public void disableTouchFocus() {
		focusManager.disableTouchFocus();
	}

	public void setIndicator(IIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onDestroy() {
		// Stops only the evaluator; the sensors, focus handling and camera are released by
		// stopCamera.
		evaluator.stop();
	}

	private void setupFrameSize() {
		// Requests sizes first, then reads back what the controller chose, which may differ from
		// the request.
		this.controller.previewSize(this.expectPreviewSize);
		this.controller.pictureSizes(PIC_EXPECT_SIZE);
		Camera.Size preSize = this.controller.previewSize();
		Camera.Size picSize = this.controller.pictureSizes();

		// the preview's height is passed as the evaluator's width
		evaluator.setPreviewWidth(preSize.height);

		Log.w(TAG, "preview w " + preSize.width + " h " + preSize.height);
		Log.w(TAG, "pic w " + picSize.width + " h " + picSize.height);

		// Dispatched once both sizes are known, and carries the sizes read back rather than the
		// requested ones.
		Event evt = new CredCameraEventSizeChanged(this.controller, preSize, picSize);
		listeners.dispatch(evt);
	}

	private void setupTakePicFormat() {
		// Preference order is NV21, YUY2, JPEG; if none is supported the event still goes out with
		// format 0.
		int format = 0;
		if (this.controller.isAbilityPicFormatNv21()) {
			this.controller.picFormatNv21();
			format = ImageFormat.NV21;
		} else if (this.controller.isAbilityPicFormatYuy2()) {
			this.controller.picFormatYuy2();
			format = ImageFormat.YUY2;
		} else if (this.controller.isAbilityPicFormatJpeg()) {
			this.controller.picFormatJpeg(JPEG_QUALITY);
			format = ImageFormat.JPEG;
		}

		Event evt = new CredCameraEventPicFormatChanged(this.controller, format);
		listeners.dispatch(evt);

	}

	private void setupPreviewFormat() {
		// Preference order is NV21, NV16, JPEG, YUY2, YV12, RGB_565; format stays 0 and is still
		// dispatched when none is supported.
		int format = 0;
		if (this.controller.isAbilityPreviewFormatNv21()) {
			this.controller.previewFormatNv21();
			format = ImageFormat.NV21;
		} else if (this.controller.isAbilityPreviewFormatNv16()) {
			this.controller.previewFormatNv16();
			format = ImageFormat.NV16;
		} else if (this.controller.isAbilityPreviewFormatJpeg()) {
			this.controller.previewFormatJpeg();
			format = ImageFormat.JPEG;
		} else if (this.controller.isAbilityPreviewFormatYuy2()) {
			this.controller.previewFormatYuy2();
			format = ImageFormat.YUY2;
		} else if (this.controller.isAbilityPreviewFormatYv12()) {
			this.controller.previewFormatYv12();
			format = ImageFormat.YV12;
		} else if (this.controller.isAbilityPreviewFormatRgb565()) {
			this.controller.previewFormatRgb565();
			format = ImageFormat.RGB_565;
		}

		Event evt = new CredCameraEventPreviewFormatChanged(this.controller, format);
		listeners.dispatch(evt);
	}

	public boolean attach(Listener listener) {
		return this.listeners.attach(listener);
	}

	public boolean detach(Listener listener) {
		return this.listeners.detach(listener);
	}

	public void enableInternalFaceIndicator() {
		this.enableInternalFaceIndicator = true;
	}

	public void disableInternalFaceIndicator() {
		this.enableInternalFaceIndicator = false;
	}

	/**
	 * Holds the centre and size of the last requested focus rect; area must be called before run,
	 * or focusArea receives zeros.
	 */
	static class FocusRunner implements Runnable {
		final FocusManager manager;
		private int x, y, w, h;

		FocusRunner(FocusManager manager) {
			this.manager = manager;
		}

		/**
		 * Stores centre and size, e.g. Rect(300,600,480,840) gives x=390, y=720, w=180, h=240.
		 */
		void area(Rect rect) {
			x = rect.centerX();
			y = rect.centerY();
			w = rect.width();
			h = rect.height();
		}

		@Override
		public void run() {
			manager.focusArea(x, y, w, h);
		}

	}

}
