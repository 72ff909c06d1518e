/*
 * Runs a camera preview through OpenCV and draws each processed frame onto a SurfaceView by hand.
 * Connecting needs both a created surface and a controller, so surfaceCreated and controller()
 * both try to connect. A connect sizes the frames, lays the view out at a scaled copy of the frame
 * size, and starts a PreviewFrameThread. The camera callback rewrites each frame when the sensor
 * is turned and copies it into one of the thread's two Mats. It then returns the single byte
 * buffer to the camera. The thread passes the other Mat, wrapped as a CameraFrame, to the listener
 * and draws the result, so frame callbacks run on that thread.
 */
package com.quaroren.opencvcamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.quaroren.opencvcamera.utils.CameraDeviceController;

import java.io.IOException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class DelegateOpenCVCamera {
    private static final String TAG = "DelegateOpenCVCamera";
    //杂粮id, 没地方用，随便给的
    private static final int MAGIC_TEXTURE_ID = 10;
    /**
     * Size of the frames handed on, after swapping the preview's width and height when the camera
     * orientation is not a multiple of 180; mCacheBitmap has this size too.
     */
    protected int frameHeight;
    protected int frameWidth;
    /**
     * Set when the dimensions were swapped; each callback frame is then rewritten by YUV420Utils
     * before use, with a separate routine when mirror is set.
     */
    protected boolean rotate;
    private int viewWidth;
    private int viewHeight;
    /**
     * connectCamera does nothing while this is false.
     */
    private boolean surfaceCreated;
    private CameraDeviceController cameraController;
    private PreviewFrameThread previewFrameThread;
    private SurfaceTexture surfaceTexture;
    private Bitmap mCacheBitmap;
    private int cameraOrientation;
    /**
     * Frame size times scaleRate, truncated; used both as the surface's layout size and as the
     * draw rectangle.
     */
    private int scaleWidth;
    private int scaleHeight;
    private double scaleRate;
    private boolean mirror;
    private ICameraViewListener listener;
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only clears the flag; preview and delivery keep going until stopCamera, and the draw
            // code skips a null canvas from lockCanvas.
            surfaceCreated = false;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceCreated = true;
            // If controller() already ran, this is the call that starts the camera.
            connectCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }
    };
    private Camera.PreviewCallback previewCallbackWithBuffer = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] frame, Camera camera) {
            byte[] data = frame;
            // frameHeight and frameWidth go in that order because, with rotate set, they hold the
            // camera's own size: a 640x480 preview at 90 degrees gives frameWidth 480 and
            // frameHeight 640, so the routine gets 640, 480.
            if (rotate) {
                if (mirror) {
                    data = YUV420Utils.rotateYUV420SPDegree90AntiMirror(frame, frameHeight, frameWidth);
                } else {
                    data = YUV420Utils.rotateYUV240SP_Clockwise(frame, frameHeight, frameWidth);
                }
            }
            // The bytes are copied into a Mat here before the same array goes back to the camera
            // below for the next frame.
            previewFrameThread.frameChain(data);
            // cameraController is null after stopCamera, and this check covers a callback arriving
            // then.
            if (null != cameraController)
                cameraController.addCallbackBuffer(previewFrameThread.buffer());
        }
    };
    private ICvCameraViewFrameHandler frameHandler = new ICvCameraViewFrameHandler() {
        // The listener may swap the frame for its own Mat, which is converted into the shared
        // mCacheBitmap, handed to onBitmap and then scaled onto the surface.
        public void deliverAndDrawFrame(CameraBridgeViewBase.CvCameraViewFrame frame) {
            Mat modified;

            if (listener != null) {
                modified = listener.onCameraFrame(frame);
            } else {
                // Without a listener the frame is shown as converted RGBA.
                modified = frame.rgba();
            }

            boolean bmpValid = true;
            // A null Mat leaves the previous bitmap, or a blank one, in place, and that is drawn
            // again.
            if (modified != null) {
                try {
                    // matToBitmap needs the Mat's size to match the frameWidth x frameHeight
                    // bitmap; a mismatch throws, is logged and skips drawing this frame.
                    Utils.matToBitmap(modified, mCacheBitmap);
                } catch (Exception e) {
                    Log.e(TAG, "Mat type: " + modified);
                    Log.e(TAG, "Bitmap type: " + mCacheBitmap.getWidth() + "*" + mCacheBitmap.getHeight());
                    Log.e(TAG, "Utils.matToBitmap() throws an exception: " + e.getMessage());
                    bmpValid = false;
                }
            }

            if (bmpValid && mCacheBitmap != null) {
                if (null != listener)
                    listener.onBitmap(mCacheBitmap);
                Canvas canvas = surface.getHolder().lockCanvas();
                if (canvas != null) {
                    // without a frame matrix the bitmap is drawn centered at the scaled size
                    Matrix matrix = frame.matrixCanvas();
                    // CameraFrame.matrixCanvas always returns null, so frames from this class take
                    // this branch.
                    if (null == matrix) {
                        // Clearing first matters when the canvas is larger than the scaled size,
                        // since the margins would otherwise keep old pixels.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // Example: canvas and scaled size both 1440x1920 give destination
                        // (0,0)-(1440,1920), so a 480x640 bitmap is stretched three times.
                        canvas.drawBitmap(mCacheBitmap, new Rect(0, 0, mCacheBitmap.getWidth(), mCacheBitmap.getHeight()),
                            new Rect((canvas.getWidth() - scaleWidth) / 2, (canvas.getHeight() - scaleHeight) / 2, (canvas.getWidth() - scaleWidth) / 2 + scaleWidth, (canvas.getHeight() - scaleHeight) / 2 + scaleHeight), null);
                    } else
                        canvas.drawBitmap(mCacheBitmap, matrix, null);
                    surface.getHolder().unlockCanvasAndPost(canvas);
                }
            }
        }
    };
    private SurfaceView surface;

    public DelegateOpenCVCamera(SurfaceView surface) {
        this.surface = surface;
        this.surface.getHolder().addCallback(surfaceCallback);
    }

    public void setListener(ICameraViewListener listener) {
        this.listener = listener;
        // Called at once with the current frame size, which is 0x0 before the first connect;
        // connectCamera calls it again with the real size, so a listener can see two starts.
        if (null != listener)
            listener.onCameraViewStarted(frameWidth, frameHeight);
    }

    /**
     * w and h are the area the frame must cover after scaling.
     */
    public void controller(CameraDeviceController controller, int w, int h) {
        viewWidth = w;
        viewHeight = h;
        cameraController = controller;
        connectCamera();
    }

    /**
     * Order matters: the frame size must be known before the thread allocates its buffers, the
     * buffer and callback must be in place before preview starts, and the bitmap must exist before
     * the thread can draw.
     */
    private void connectCamera() {
        if (surfaceCreated && cameraController != null) {
            if (null == cameraController.camera()) {
                // A controller without a camera is a caller error and stops the connect with an
                // exception.
                throw new RuntimeException("setup controller camera before connect.");
            }
            cameraOrientation = cameraController.getCameraOrientation();
            mirror = cameraController.isFront();
            previewSize();
            // Stops any earlier thread before making one for the new size.
            previewFrameThread = initPreviewerDeliverThread();
            cameraController.addCallbackBuffer(previewFrameThread.buffer());
            cameraController.setPreviewCallbackWithBuffer(previewCallbackWithBuffer);
            AllocateCache();
            previewFrameThread.start();
            cameraController.startPreview();
            if (null != listener)
                listener.onCameraViewStarted(frameWidth, frameHeight);
        }
    }

    private void previewSize() {
        Camera.Size previewSize = cameraController.previewSize();
        // Example: a 640x480 preview at orientation 90 becomes a 480x640 frame with rotate set.
        if (cameraOrientation % 180 == 0) {
            frameWidth = previewSize.width;
            frameHeight = previewSize.height;
            rotate = false;
        } else {
            frameHeight = previewSize.width;
            frameWidth = previewSize.height;
            rotate = true;
        }
        // For a 480x640 frame in a 1080x1920 view the rates are 2.25 and 3.0; the larger wins,
        // giving a 1440x1920 surface wider than the view. Zero view sizes give a 0x0 surface.
        final double rateWidth = Double.valueOf(viewWidth) / Double.valueOf(frameWidth);
        final double rateHeight = Double.valueOf(viewHeight) / Double.valueOf(frameHeight);

        //FIXME:以最大的优先，但是这样会导致摄像头显示的是最后的放大后部分图像，手机需要高宽分开才行。
        scaleRate = Math.max(rateWidth, rateHeight);

        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        scaleWidth = Double.valueOf((frameWidth * scaleRate)).intValue();
        scaleHeight = Double.valueOf((frameHeight * scaleRate)).intValue();
        lp.width = scaleWidth;
        lp.height = scaleHeight;
        surface.setLayoutParams(lp);
        // The camera needs a preview target before it starts. Frames are drawn manually, so the
        // texture is never shown, and the one of an earlier connect is released. A failure here is
        // only logged.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (null != surfaceTexture)
                    surfaceTexture.release();
                surfaceTexture = new SurfaceTexture(MAGIC_TEXTURE_ID);
                cameraController.setPreviewTexture(surfaceTexture);
            } else {
                cameraController.setPreviewDisplay(null);
            }
        } catch (IOException e) {
            Log.e(TAG, "set camera preview texture failure", e);
        }
    }

    private PreviewFrameThread initPreviewerDeliverThread() {
        stopDeliverThreadIfNeed();
        // Buffer size follows the preview format's bits per pixel; the thread constructor shows
        // the numbers.
        return new PreviewFrameThread(frameHandler, frameWidth, frameHeight, ImageFormat.getBitsPerPixel(cameraController.previewFormat()));
    }

    private void stopDeliverThreadIfNeed() {
        if (null != previewFrameThread)
            previewFrameThread.stopThead();
    }

    /**
     * surfaceCreated is left alone, so a later controller() call reconnects on the same surface;
     * the thread is only signalled to stop, not waited for.
     */
    public void stopCamera() {
        if (null != cameraController)
            cameraController.stopPreview();
        if (null != listener)
            listener.onCameraViewStopped();
        stopDeliverThreadIfNeed();
        cameraController = null;
    }

    /**
     * Recycling the old bitmap first means a reconnect with a new frame size does not keep both.
     */
    protected void AllocateCache() {
        if (mCacheBitmap != null)
            mCacheBitmap.recycle();
        mCacheBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Wraps one of the thread's Mat slots; the wrapper, the slot and mRgba are reused for every
     * frame in that slot, so Mats taken from it are overwritten by later frames.
     */
    private static class CameraFrame implements CameraBridgeViewBase.CvCameraViewFrame {

        private int mWidth;
        private int mHeight;
        private Mat mYuvFrameData;
        private Mat mRgba;

        public CameraFrame(Mat Yuv420sp, int width, int height) {
            super();
            mWidth = width;
            mHeight = height;
            mYuvFrameData = Yuv420sp;
            mRgba = new Mat();
        }

        /**
         * Only the RGBA Mat is released here; the thread releases the YUV slot itself.
         */
        public void release() {
            mRgba.release();
        }

        @Override
        public Matrix matrixCanvas() {
            return null;
        }

        @Override
        public Mat gray() {
            // The first mHeight rows are the Y plane, so this gray view needs no conversion and
            // shares memory with the slot.
            return mYuvFrameData.submat(0, mHeight, 0, mWidth);
        }

        @Override
        public Mat rgba() {
            // Each call converts into the same mRgba, overwriting the previous result.
            Imgproc.cvtColor(mYuvFrameData, mRgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
            return mRgba;
        }
    }

    interface ICvCameraViewFrameHandler {
        void deliverAndDrawFrame(CameraBridgeViewBase.CvCameraViewFrame frame);
    }

    /**
     * Passes frames from the camera callback to a handler through two Mat slots guarded by one
     * lock. frameChain() writes into slot chainIdx and signals, and run() flips chainIdx after
     * each signal. Delivery happens while the lock is held, so frameChain() in the camera callback
     * waits until drawing ends.
     */
    static class PreviewFrameThread extends Thread {
        private ICvCameraViewFrameHandler frameHandler;
        private byte[] buffer;
        private Lock readyLock;
        private Condition readyCondition;
        private Mat[] frameChain;
        private CameraFrame[] cameraFrames;
        private int chainIdx = 0;
        private boolean threadStoped;

        PreviewFrameThread(ICvCameraViewFrameHandler frameHandler, int mFrameWidth, int mFrameHeight, int bitsPerPixel) {
            this.frameHandler = frameHandler;
            // NV21 uses 12 bits per pixel, so a 480x640 frame gives 460800 bytes; swapping width
            // and height does not change the size.
            buffer = new byte[mFrameWidth * mFrameHeight * bitsPerPixel / 8];
            readyLock = new ReentrantLock();
            readyCondition = readyLock.newCondition();
            frameChain = new Mat[2];
            // Height plus half the height in rows holds the Y plane followed by NV21's interleaved
            // chroma rows, e.g. 640 + 320 = 960 rows of 480 bytes, again 460800 bytes.
            frameChain[0] = new Mat(mFrameHeight / 2 + mFrameHeight, mFrameWidth, CvType.CV_8UC1);
            frameChain[1] = new Mat(mFrameHeight / 2 + mFrameHeight, mFrameWidth, CvType.CV_8UC1);
            cameraFrames = new CameraFrame[2];
            cameraFrames[0] = new CameraFrame(frameChain[0], mFrameWidth, mFrameHeight);
            cameraFrames[1] = new CameraFrame(frameChain[1], mFrameWidth, mFrameHeight);
        }

        @Override
        public void run() {
            //准备处理第一帧
            readyLock.lock();
            // The first frame lands in slot 0 and nothing is delivered yet; the flip to 1 sends
            // the next frame to slot 1.
            try {
                if (!threadStoped)
                    readyCondition.await();
                chainIdx = 1 - chainIdx;//备好后，idx = 1
            } catch (InterruptedException e) {
                Log.w(TAG, "PreviewFrameThread was interrupted. exiting...");
            } finally {
                readyLock.unlock();
            }

            // threadStoped is set by stopThead() under the same lock, and its signal wakes the
            // await below. It is read again under the lock, since a stop that came before the
            // await signalled no one.
            while (!threadStoped) {
                readyLock.lock();
                try {
                    if (!threadStoped)
                        readyCondition.await();
                    // Trace: after the first frame the index is 1; the second frame fills slot 1,
                    // slot 0 is delivered, and the index flips to 0; the third fills slot 0 and
                    // slot 1 is delivered. The shown frame is one frame behind the newest.
                    if (!threadStoped && !frameChain[chainIdx].empty())//有可能上面readystop后跑到这来，或者idx对应为空。
                        frameHandler.deliverAndDrawFrame(cameraFrames[1 - chainIdx]);
                    chainIdx = 1 - chainIdx;
                } catch (InterruptedException e) {
                    Log.w(TAG, "PreviewFrameThread was interrupted. exiting...");
                } finally {
                    readyLock.unlock();
                }
            }
            //结束，清理
            for (CameraFrame cameraFrame : cameraFrames)
                cameraFrame.release();
            for (org.opencv.core.Mat frame : frameChain)
                frame.release();
            Log.w(TAG, "Finish processing thread");
        }

        /**
         * The same array every time; the camera gets it back after each frame.
         */
        byte[] buffer() {
            readyLock.lock();
            try {
                return buffer;
            } finally {
                readyLock.unlock();
            }
        }

        void frameChain(byte[] data) {
            readyLock.lock();
            try {
                // put copies the bytes, so the array can go back to the camera right after this
                // returns.
                frameChain[chainIdx].put(0, 0, data);
                readyCondition.signal();
            } finally {
                readyLock.unlock();
            }
        }

        /**
         * The thread ends after its current wait; the caller does not wait for that.
         */
        void stopThead() {
            readyLock.lock();
            try {
                threadStoped = true;
                readyCondition.signal();
            } finally {
                readyLock.unlock();
            }
        }
    }
}
