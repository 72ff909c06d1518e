/*
 * Runs cascade face detection on camera preview frames on a background thread, while each frame
 * goes back to the preview at once. The camera callbacks and setFaceDetectorListener keep one
 * DetectThread running only while the camera is started and a listener is set, and stop it
 * otherwise. onCameraFrame hands the thread a grayscale copy scaled to fit 480x640 without
 * blocking. The thread then runs detect(), which finds faces with the cascade, locates the eyes
 * through the native eyesDetect and the mouths when enabled, and reports the result to the
 * listener's faces(). The face size limits are derived from the first usable image width and then
 * kept.
 */
package com.quaroren.opencvcamera;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.objdetect.Objdetect;

public class FaceSuDetector implements ICameraViewListener {
    /**
     * Bounding box for detection images: size() scales each frame by one factor so that it fits
     * inside 480 wide by 640 high.
     */
    private final static Size detectScaleSize = new Size(480, 640);
    private final static String TAG = "FaceSuDetector";
    private final CascadeClassifier detector;
    private final boolean mouthDetect;

    private float detectScaleMin = 0.1f;       //面部识别区域最小值占宽度的比例
    private float detectScaleMax = 0.5f;       //面部识别区域最大值占宽度的比例
    /**
     * Zero means the pixel limits are not yet computed; initDetectParamIfNeed fills them from the
     * image width and stops recomputing once this is non-zero.
     */
    private int detectSizeMin = 0;             //面部识别区域最小值
    private int detectSizeMax = 0;             //面部识别区域最大值
    /**
     * Stays 0 until detect(Mat) sets 1.1 or initDetectParamIfNeed raises a value below 1 to 1.2,
     * so thread detections use 1.2 unless detect(Mat) has been called.
     */
    private double scaleFactor = 0;            //人脸每次扫描放大倍数
    private IFaceThreadDetectorListener faceDetectorListener;
    private boolean cameraStarted;
    private int frameWidth;
    private int frameHeight;
    /**
     * Null while the camera is stopped or no listener is set; each restart builds a new thread
     * because a finished Thread cannot be started again.
     */
    private DetectThread detectThread = null;

    public FaceSuDetector(CascadeClassifier detector, boolean mouthDetect) {
        this.mouthDetect = mouthDetect;
        this.detector = detector;
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        cameraStarted = true;
        frameWidth = width;
        frameHeight = height;
        // If a thread already existed, startDetectThread leaves it alone, so the size call below
        // is what gives it the new frame dimensions.
        startDetectThread();
        // Without a listener no thread was started.
        if (detectThread != null) {
            detectThread.size(width, height);
        }
    }

    @Override
    public void onCameraViewStopped() {
        cameraStarted = false;
        stopDetectThread();
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        try {
            // Frames reach the thread only while it runs; frame() itself drops the frame when a
            // detection is still pending, so this returns quickly.
            if (detectThread != null && detectThread.isAlive() && !detectThread.isInterrupted()) {
                detectThread.frame(inputFrame);
            }
            // The listener decides what the preview shows; without one, or when anything throws,
            // the unmodified rgba frame is returned.
            if (faceDetectorListener != null) {
                return faceDetectorListener.handlePreviewFrame(inputFrame.rgba());
            }
        } catch (Exception e) {
            Log.e(TAG, "face detect error " + e.getMessage(), e);
        }
        return inputFrame.rgba();
    }

    //从底层回调bitmap到上层
    @Override
    public void onBitmap(Bitmap bitmap) {
        if (faceDetectorListener != null) {
            faceDetectorListener.onBitmap(bitmap);
        }
    }

    /**
     * Entry point for full-size images: detectScale 1 and 20 neighbours. It also sets the shared
     * scaleFactor to 1.1, which later thread detections use too.
     */
    public Face[] detect(Mat srcGray) {
        scaleFactor = 1.1;
        return detect(srcGray, 1, 20);
    }

    protected Face[] detect(Mat srcGray, double detectScale, int minNeighbors) {
        //面部识别区域最大值和最小值存的是百分比，这里计算出px来
        initDetectParamIfNeed(srcGray.width());

        MatOfRect tempFaceDetections = new MatOfRect();
        /*
        1.image: 要检测的图像
        2.tempFaceDetections:是OpenCV存储方式，每行4个整型数据表示检测到的每个人脸的坐标(左上角x,y,宽，高)
        3.current.scaleFactor:人脸每次扫描放大倍数，设置为1.1，扫描更细，检测速度变慢，否则，设为1.2
        4.current.minNeighbors:对特征检测点周边多少有效点同时检测，这样可避免因选取的特征检测点太小而导致遗漏
        5.current.flags:（int类型）当minsize和maxsize一致时，是没有用的
        6.current.minSize:（Size类型）最小可能的人脸尺寸
        7.current.maxSize:（Size类型）最大可能的人脸尺寸
         */
        detector.detectMultiScale(srcGray, tempFaceDetections, scaleFactor, minNeighbors,
                Objdetect.CASCADE_DO_ROUGH_SEARCH, new Size(detectSizeMin, detectSizeMin), new Size(detectSizeMax, detectSizeMax));
        //获取识别出来的多个面部
        Rect[] tempFaceDetectionsArray = tempFaceDetections.toArray();

        // Stays null when nothing is found, so callers and the listener's faces() receive null
        // rather than an empty array.
        Face[] faces = null;
        if (tempFaceDetectionsArray.length > 0) { //检测到面部
            faces = new Face[tempFaceDetectionsArray.length];
            for (int i = 0; i < tempFaceDetectionsArray.length; i++) {
                Rect r = tempFaceDetectionsArray[i];

                //初始化Face，主要参数faceRect是识别面部区域，顾名思义矩形，有了矩形，剩下的眼部细节可以开始探索了
                Face face = new Face(r, detectScale);
                faces[i] = face;

                //structure 子矩阵
                Mat structure = new Mat(srcGray, face.faceRect);

                //底层探索细节，定位双眼坐标
                int[] eyePoints = eyesDetect(structure.nativeObj, 0, 0, structure.width(), structure.height());

                //双眼坐标是相对子矩阵的，这里要转换到srcGray图里去
                eyePoints[0] += face.faceRect.x;
                eyePoints[2] += face.faceRect.x;
                eyePoints[1] += face.faceRect.y;
                eyePoints[3] += face.faceRect.y;

                // Mouth detection must run before structure is released, because it searches that
                // submatrix. CVLoader may have no mouth detector.
                if (mouthDetect && CVLoader.Loader.getMouthDetector() != null) {
                    mouthDetect(structure, face);
                }

                // Frees only the submatrix header; its pixels are shared with srcGray and stay
                // owned by it.
                structure.release();

                //Face在上层Java，坐标到点
                face.eyeLeft(new Point(eyePoints[0], eyePoints[1]));
                face.eyeRight(new Point(eyePoints[2], eyePoints[3]));
            }
        }
        return faces;
    }

    //根据图像宽度计算探测脸部范围
    private void initDetectParamIfNeed(int imageWidth) {
        if (detectSizeMin == 0) {
            // Example: a 480-pixel-wide image gives min round(48.0) = 48 and max round(240.0) =
            // 240, so faces from 48x48 to 240x240 pixels are searched.
            int min = Math.round(imageWidth * detectScaleMin);
            int max = Math.round(imageWidth * detectScaleMax);

            // An image under 5 pixels wide rounds min to 0, which leaves detectSizeMin at 0 so the
            // computation is tried again on the next call.
            if (min > 0) {
                detectSizeMin = min;
            }

            if (max > 0) {
                detectSizeMax = max;
            }

            if (scaleFactor < 1) {
                scaleFactor = 1.2;
            }
            Log.w(TAG, String.format("detect min size %s ; max %s ; scale %s ", detectSizeMin, detectSizeMax, scaleFactor));
        }
    }

    private void mouthDetect(Mat region, Face face) {
        MatOfRect mouthDetections = new MatOfRect();
        // Search sizes follow the face: a face 200 pixels wide accepts mouths from 20x20 to
        // 100x100, with integer division dropping remainders.
        CVLoader.Loader.getMouthDetector().detectMultiScale(region, mouthDetections, 1.1, 3,
                Objdetect.CASCADE_DO_ROUGH_SEARCH,
                new Size(face.faceRect.width / 10, face.faceRect.width / 10),
                new Size(face.faceRect.width / 2, face.faceRect.width / 2));
        Rect[] mouthDetectionsArray = mouthDetections.toArray();

        // Results are relative to the face submatrix; adding the face origin puts them in the same
        // coordinates as faceRect.
        for (Rect r : mouthDetectionsArray) {
            r.x += face.faceRect.x;
            r.y += face.faceRect.y;
        }
        // toArray has already copied the rectangles into Java objects, so the native buffer can be
        // freed before they are handed to the face.
        mouthDetections.release();

        face.mouth(mouthDetectionsArray);
    }

    /**
     * Null stops and discards the thread; a non-null listener starts one if the camera is already
     * running, otherwise onCameraViewStarted starts it later.
     */
    public void setFaceDetectorListener(IFaceThreadDetectorListener faceDetectorListener) {
        this.faceDetectorListener = faceDetectorListener;
        if (faceDetectorListener == null) {
            stopDetectThread();
        } else {
            startDetectThread();
        }
    }

    private void startDetectThread() {
        // Both conditions are needed: the thread calls faceDetectorListener after every detection,
        // and it is sized from the started camera's frameWidth and frameHeight.
        if (cameraStarted && faceDetectorListener != null) {
            if (detectThread == null) {
                detectThread = new DetectThread();
                detectThread.size(frameWidth, frameHeight);
                detectThread.start();
            }
        }
    }

    private void stopDetectThread() {
        if (detectThread != null) {
            detectThread.stopThread();
        }
        // Cleared so onCameraFrame stops handing over frames and the next start creates a fresh
        // thread.
        detectThread = null;
    }

    public interface IFaceThreadDetectorListener {
        /**
         * Called on the detection thread, not the camera thread, with null when no face was found.
         */
        void faces(Face[] faces);

        void onBitmap(Bitmap bp);

        //将主动权交给开发者，可以在获取视频帧时做其他操作，返回mat，作为预览帧
        Mat handlePreviewFrame(Mat rgba);
    }

    /**
     * Native eye locator; detect() reads left eye x, y at indices 0 and 1 and right eye x, y at 2
     * and 3, relative to the passed Mat.
     */
    private native int[] eyesDetect(long loadFaceGrayNativeObj, int x, int y, int width, int height);

    /**
     * Single-slot handoff: frame() fills gray and signals, and run() waits, detects, reports, then
     * empties the slot. Accesses to gray, dsize and detectScale happen under lock.
     */
    class DetectThread extends Thread {
        private boolean sizeSetting;
        private Size dsize;
        private double detectScale;
        private boolean stop;
        /**
         * True when no frame is pending; frame() sets it false on handover and run() sets it back
         * after each detection.
         */
        private boolean free = true;
        /**
         * Reused target of the resize; released after each detection and filled again by the next
         * resize.
         */
        private Mat gray = new Mat();
        private final Lock lock = new ReentrantLock();
        private final Condition condition = lock.newCondition();

        {
            dsize = new Size();
        }

        public void run() {
            while (!stop) {
                lock.lock();
                try {
                    // Waits for frame() to signal. stopThread() also signals and interrupts, so
                    // the loop sees stop and exits. A frame handed over before this thread first
                    // took the lock signalled no one: free is false, and it is detected at once.
                    if (free) {
                        condition.await();
                    }
                    // Uses 1 neighbour rather than 20, and passes each Face detectScale, the
                    // factor from the reduced image back to the frame.
                    Face[] faces = detect(gray, detectScale, 1);

                    faceDetectorListener.faces(faces);

                } catch (InterruptedException e) {
                } catch (Exception e) {
                } finally {
                    // Runs after an interrupt or detection error as well, so the slot is emptied
                    // and frame() can hand over the next frame.
                    gray.release();
                    free = true;
                    lock.unlock();
                }
            }
        }

        boolean isSizeSetting() {
            return sizeSetting;
        }

        void size(int width, int height) {
            lock.lock();
            try {
                // Example: a 1280x720 frame gives wscale 480/1280 = 0.375 and hscale 640/720 ≈
                // 0.889; the smaller keeps the aspect ratio, so dsize is 480x270 and detectScale ≈
                // 2.667. A 320x240 frame gets 1.5 and is enlarged to 480x360.
                double wscale = detectScaleSize.width / width;
                double hscale = detectScaleSize.height / height;
                wscale = Math.min(wscale, hscale);
                dsize.width = width * wscale;
                dsize.height = height * wscale;
                detectScale = 1.d / wscale;
                sizeSetting = true;

                Log.w(TAG, String.format("detect size setting %s, %s", dsize.width, dsize.height));
            } finally {
                lock.unlock();
            }
        }

        //系统回调帧
        void frame(CameraBridgeViewBase.CvCameraViewFrame frame) {

            // Checked without the lock, so frames arriving during a detection are dropped at once.
            if (!free) {
                return;
            }
            // tryLock keeps the camera thread from blocking; if run() or size() holds the lock,
            // this frame is skipped.
            if (lock.tryLock()) {
                try {
                    free = false;
                    //重新设定尺寸后存入gray
                    Imgproc.resize(frame.gray(), gray, dsize);
                    condition.signal();
                } finally {
                    lock.unlock();
                }
            }
        }

        void stopThread() {
            lock.lock();
            try {
                stop = true;
                // Both the interrupt and the signal wake a waiting run(); the interrupt arrives as
                // InterruptedException, which run() swallows before checking stop again.
                if (this.isAlive() && !this.isInterrupted()) {
                    this.interrupt();
                }
                condition.signal();
            } finally {
                lock.unlock();
            }
        }
    }
}
