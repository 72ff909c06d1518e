/*
 * Scans the device cameras once and hands out CameraDeviceController wrappers for the front or
 * back camera. The constructor fills two sparse maps keyed by CameraInfo.facing: one holds the
 * CameraInfo and the other holds the camera index that is later passed to Camera.open. The open
 * methods look up the info first and throw CameraNotExistException when no camera has that facing.
 * The Context overloads then call adjustOrientation on the new controller. cameraPolicyDetect is
 * static and works without the cache.
 */
package com.quaroren.opencvcamera.utils;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Caches one CameraInfo and its camera index per facing value, read once when the singleton is
 * first created.
 */
public class CameraAnalzyHelper {
	private static final String TAG = "CameraAnalzyHelper";
	private SparseArray<CameraInfo> cameraInfoes;
	private SparseIntArray cameraIds = new SparseIntArray();
	
	/**
	 * Enum-based singleton: helper is built when the enum constant is initialised, on first use of
	 * SingleTon.instance, so the camera scan in the constructor runs once.
	 */
	public enum  SingleTon{
		instance;
		private CameraAnalzyHelper helper=new CameraAnalzyHelper();
		public CameraAnalzyHelper get(){
			return helper;
		}
	}
	
	private CameraAnalzyHelper(){
		int camerasNumber = Camera.getNumberOfCameras();
		cameraInfoes = new SparseArray<CameraInfo>(camerasNumber);
		CameraInfo info=null;
		// Each index from 0 to n-1 is queried. put replaces an existing key, so if two cameras
		// share a facing, both maps keep the later index.
		for (int i = 0; i < camerasNumber; i++) {
			info=new CameraInfo();
			Camera.getCameraInfo(i, info);
			String cinfo = "facing " + info.facing + " orientation "+ info.orientation;
			cameraInfoes.put(info.facing, info);
			cameraIds.put(info.facing, i);
			Log.w(TAG, cinfo);
		}
	}
	
	private CameraInfo frontCamera(){
		return cameraInfoes.get(CameraInfo.CAMERA_FACING_FRONT);
	}
	
	private CameraInfo backCamera(){
		return cameraInfoes.get(CameraInfo.CAMERA_FACING_BACK);
	}
	
	public final CameraDeviceController openFrontCamera() throws CameraNotExistException,CameraDisabledException{
		CameraInfo caminfo = frontCamera();
		if(caminfo==null){
			throw new CameraNotExistException();
		}
		try {
			// Camera.open throws RuntimeException when the camera cannot be opened, for example
			// when it is in use. Here that exception is rethrown as CameraDisabledException with
			// the original as cause.
			Camera camera = Camera.open(cameraIds.get(CameraInfo.CAMERA_FACING_FRONT));
			return new CameraDeviceController(camera,caminfo);
		} catch (RuntimeException e) {
			throw new CameraDisabledException(e);
		}
	}
	/**
	 * Opens the front camera as the no-argument form does, then lets the controller adjust its
	 * orientation from the context.
	 */
	public CameraDeviceController openFrontCamera(Context context) throws CameraNotExistException,CameraDisabledException{
		CameraDeviceController camera = openFrontCamera();
		camera.adjustOrientation(context);
		return camera;
	}
	
	/**
	 * 打开后置摄像头
	 * @return
	 * @throws CameraNotExistException
	 */
	public final CameraDeviceController openBackwardCamera() throws CameraNotExistException{
		CameraInfo caminfo = backCamera();
		if(caminfo==null){
			throw new CameraNotExistException();
		}
		// A RuntimeException from Camera.open is not wrapped here and reaches the caller as is.
		return new CameraDeviceController(Camera.open(cameraIds.get(CameraInfo.CAMERA_FACING_BACK)),caminfo);
	}
	public CameraDeviceController openBackwardCamera(Context context) throws CameraNotExistException{
		CameraDeviceController camera = openBackwardCamera();
		camera.adjustOrientation(context);
		return camera;
	}
	
	/**
	 * 取出前置摄像头本身朝向
	 * @return
	 * @throws CameraNotExistException
	 */
	public final int intrinsicFrantOrientation() throws CameraNotExistException{
		CameraInfo cam = frontCamera();
		if(cam==null){
			throw new CameraNotExistException();
		}
		// CameraInfo.orientation is the clockwise rotation in degrees (0, 90, 180 or 270) that the
		// camera image needs to look upright in the device's natural orientation.
		return cam.orientation;
	}
	
	public boolean hasFrontCamera(){
		return frontCamera()!=null;
	}
	
	public static void cameraPolicyDetect(Context context) throws CameraHardwareException, CameraDisabledException {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A null admin asks whether any active device admin has disabled the camera.
        if (dpm.getCameraDisabled(null)) {
            throw new CameraDisabledException();
        }
    }
}
