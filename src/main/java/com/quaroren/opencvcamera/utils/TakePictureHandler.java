/*
 * Runs one still capture through the controller and passes the result to a listener, either as
 * JPEG or, when the picture format is NV21, as raw NV21 bytes first. The picture size, camera
 * orientation and front-camera mirror flag are read once at construction and sent with every
 * delivery. Shutter, raw and JPEG callbacks share the handled and stop flags: once the listener
 * accepts the NV21 data, the later callbacks for that capture do nothing. After stop() is called,
 * every capture request and callback returns at once.
 */
package com.quaroren.opencvcamera.utils;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;

public class TakePictureHandler {
	private static final String TAG = "TakePictureHandler";

	public interface ITakenPicListener {

		void onJPEGData(byte[] data, boolean mirror, int rotation, int width, int height);

		/**
		 * return false 没有处理，take picture 时就用jpeg
		 */
		boolean onNV21Data(byte[] data, boolean mirror, int rotation, int width, int height);
	}
	
	/**
	 * Supplies picture size, orientation, format and the camera calls themselves.
	 */
	private final CameraDeviceController controller;
	/**
	 * Caller's own shutter hook, forwarded from the internal shutterCallback when non-null.
	 */
	private final Camera.ShutterCallback callerShutterCallback;

	/**
	 * 是否已经处理了本次拍照的数据，处理后就不再处理其他的回调了
	 */
	private boolean handled;

	/**
	 * 是否停止处理
	 */
	private boolean stop;
	private ITakenPicListener takenPicListener;
	private final Camera.Size picSize;
	private final int cameraOrientation;
	private final boolean mirror;
	/**
	 * Time-stamp
	 */
	protected long shutterTime;
	protected long rawTime;
	protected long jpegTime;

	public TakePictureHandler(CameraDeviceController controller, Camera.ShutterCallback shutterCallback, ITakenPicListener listener) {
		this.controller = controller;
		this.callerShutterCallback = shutterCallback;
		this.takenPicListener = listener;

		picSize = controller.pictureSizes();
		cameraOrientation = controller.getCameraOrientation();
		mirror = controller.isFront();
	}

	/**
	 * 把NV21数据交给listener，记录是否已处理
	 */
	protected void takenNv21(byte[] data) {
		if (takenPicListener != null) {
			// The listener's return value decides the fallback: true makes jpegCallback skip this
			// capture, false lets the JPEG still be delivered.
			handled = takenPicListener.onNV21Data(data, mirror, cameraOrientation, picSize.width, picSize.height);
		}

	}

	/**
	 * 拍照，获取raw data ，并处理后由listener返回，但是这里的raw 格式是jpeg
	 * 
	 */
	public void takePicture() {
		// Checks the stop flag first, so no camera call is made once stopped.
		if (stop) {
			return;
		}
		// Reset the timestamps, and the flag of the earlier picture
		shutterTime = 0;
		rawTime = 0;
		jpegTime = 0;
		handled = false;

		// Requests no raw or postview data, so the listener only ever gets onJPEGData here.
		controller.takePicture(shutterCallback, null, null, jpegCallback);
		
	}

	/**
	 * 拍照，获取raw data ，并处理后由listener返回
	 */
	public void takePictureWithRawData() {
		if (stop) {
			return;
		}
		// Reset the timestamps, and the flag of the earlier picture
		shutterTime = 0;
		rawTime = 0;
		jpegTime = 0;
		handled = false;

		byte[] rawBuffer = null;

		// A raw buffer is only set up for NV21; for other formats rawBuffer stays null.
		int picformat = controller.picFormat();
		if (ImageFormat.NV21 == picformat) {
			int bt = ImageFormat.getBitsPerPixel(picformat);// bits per pixel
			// NV21 has 12 bits per pixel, so 640x480 gives ceil(640*12*480/8) = 460800 bytes.
			int length = (Double.valueOf(Math.ceil(picSize.width * bt * picSize.height / (float) 8))).intValue();
			rawBuffer = new byte[length];// 为下面的rawCallback 提供
		}
		if (rawBuffer != null) {
			Log.w(TAG, "pre allocate raw buffer " + (rawBuffer.length / 1024) + "k");
			controller.addRawImageCallbackBuffer(rawBuffer);
		}
		// The raw callback is registered only when a buffer was queued, so other formats fall back
		// to JPEG.
		controller.takePicture(shutterCallback, rawBuffer == null ? null : rawCallback, null, jpegCallback);

	}

	/**
	 * There is no reset, so a stopped handler stays stopped.
	 */
	public void stop() {
		this.stop = true;
	}

	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

		@Override
		public void onShutter() {
			if (stop) {
				return;
			}
			// Skips the shutter work when the raw data for this capture was already accepted.
			if (handled) {
				return;
			}
			shutterTime = System.currentTimeMillis();
			if (callerShutterCallback != null) {
				callerShutterCallback.onShutter();
			}
		}
	};
	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
			Log.w(TAG, "raw callback " + (data == null ? 0 : data.length / 1024) + "k " + controller.picFormatName());
			if (stop) {
				return;
			}
			if (handled) {
				return;
			}
			rawTime = System.currentTimeMillis();
			// Null raw data is not sent to the listener, so the JPEG path still runs.
			if (data != null) {
				takenNv21(data);
			}

		}
	};

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] jdata, Camera camera) {
			if (stop) {
				return;
			}
			if (handled) {
				return;
			}
			Log.w(TAG, "jpeg callback " + (jdata.length / 1024) + "k " + controller.picFormatName());

			jpegTime = System.currentTimeMillis();
			if (takenPicListener != null) {
				takenPicListener.onJPEGData(jdata, mirror, cameraOrientation, picSize.width, picSize.height);
			}

		}
	};

}
