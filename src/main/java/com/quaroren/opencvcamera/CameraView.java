/*
 * Feeds camera preview frames to OpenCV's CameraBridgeViewBase using a camera opened by a
 * CameraDeviceController, which must be set before the base class connects. connectCamera
 * configures the camera, allocates two YUV frame slots and starts a worker thread. On the camera
 * thread, onPreviewFrame turns each frame upright when needed, copies it into slot chainIdx and
 * wakes the worker. The worker flips chainIdx under the view's monitor and draws the slot just
 * filled, so capture and drawing use different slots. disconnectCamera joins the worker before
 * releasing the camera and the Mats.
 */
package com.quaroren.opencvcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.quaroren.opencvcamera.utils.CameraDeviceController;
import com.quaroren.opencvcamera.utils.IOnSizeChangedListener;

import java.io.IOException;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class CameraView extends CameraBridgeViewBase implements
		Camera.PreviewCallback {
	
	private static final String TAG = "CameraView";


	public CameraView(Context context) {
		super(context, CAMERA_ID_ANY);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private CameraDeviceController cameraController;

	public void setCameraController(CameraDeviceController cameraController) {
		this.cameraController = cameraController;
	}

	/**
	 * Only changed layouts schedule the listener. Removing a pending post first collapses a burst
	 * of layout passes into one onSizeChanged call, made 10 ms after the last pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && sizeChangedListener != null) {
			Handler handler = getHandler();
			handler.removeCallbacks(sizeChangedRunner);
			handler.postDelayed(sizeChangedRunner, 10);
		}
	}

	private IOnSizeChangedListener sizeChangedListener;

	public void setSizeChangedListener(
			IOnSizeChangedListener sizeChangedListener) {
		this.sizeChangedListener = sizeChangedListener;
	}

	private Runnable sizeChangedRunner = new Runnable() {
		@Override
		public void run() {
			if (sizeChangedListener != null) {
				sizeChangedListener.onSizeChanged();
			}
		}

	};

	/**
	 * Slot that onPreviewFrame writes into; the worker delivers the other one, 1 - chainIdx. It is
	 * flipped only under the view's monitor.
	 */
	private int chainIdx = 0;
	private Thread threadOpenCV;
	private boolean threadStoped;
	private boolean mCameraFrameReady = false;
	private boolean mirror;
	private boolean rotate; 
	private int cameraOrientation;
	
	/**
	 * Built in initializeCamera: it shifts the frame to the centre of the view's canvas, then
	 * rotates it by the camera orientation about the canvas centre.
	 */
	public Matrix matrix;
	
	/**
	 * Throws when no controller or camera has been set. Returns false only when setting the
	 * preview target throws.
	 */
	private boolean initializeCamera(int width, int height) {
		boolean bReturn = true;
		synchronized (this) {
			if (cameraController == null || cameraController.camera() == null) {
				throw new RuntimeException("setup controller camera before connect.");
			} else {
				mCameraIndex = cameraController.getCameraInfo().facing;				
				// Use the first supported preview format
				if(cameraController.isAbilityPreviewFormatNv21()){					
					cameraController.previewFormatNv21();
				}else if(cameraController.isAbilityPreviewFormatNv16()){ 
					cameraController.previewFormatNv16();
				}else if(cameraController.isAbilityPreviewFormatJpeg()){	
					cameraController.previewFormatJpeg();
				}else if(cameraController.isAbilityPreviewFormatYuy2()){
					cameraController.previewFormatYuy2();
				}else if(cameraController.isAbilityPreviewFormatYv12()){
					cameraController.previewFormatYv12();
				}else if(cameraController.isAbilityPreviewFormatRgb565()){
					cameraController.previewFormatRgb565();
				}

				cameraController.enableRecordingHint();

				if(cameraController.isAbilityFocusModeContinuousVideo()) {
					cameraController.focusModeContinuousVideo();
				}
				// Asks for the view's size, then reads back the size the controller ended up with;
				// the frame dimensions come from that read-back size.
				cameraController.previewSize(new Point(width,height));
				cameraOrientation = cameraController.getCameraOrientation();
				Camera.Size frameSize = cameraController.previewSize();
				// At 0 or 180 degrees the sizes are kept and frames are not turned. Otherwise they
				// swap, so a 640x480 preview at 90 degrees gives width 480 and height 640.
				if(cameraOrientation%180 == 0) {
					mFrameWidth = frameSize.width;
					mFrameHeight = frameSize.height;
					rotate = false;
				} else {
					mFrameHeight = frameSize.width;
					mFrameWidth = frameSize.height;
					rotate = true;
				}				
				mirror=cameraController.isFront();				
			}
			
			// Scale the frame to fit only when the view fills its parent
			if(getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT 
					&& getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) { 
				// Fits the whole frame inside the view. A 1080x1920 view and a 480x640 frame give
				// min(1920/640, 1080/480) = min(3, 2.25) = 2.25. A scale of 0 leaves the base
				// class drawing the frame unscaled.
				mScale = Math.min(((float)height) / mFrameHeight, ((float)width) / mFrameWidth);
			} else {
				mScale = 0;
			}
		
			if (mFpsMeter != null) {
				mFpsMeter.setResolution(mFrameWidth, mFrameHeight);
			}
			int size = mFrameWidth * mFrameHeight;
			// Bytes for one preview frame at the chosen format's bit depth: NV21 uses 12 bits per
			// pixel, so 640x480 gives 307200 * 12 / 8 = 460800. Swapping width and height does not
			// change the product.
			size  = ImageFormat.getBitsPerPixel(cameraController.previewFormat()) * size / 8;
			mBuffer = new byte[size];
			cameraController.addCallbackBuffer(mBuffer);
			cameraController.setPreviewCallbackWithBuffer(this);
			mFrameChain = new Mat[2];
			// Each slot holds a YUV420 semi-planar frame as single-channel bytes: height rows of Y
			// followed by height/2 rows of interleaved chroma. A 480x640 frame therefore takes 960
			// rows of 480.
			mFrameChain[0] = new Mat(mFrameHeight + (mFrameHeight/2), mFrameWidth, CvType.CV_8UC1);
			mFrameChain[1] = new Mat(mFrameHeight + (mFrameHeight/2), mFrameWidth, CvType.CV_8UC1);
			AllocateCache();		
			mCameraFrame = new CameraFrame[2];
			mCameraFrame[0] = new CameraFrame(mFrameChain[0], mFrameWidth, mFrameHeight);
			mCameraFrame[1] = new CameraFrame(mFrameChain[1], mFrameWidth, mFrameHeight);		
			
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Frames reach the screen through the callback and the base class's drawing,
					// so the preview only needs an off-screen texture target.
					surfaceTexture = new SurfaceTexture(MAGIC_TEXTURE_ID);
					cameraController.setPreviewTexture(surfaceTexture);				
				} else {
					cameraController.setPreviewDisplay(null);
				}
			} catch (IOException e) {
				Log.e(TAG, "set camera preview texture failure");
				e.printStackTrace();
				bReturn = false;
			}
			Log.w(TAG, "startPreview");
			
			matrix = new Matrix();
	        // The canvas is locked only to read its size and is posted back unchanged. The offsets
	        // use integer division, so a 1080-wide canvas and a 480-wide frame give 300.
	        Canvas c = getHolder().lockCanvas();
	        int height_Canvas = c.getHeight();
	        int width_Canvas = c.getWidth();
	        float offsetX= (width_Canvas-mFrameWidth)/2;
	        float offsetY= (height_Canvas-mFrameHeight)/2;
	        matrix.preTranslate(offsetX,offsetY);
	        matrix.postRotate(cameraOrientation,width_Canvas/2,height_Canvas/2);
	        getHolder().unlockCanvasAndPost(c);
	         
			cameraController.startPreview();
		}

		return bReturn;
	}

	/**
	 * Holding the view's monitor keeps onPreviewFrame and the worker's flip out while the camera
	 * and Mats are released. Nulling cameraController stops onPreviewFrame from queueing the
	 * buffer again.
	 */
	protected void releaseCamera() {
		synchronized (this) {
			if (cameraController != null) {
				cameraController.stopPreview();
				cameraController.setPreviewCallback(null);
				cameraController.release();
			}
			cameraController = null;			
			if (mFrameChain != null) {
				mFrameChain[0].release();
				mFrameChain[1].release();
			}
			if (mCameraFrame != null) {
				mCameraFrame[0].release();
				mCameraFrame[1].release();
			}
		}
	}

	private static final int MAGIC_TEXTURE_ID = 10;
	private byte mBuffer[]; 

	private SurfaceTexture surfaceTexture;
	private Mat[] mFrameChain;
	private CameraFrame[] mCameraFrame;

	@Override
	protected boolean connectCamera(int width, int height) {
		boolean bReturn = false;
		Log.w(TAG, "Connecting to camera");
		if (initializeCamera(width, height)) {
			// Cleared before the new worker starts, so it does not deliver a frame left from an
			// earlier session.
			mCameraFrameReady = false;
			Log.w(TAG, "Starting processing thread");
			threadStoped = false;
			threadOpenCV = new Thread(new CameraWorker());
			threadOpenCV.start();
			bReturn = true;
		}

		return bReturn;
	}

	@Override
	protected void disconnectCamera() {
		Log.w(TAG, "Disconnecting from camera");
		try {
			// The flag and notify wake a worker blocked in wait. join then waits for it to end, so
			// it is not drawing from the Mats that releaseCamera frees next.
			threadStoped = true;
			Log.w(TAG, "Notify thread");
			synchronized (this) {
				this.notify();				
			}
			Log.w(TAG, "Wating for thread");
			if (threadOpenCV != null && threadOpenCV.isAlive()) {
				threadOpenCV.interrupt();
				threadOpenCV.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			threadOpenCV = null;
		}
		releaseCamera();
		mCameraFrameReady = false;
	}

	/**
	 * Runs on the camera's callback thread. For a 90 or 270 degree camera the frame is rotated
	 * clockwise once; for a front camera it is rotated three times, a quarter turn the other way.
	 * Width and height alternate between calls because each turn swaps them.
	 */
	public void onPreviewFrame(byte[] frame, Camera camera) {
		synchronized (this) {
			byte[] data = frame;
			if(rotate) {
				if(mirror) {
					data = YUV420Utils.rotateYUV240SP_Clockwise(frame, mFrameHeight, mFrameWidth);
					data = YUV420Utils.rotateYUV240SP_Clockwise(data, mFrameWidth, mFrameHeight);
					data = YUV420Utils.rotateYUV240SP_Clockwise(data, mFrameHeight, mFrameWidth);
				} else {
					data = YUV420Utils.rotateYUV240SP_Clockwise(frame, mFrameHeight, mFrameWidth);
				}
			}			
			mFrameChain[chainIdx].put(0, 0, data);
			mCameraFrameReady = true;		
			this.notify();
		}
		// With setPreviewCallbackWithBuffer, the single buffer has to be handed back after its
		// bytes are copied, or the camera has nowhere to write the next frame.
		if (cameraController != null)
			cameraController.addCallbackBuffer(mBuffer);
	}

	/**
	 * Wraps one slot's Mat. gray is a view of the first mHeight rows, the Y plane, made without a
	 * copy. rgba converts NV21 into a Mat reused on every call, so the next call overwrites its
	 * result.
	 */
	private class CameraFrame implements CvCameraViewFrame {
		private Mat mYuvFrameData;
		private Mat mRgba;
		private int mWidth;
		private int mHeight;			

		public Mat gray() {
			return mYuvFrameData.submat(0, mHeight, 0, mWidth);
		}

		public Mat rgba() {
			Imgproc.cvtColor(mYuvFrameData, mRgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
			return mRgba;
		}

		public CameraFrame(Mat Yuv420sp, int width, int height) {
			super();
			mWidth = width;
			mHeight = height;
			mYuvFrameData = Yuv420sp;
			mRgba = new Mat();
		}

		public void release() {
			mRgba.release();
		}

		@Override
		public Matrix matrixCanvas() {
			return null;
		}

	};

	private class CameraWorker implements Runnable {
		@Override
		public void run() {
			do {
				boolean hasFrame = false;
				synchronized (CameraView.this) {
					try {
						// An interrupt from disconnectCamera lands in the catch, and the loop's
						// stop check then ends the thread.
						while (!mCameraFrameReady && !threadStoped) {
							CameraView.this.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Flipping and clearing the flag under the lock sends the next preview frame to
					// the other slot while the slot just filled is delivered.
					if (mCameraFrameReady) {
						chainIdx = 1 - chainIdx;
						mCameraFrameReady = false;
						hasFrame = true;
					}
				}

				// Drawing happens outside the lock, so onPreviewFrame can fill the other slot
				// meanwhile; an empty slot is skipped.
				if (!threadStoped && hasFrame) {				
					if (!mFrameChain[1 - chainIdx].empty())
						deliverAndDrawFrame(mCameraFrame[1 - chainIdx]);
				}
			} while (!threadStoped);
			Log.w(TAG, "Finish processing thread");
		}
	}

}
