package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.opencv.core.Mat;

/**
 * Stand-in for org.opencv.android.CameraBridgeViewBase of OpenCV's Android SDK, which is not in
 * Debian's desktop OpenCV: a SurfaceView that shows camera frames. A subclass opens the camera in
 * connectCamera, sets mFrameWidth/mFrameHeight (and mScale), calls AllocateCache and hands each
 * frame to deliverAndDrawFrame, which passes it through the listener and draws the result. The
 * camera is connected while the view is enabled and its surface exists, with the view's size.
 * CvCameraViewFrame has the matrixCanvas() this project's frames provide: a matrix to draw the
 * frame with, or null to draw it centred (scaled by mScale when that is not 0).
 */
public abstract class CameraBridgeViewBase extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CameraBridge";

	public static final int CAMERA_ID_ANY = -1;

	private static final int STOPPED = 0;
	private static final int STARTED = 1;

	private final Object mSyncObject = new Object();
	private int mState = STOPPED;
	private boolean mSurfaceExist;
	private boolean mEnabled;
	private Bitmap mCacheBitmap;
	private CvCameraViewListener2 mListener;

	protected int mFrameWidth;
	protected int mFrameHeight;
	protected float mScale = 0;
	protected int mCameraIndex = CAMERA_ID_ANY;
	protected FpsMeter mFpsMeter = null;

	public CameraBridgeViewBase(Context context, int cameraId) {
		super(context);
		mCameraIndex = cameraId;
		getHolder().addCallback(this);
	}

	public CameraBridgeViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public interface CvCameraViewFrame {
		Mat rgba();

		Mat gray();

		Matrix matrixCanvas();
	}

	public interface CvCameraViewListener2 {
		void onCameraViewStarted(int width, int height);

		void onCameraViewStopped();

		Mat onCameraFrame(CvCameraViewFrame inputFrame);
	}

	public void setCvCameraViewListener(CvCameraViewListener2 listener) {
		mListener = listener;
	}

	/**
	 * The camera connects once the surface exists as well.
	 */
	public void enableView() {
		synchronized (mSyncObject) {
			mEnabled = true;
			checkCurrentState();
		}
	}

	public void disableView() {
		synchronized (mSyncObject) {
			mEnabled = false;
			checkCurrentState();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		synchronized (mSyncObject) {
			if (!mSurfaceExist) {
				mSurfaceExist = true;
				checkCurrentState();
			} else {
				// A new size: reconnect with it.
				mSurfaceExist = false;
				checkCurrentState();
				mSurfaceExist = true;
				checkCurrentState();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (mSyncObject) {
			mSurfaceExist = false;
			checkCurrentState();
		}
	}

	private void checkCurrentState() {
		int targetState = mEnabled && mSurfaceExist && getVisibility() == VISIBLE ? STARTED : STOPPED;
		if (targetState == mState) {
			return;
		}
		if (targetState == STARTED) {
			if (connectCamera(getWidth(), getHeight())) {
				mState = STARTED;
				if (mListener != null) {
					mListener.onCameraViewStarted(mFrameWidth, mFrameHeight);
				}
			} else {
				Log.e(TAG, "camera not connected");
			}
		} else {
			disconnectCamera();
			mState = STOPPED;
			if (mListener != null) {
				mListener.onCameraViewStopped();
			}
			if (mCacheBitmap != null) {
				mCacheBitmap.recycle();
				mCacheBitmap = null;
			}
		}
	}

	/**
	 * The bitmap frames are drawn from; call once mFrameWidth and mFrameHeight are set.
	 */
	protected void AllocateCache() {
		mCacheBitmap = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Passes the frame through the listener (without one, its rgba() is shown) and draws the
	 * result on the surface.
	 */
	protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
		Mat modified = mListener != null ? mListener.onCameraFrame(frame) : frame.rgba();
		if (modified == null || mCacheBitmap == null) {
			return;
		}
		try {
			Utils.matToBitmap(modified, mCacheBitmap);
		} catch (Exception e) {
			Log.e(TAG, "Utils.matToBitmap() throws an exception: " + e.getMessage());
			return;
		}
		Canvas canvas = getHolder().lockCanvas();
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Matrix matrix = frame.matrixCanvas();
		if (matrix != null) {
			canvas.drawBitmap(mCacheBitmap, matrix, null);
		} else {
			final float scale = mScale != 0 ? mScale : 1;
			final int w = (int) (mCacheBitmap.getWidth() * scale);
			final int h = (int) (mCacheBitmap.getHeight() * scale);
			final int left = (canvas.getWidth() - w) / 2;
			final int top = (canvas.getHeight() - h) / 2;
			canvas.drawBitmap(mCacheBitmap, new Rect(0, 0, mCacheBitmap.getWidth(), mCacheBitmap.getHeight()),
					new Rect(left, top, left + w, top + h), null);
		}
		getHolder().unlockCanvasAndPost(canvas);
	}

	protected abstract boolean connectCamera(int width, int height);

	protected abstract void disconnectCamera();
}
