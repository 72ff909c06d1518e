/*
 * Checks camera framing quality and reports each problem found through IEvaluateListener
 * callbacks. CredCamEvaluator is a start/stop front: it holds a FramingEvaluateThread only while
 * started and drops every input while stopped. Face results, device orientation and light readings
 * are evaluated on the caller's thread, using rolling queues of eye and face measurements for
 * shake, tilt, distance and missing-face checks. Preview frames are sampled: about every 51st
 * frame is copied under a lock, and the worker thread, woken by a condition signal, runs
 * brightness, sharpness and color checks on the copy. The FramingUnitDetectType mode decides which
 * checks run; FULL enables all of them.
 */
package com.quaroren.opencvcamera.controller;

import android.graphics.Rect;
import android.util.Log;

import com.prileria.android.utils.FixLenghtQueue;
import com.quaroren.opencvcamera.Defrtodetect;
import com.quaroren.opencvcamera.Face;
import com.quaroren.opencvcamera.PhoneOrientation.DeviceOrientationDetector;
import com.quaroren.opencvcamera.PhoneOrientation.LumDetector;
import com.quaroren.opencvcamera.utils.RectUtils;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.opencv.core.Mat;
import org.opencv.core.Point;

class CredCamEvaluator {
	private static final String TAG = "CredCamEvaluator";
	private final IEvaluateListener listener;
	/**
	 * Null means stopped; every forwarding method tests this through isStoped before touching the
	 * thread.
	 */
	private FramingEvaluateThread evaluateThread;
	/**
	 * Held here as well so that start() can hand the width to a newly created thread.
	 */
	private int previewWidth;

	CredCamEvaluator(IEvaluateListener listener) {
		this.listener = listener;
	}

	void envBrightness(LumDetector.LumData lumData) {
		if (!isStoped()) {
			evaluateThread.setLumens(lumData);
		}
	}

	/**
	 * Kept while stopped too: start() passes it on.
	 */
	void setPreviewWidth(int previewWidth) {
		this.previewWidth = previewWidth;
		initPreviewSize();
	}

	void setUnitDetect(FramingUnitDetectType unitDetect) {
		if (!isStoped()) {
			evaluateThread.setUnitDetect(unitDetect);
		}
	}

	boolean notFaceRelateUnitType() {
		// While stopped this returns false without consulting any mode.
		return isStoped() ? false : evaluateThread.notFaceRelateUnitType();
	}

	boolean notRgbRelateUnitType() {
		return isStoped() ? false : evaluateThread.notRgbRelateUnitType();
	}

	private void initPreviewSize() {
		if (!isStoped()) {
			evaluateThread.setPreviewWidth(previewWidth);
		}
	}

	void previewFrame(Mat rgb, int exposureCompensation) {
		if (!isStoped()) {
			evaluateThread.frame(rgb,exposureCompensation);
		}
	}

	void evaluator(Face face) {
		if (!isStoped()) {
			evaluateThread.face(face);
		}
	}

	void deviceOrientation(DeviceOrientationDetector.DeviceOrientationData deviceOrientationData) {
		if (!isStoped()) {
			evaluateThread.deviceOrientation(deviceOrientationData);
		}
	}

	void start() {
		// A second start while running does nothing. After stop, a fresh thread begins with empty
		// queues, zeroed counters and mode FULL, so setUnitDetect has to be sent again.
		if (evaluateThread == null) {
			evaluateThread = new FramingEvaluateThread(listener);
			evaluateThread.start();
			initPreviewSize();
		}
	}

	void stop() {
		if (evaluateThread != null) {
			evaluateThread.stopThread();
		}
		// Clearing the reference turns later inputs into no-ops; the old thread exits by itself
		// once stopThread has flagged it.
		evaluateThread = null;
	}

	private boolean isStoped() {
		return evaluateThread == null;
	}

    static interface IEvaluateListener {
        void onLumException(boolean dark);

        void onEnvBrightnessException(boolean sunlight);

        void onDeviceOrientationException(DeviceOrientationDetector.DeviceOrientationData deviceOrientationData);

        void onFaceNotFound();

        void onBrightnessException(boolean dark);

        void onEyeCenterStill();

        void onSharpnessException();

        void onColorException(byte colorType);

        void onDistanceException(PoseType pose);

        void onEyesLineAngelException(PoseType pose);

        void onEyeCenterShaking();

        void onFirstFace(Face face);
    }

	/**
	 * Frame analysis runs in run(); face, orientation and light input are evaluated on whichever
	 * thread calls in.
	 */
	static class FramingEvaluateThread extends Thread {
		private final Lock lock = new ReentrantLock();
		private final Condition condition = lock.newCondition();
		/**
		 * Holds the copy of the sampled preview frame; frame() fills it under the lock and run()
		 * releases it after each analysis.
		 */
		private Mat mat = new Mat();
		private Mat gray = new Mat();
		private boolean stop;
		private FixLenghtQueue<Point> eyeCenteres;
		private FixLenghtQueue<Integer> eyesDistances;
		private FixLenghtQueue<Integer> faceWidthes;
		private FixLenghtQueue<Integer> eyeAngeles;
		private IEvaluateListener listener;
		private Defrtodetect def;
		private int cnt_facenotfound = 0;
		private int cnt_still = 0;
		private int cnt_def = 0;
        private final static int CNT_FACENONFOUND_MAX =32;
        private final static int CNT_DEF=50;
        private final static int CNT_ORIENTATION=128;
        private final static int CNT_FIRSTFACE=4;
		private int previewWidth;
        /**
         * Starting at the limit makes the very first orientation sample get evaluated at once.
         */
        private int cnt_orientation = CNT_ORIENTATION;
		private DeviceOrientationDetector.DeviceOrientationData deviceOrientation;
		/**
		 * False from the moment a frame is copied until the worker finishes with it, so frame()
		 * skips the lock attempt in between.
		 */
		private boolean free = true;
		/**
		 * Reused by shakeDetect so that each face does not allocate a new Rect.
		 */
		private Rect recycleEyeCenterRect = null;
		private FramingUnitDetectType unitDetect = FramingUnitDetectType.FULL;
		private LumDetector.LumData lumenData;
        private int exopsure;

		FramingEvaluateThread(IEvaluateListener listener) {
			this.listener = listener;
			def = new Defrtodetect();
			// Each rolling window is created with a length of 15.
			eyeCenteres = new FixLenghtQueue<Point>(15);
			eyesDistances = new FixLenghtQueue<Integer>(15);
			faceWidthes = new FixLenghtQueue<Integer>(15);
			eyeAngeles = new FixLenghtQueue<Integer>(15);
			recycleEyeCenterRect = new Rect();
		}

		void deviceOrientation(DeviceOrientationDetector.DeviceOrientationData deviceOrientation) {
			if (this.deviceOrientation == null) {
				// The first sample is cloned and later ones are copied into that same instance, so
				// the caller's object may be reused.
				this.deviceOrientation = deviceOrientation.clone();
			} else {
				this.deviceOrientation.clone(deviceOrientation);
			}
            // gravity-only mode evaluates the orientation more often
            if(cnt_orientation==(FramingUnitDetectType.DEV_GRAVITY.equals(unitDetect)?30:CNT_ORIENTATION)){
                evaluateOrientation();
                cnt_orientation=0;
            }else{
                cnt_orientation++;
            }
		}

		void setLumens(LumDetector.LumData lumData) {
			if(lumenData==null){
				lumenData=lumData.clone();
			}else{
				lumenData.clone(lumData);
			}
			if(FramingUnitDetectType.ENV_BRIGHTNESS.equals(unitDetect)) {
				if(!lumenData.isOk()) {
					listener.onLumException(lumenData.isDark());
				}
			}
		}

		private void evaluateOrientation() {
			if (!shoulSkipDetect(FramingUnitDetectType.DEV_GRAVITY)
					&& !deviceOrientation.isOk()
					) {
				// A clone is passed so that the next update, which copies into the stored
				// instance, cannot change what the listener received.
				listener.onDeviceOrientationException(deviceOrientation.clone());
			}
		}

		private boolean isDeviceOrientationOk() {
			// No sample yet counts as ok.
			return deviceOrientation == null ? true : deviceOrientation.isOk();
		}
		private boolean isLumOk() {
			return lumenData==null?true:lumenData.isOk();
		}

        private final static int CNT_FACENOTFOUND_MIN =4;
		void face(Face face) {
			if (!notFaceRelateUnitType()) {
				if (face == null) {
                    faceNotFound();
				} else {
					faceFounded(face);
				}
			}
		}

		private void faceFounded(Face face) {
            Point eyecenter = face.eyeCenter();
            eyeCenteres.append(eyecenter);
			// Adding .5 before intValue rounds a positive value, for example 41.6 becomes 42.
			eyesDistances.append(Double.valueOf(RectUtils.distance(face.eyeLine())+.5).intValue());
			eyeAngeles.append(Double.valueOf(RectUtils.eyesAngel(face.eyeLine())+.5).intValue());
			faceWidthes.append(face.faceRect.width);
            // The fourth face in a row fires onFirstFace. Because shaking and a missing face clear
            // this queue, the callback can fire again after four more faces.
            if(eyeCenteres.size()==CNT_FIRSTFACE){
                listener.onFirstFace(face);
            }else if(eyeCenteres.size()>CNT_FIRSTFACE){
                if(!shoulSkipDetect(FramingUnitDetectType.DEV_SHAKE)){
                    shakeDetect();
                }
                if(!shoulSkipDetect(FramingUnitDetectType.POSE)){
                    eyesAngelDetect();
                    distanceDetect();
                }
			}
		}

        private final static float THRESHOLD_DISTANCE_MAX=0.2013889F;
        private final static float THRESHOLD_DISTANCE_MIN=0.039895833F;
		private void distanceDetect() {
			// Needs a positive previewWidth; with 0 the division yields an infinite or NaN rate.
			if (eyesDistances.size() > 15) {
				int distance = eyeDistance();
				// Example: an average eye distance of 400 on a 1920 width gives 0.208, above the
				// max, so the pose is reported as too close.
				double rate = Double.valueOf(distance) / previewWidth;
                Log.w(TAG,"distance rate "+rate);
                if (rate > THRESHOLD_DISTANCE_MAX) {
                    listener.onDistanceException(PoseType.DISTANCE_CLOSED);
					eyesDistances.clear();
                } else if (rate < THRESHOLD_DISTANCE_MIN) {
                    listener.onDistanceException(PoseType.DISTANCE_FAR);
					eyesDistances.clear();
				}
			}
		}

		private void eyesAngelDetect() {
            if(eyeAngeles.size() >CNT_FIRSTFACE){
				int angel = eyeAngel();
				// Example: an average of 7 reports EYE_INCLINE_LEFT and -7 reports
				// EYE_INCLINE_RIGHT. Clearing means the window has to refill before the next
				// report.
				if (Math.abs(angel) > 5) {
					eyeAngeles.clear();
                    listener.onEyesLineAngelException(angel>0?PoseType.EYE_INCLINE_LEFT:PoseType.EYE_INCLINE_RIGHT);
				}
			}
		}

		private int faceWidth() {
			return avarage(faceWidthes);
		}

		private int eyeAngel() {
			return avarage(eyeAngeles);
		}

		private int eyeDistance() {
			return avarage(eyesDistances);
		}

		/**
		 * Rounds the mean, for example 3, 4, 4 gives 11/3 = 3.67 and returns 4. An empty queue
		 * throws; a zero sum returns -1.
		 */
		private int avarage(Queue<Integer> values) throws IllegalArgumentException {
			if (values.isEmpty()) {
				throw new IllegalArgumentException("quque empty");
			}
			int sum = 0;
			Iterator<Integer> ite = values.iterator();
			while (ite.hasNext()) {
				sum += ite.next();
			}
			return sum==0?-1:Math.round(Float.valueOf(sum).floatValue() / values.size());
		}

        private void faceNotFound(){
            eyeCenteres.clear();
            eyesDistances.clear();
            faceWidthes.clear();
            eyeAngeles.clear();
            // A found face does not reset this counter, so the misses need not be consecutive.
            cnt_facenotfound++;
            cnt_still = 0;
            // The report fires when the count reaches 4. At 33 it wraps to 0, so during a long
            // absence reports come at miss 4, 37, 70 and so on.
            if (cnt_facenotfound == CNT_FACENOTFOUND_MIN) {
                if(!shoulSkipDetect(FramingUnitDetectType.FACE)){
                    listener.onFaceNotFound();
                }
            } else if (cnt_facenotfound > CNT_FACENONFOUND_MAX) {
                cnt_facenotfound = 0;
            }
        }
        void frame(Mat rgb,int exposureCompensation) {
			if (!notRgbRelateUnitType()) {
				if (free) {
					// tryLock keeps the preview thread from waiting while the worker holds the
					// lock during analysis; such frames are simply dropped.
					if (lock.tryLock()) {
						try {
                            exopsure = exposureCompensation;
						++cnt_def;
						// Counts 1..51, then copies and restarts, so roughly one accepted frame in
						// 51 is analysed.
						if (cnt_def > CNT_DEF){
							cnt_def = 0;
							free = false;
							// The worker reads mat after this method returns, so it works on its
							// own copy rather than on rgb.
							rgb.copyTo(mat);this.condition.signal();
						}
						} finally {
							lock.unlock();
						}
					}
				}
			}
		}

		/**
		 * True when the mode runs none of the pixel checks, in which case frames are ignored
		 * entirely.
		 */
		private boolean notRgbRelateUnitType() {
			return !FramingUnitDetectType.FULL.equals(unitDetect)
					&&!FramingUnitDetectType.ENV_BACKGROUND.equals(unitDetect)
					&& !FramingUnitDetectType.PIC_BRIGHTNESS.equals(unitDetect)
					&& !FramingUnitDetectType.PIC_COLORBALANCE.equals(unitDetect)
					&& !FramingUnitDetectType.PIC_SHARPNESS.equals(unitDetect);
		}

        /**
         * True when the mode needs no face data; face() then discards its input.
         */
        private boolean notFaceRelateUnitType() {
            return !FramingUnitDetectType.FULL.equals(unitDetect)
                    &&!FramingUnitDetectType.ENV_BACKGROUND.equals(unitDetect)
                    && !FramingUnitDetectType.POSE.equals(unitDetect)
                    && !FramingUnitDetectType.DISTANCE.equals(unitDetect)
                    && !FramingUnitDetectType.POSITION.equals(unitDetect)
                    && !FramingUnitDetectType.FACE.equals(unitDetect)
                    && !FramingUnitDetectType.DEV_SHAKE.equals(unitDetect)
                    && !FramingUnitDetectType.ENV_BACKGROUND.equals(unitDetect);
        }

		void stopThread() {
            lock.lock();
			try {
				stop = true;
				// Interrupt and signal together wake the worker whether it is waiting or not; stop
				// is set first so either wake-up path ends the loop.
				if (isAlive() && !isInterrupted()) {
					interrupt();
				}
                condition.signal();
			} finally {
				lock.unlock();
			}
		}

		@Override
		public void run() {
			while (!stop) {
                lock.lock();
				try {
					// await gives up the lock while waiting, which is what lets frame() and
					// stopThread acquire it.
					condition.await();
					// stopThread's signal may win over its interrupt: then await returns without an
					// InterruptedException and no frame was copied.
					if (stop) {
						break;
					}
                    if(!shoulSkipDetect(FramingUnitDetectType.PIC_BRIGHTNESS)){
                        brightnessException(def.brightnessException(mat));
                    }
                    if(!shoulSkipDetect(FramingUnitDetectType.PIC_SHARPNESS)){
                        sharpness(def.detectRto(mat));
                    }
                    if(!shoulSkipDetect(FramingUnitDetectType.PIC_COLORBALANCE)){
				        colorException(def.colorException(mat));
                    }
				} catch (InterruptedException e) {
					stop = true;
				} finally {
					// Runs after every wake-up, including interrupts, so sampling reopens and the
					// frame memory is freed each time.
					gray.release();
					mat.release();
					free = true;
					lock.unlock();
				}
			}
		}

        private void colorException(Defrtodetect.ColorExceptionResult colorException) {
            if (!colorException.castNormlize()) {
                listener.onColorException(colorException.exception());
			}
		}

        private void sharpness(double detectRto) {
            // A sharpness score below 10 counts as blurred.
            if (detectRto < 10) {
                listener.onSharpnessException();
			}
		}

		/**
		 * Brightness mapping: if the light reading is ok or missing, the picture itself is blamed,
		 * with true meaning dark. Otherwise the environment is blamed: a dark picture passes false
		 * and a bright one passes true.
		 */
		private void brightnessException(Defrtodetect.BrightnessExceptionResult result){
			if(!result.isNormalize()){
				if(result.isDark()){
					if(isLumOk()){
						listener.onBrightnessException(true);
					}else{
						listener.onEnvBrightnessException(false);
					}
				}else{
					if(isLumOk()){
						listener.onBrightnessException(false);
					}else{
						listener.onEnvBrightnessException(true);
					}
				}
			}
		}

		private void shakeDetect() {
			Iterator<Point> ite = eyeCenteres.iterator();
            Point pt = ite.next();
            // Setting all four edges to one point gives a zero-size rect at the oldest eye center;
            // union then grows it to the bounding box of every queued center.
            recycleEyeCenterRect.set(Double.valueOf(pt.x).intValue(),Double.valueOf(pt.y).intValue(),
                    Double.valueOf(pt.x).intValue(),Double.valueOf(pt.y).intValue());
			while (ite.hasNext()) {
                Point pt1=ite.next();
                recycleEyeCenterRect.union(Double.valueOf(pt1.x).intValue(),Double.valueOf(pt1.y).intValue());
			}
            // Example: an average face width of 300 allows 30 pixels of eye-center drift in either
            // axis.
            int dW = faceWidth()/10;
            if (recycleEyeCenterRect.width()>dW || recycleEyeCenterRect.height()>dW) {
				eyeCenteres.clear();
				cnt_still = 0;
				listener.onEyeCenterShaking();
			} else {
                cnt_still++;
				// Needs 16 steady checks in a row; any shake in between resets the count.
				if (cnt_still > 15) {
					cnt_still = 0;
					listener.onEyeCenterStill();
				}
			}
		}

		void setPreviewWidth(int previewWidth) {
			this.previewWidth = previewWidth;
		}

		void setUnitDetect(FramingUnitDetectType unitDetect) {
			this.unitDetect = unitDetect;
			// Only the counters restart; the measurement queues keep their contents across mode
			// changes.
			cnt_def = 0;
			cnt_facenotfound = 0;
			cnt_orientation = 0;
			cnt_still = 0;
		}

		private boolean shoulSkipDetect(FramingUnitDetectType unit){
			// True when the mode is neither FULL nor the given unit, so FULL runs every check.
			return !unitDetect.equals(FramingUnitDetectType.FULL) && !unitDetect.equals(unit);
		}

	}


}
