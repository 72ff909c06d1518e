/*
 * Shows a camera preview for taking credential photos and starts a result screen with the saved
 * photo's Uri once a picture is taken. The camera stays closed until the update check in onCreate
 * ends; after that, onResume opens it each time. The device is opened on an OpenCameraThread, and
 * openCallback passes the new controller to the assembly and the operate panel on the UI thread.
 * openCameraThread is non-null while an open is in flight, and openCamera and releaseCamera both
 * skip their work during that time. The pause flag decides whether a controller that arrives late
 * is kept or released.
 */
package com.quaroren.credentials.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prileria.android.events.FilteredListener;
import com.prileria.android.events.Listener;
import com.quaroren.bean.err.SysModule;
import com.quaroren.bean.log.req.AndroidErrorInfo;
import com.quaroren.credentials.camera.dao.AndroidErrorInfoSqlHelper;
import com.quaroren.credentials.camera.security.RememberMe;
import com.quaroren.credentials.camera.update.UpdateDelegate;
import com.quaroren.credentials.camera.utils.Method;
import com.quaroren.kzxg.EmptyActivity;
import com.quaroren.kzxg.R;
import com.quaroren.opencvcamera.Face;
import com.quaroren.opencvcamera.controller.CredCameraAssembly;
import com.quaroren.opencvcamera.controller.CredCameraEventSizeChanged;
import com.quaroren.opencvcamera.controller.FramingUnitDetectType;
import com.quaroren.opencvcamera.controller.ICredCameraAssemblyListener;
import com.quaroren.opencvcamera.controller.PoseType;
import com.quaroren.opencvcamera.quality.EvaluateResult;
import com.quaroren.opencvcamera.utils.CameraAnalzyHelper;
import com.quaroren.opencvcamera.utils.CameraDeviceController;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 证件相机 window管理器
 *
 */
public class CertCameraFragment extends Fragment {
	private final static String TAG = "CredCameraFragment";
	
	/**拍摄画面*/
	private SurfaceView surfaceView;
	
	/**是否使用前置摄像头*/
	private boolean frontCamera;
	
	/**当前摄像机*/
    private CameraDeviceController cameraController;
    
	/**视图*/
	private View parentView;
	
	/**摄像机操作面板的delegate*/
	private DelegateCamerOperatePanel delegatePanel;
	
	/**摄像机的管理*/
	private CredCameraAssembly credCameraAssemble;
	
	/**摄像机尺寸*/
	protected Camera.Size previewSize;
	/**
	 * Filled only by listenerCredCameraSizeChanged from the assembly's size event, so both stay
	 * null until the first such event arrives.
	 */
	protected Camera.Size takepicSize;
	
	/**
	 * Non-null from openCamera until openCallback's onSuccess or onError clears it, which makes it
	 * the guard against overlapping opens and releases.
	 */
	private OpenCameraThread openCameraThread;
	
	private ICredCameraAssemblyListener assembleListener = new ICredCameraAssemblyListener() {
		
		@Override
		public void onTakenPic(final Uri uri, EvaluateResult evaluate) {
			Log.w(TAG, "evaluate is " + ((evaluate == null) ? "null" : evaluate.hasFace()));
			
			// Only a visible fragment opens the result screen, and startActivity is posted to the
			// UI thread. The screen is an EmptyActivity whose "cls" extra names
			// CredCamResultFragment and whose data is the photo Uri.
			if (isVisible()){
				final FragmentActivity act = getActivity();
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(getActivity(), EmptyActivity.class);
						intent.putExtra("cls", CredCamResultFragment.class.getName());
						intent.setData(uri);
						startActivity(intent);
					}
				});
			}
		}

		@Override
		public void onFirstFace(Face face) {
		}

		@Override
		public void onEyeCenterStill() {
		}

		@Override
		public void onColorException(byte colorHint) {
		}

		@Override
		public void onShutter() {
		}

		@Override
		public void beforeCapture() {
		}

		@Override
		public void onFaceDetected(Face face) {
			// Logs the eye centre next to the preview size, so face coordinates can be checked
			// against the preview frame.
			Log.w(TAG, face.eyeCenter().x + " " + face.eyeCenter().y + " ---  "
					+ previewSize.width + " " + previewSize.height);
		}

		@Override
		public void onDistanceException(PoseType distexp) {
		}

		@Override
		public void onEyesLineAngelException(PoseType angelexp) {
		}

		@Override
		public void onEnvBrightnessException(boolean sunlight) {
		}

		@Override
		public void onSharpnessException() {
		}

		@Override
		public void onBrightnessException(boolean isTooDark) {
		}

		@Override
		public void onUnitTypeFailed(FramingUnitDetectType type) {
		}

		@Override
		public void onSaveFailure(File file, FileNotFoundException e) {
			// A failed save shows the message to the user and also reports it through
			// Method.commitError under SYS_COMMON.
			Toast.makeText(getActivity(), "save pic file failure." + e.getMessage(), Toast.LENGTH_SHORT).show();
			Method.commitError(SysModule.SYS_COMMON, TAG, "camera save pic error:" + e.getMessage());
		}

		@Override
		public void hintFaceNotFound() {
		}

		@Override
		public void hintOrientForerakeSlight() {
		}

		@Override
		public void hintOrientForerakeGrievous() {
		}

		@Override
		public void hintOrientBackwardSlight() {
		}

		@Override
		public void hintOrientBackwardGrievous() {
		}

		@Override
		public void hintOrientInclinedRightSlight() {
		}

		@Override
		public void hintOrientInclinedRightGrievous() {
		}

		@Override
		public void hintOrientInclinedLeftSlight() {
		}

		@Override
		public void hintOrientInclinedLeftGrievous() {
		}

		@Override
		public void hintFaceShaking() {
		}

		@Override
		public void hintBackgroundMess() {
		}
	};
	
	private IOpenCameraCallback openCallback = new IOpenCameraCallback() {
		
		@Override
		public void onSuccess(CameraDeviceController newcontroller) {
			final FragmentActivity act = getActivity();
			// A controller opened after the activity is gone, or while paused, is released at once
			// so the device is not held; onResume opens the camera again.
			if (act == null || pause){
				newcontroller.release();
				openCameraThread = null;
				Log.w(TAG, "openCallback pause and return");
				return;
			}
			
			// Stored before posting to the UI thread, so a releaseCamera after this point can
			// release it.
			cameraController = newcontroller;
			
			try {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The posted runnable can run after onPause has already released and
						// cleared the controller, so this check keeps a released device out of the
						// assembly.
						if (cameraController != null){
							int measuredWidth = parentView.getWidth();
							int measuredHeight = parentView.getHeight();
							// The window size is set before init, using parentView's current
							// laid-out size, so init works with the real preview area.
							credCameraAssemble.setPreviewWindowSize(new Point(measuredWidth, measuredHeight));
							
							credCameraAssemble.init(cameraController);
							delegatePanel.controller(cameraController);
						}
					}
				});
			} finally {
				// Cleared in finally so a later openCamera or releaseCamera is not blocked for
				// good even if posting to the UI thread throws.
				openCameraThread = null;
			}
		}
		
		@Override
		public void onError(Exception e) {
			openCameraThread = null;
			Log.e(TAG, "open camera fail", e);
			Method.commitError(SysModule.SYS_COMMON, TAG, "open camera fail:" + e.getMessage());
		}
	};
	
	/**更新检查的对话框尚未结束*/
	private boolean hasUpdateDialog = true;
	private UpdateDelegate updateDelegate;
	
	private void uploadCrashLog(){
		// The database query runs on the calling thread. Only the upload loop moves to a new
		// thread, with one commitError call per stored record.
		final List<AndroidErrorInfo> infos = AndroidErrorInfoSqlHelper.get().queryAll();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				for (AndroidErrorInfo item : infos){
					Method.commitError(item);
				}
			}
		}).start();
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		updateDelegate = new UpdateDelegate(getActivity());
		// up2date, onCancel and finishUpdate each clear hasUpdateDialog and open the camera.
		// needUpdate does neither, so the camera stays closed while an update is in progress.
		updateDelegate.checkWithDialog(new UpdateDelegate.IUpdateState() {
			@Override
			public void up2date() {
				hasUpdateDialog = false;
				openCameraNow();
			}
			
			@Override
			public void onCancel() {
				hasUpdateDialog =false;
				openCameraNow();
			}
			
			@Override
			public void needUpdate() {
			}
			
			@Override
			public void finishUpdate() {
				hasUpdateDialog = false;
				openCameraNow();
			}
		});
	}
	
	private void openCameraNow(){
		openCamera(frontCamera);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		uploadCrashLog();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/**根视图*/
		parentView = inflater.inflate(R.layout.credcam_fragment, container, false);
		/**预览画面*/
		surfaceView = parentView.findViewById(R.id.credcam_main_previewer);
		/**集成摄像机管理*/
		credCameraAssemble = new CredCameraAssembly(RememberMe.get().getListenerContext(), surfaceView, assembleListener);
		/**注册事件, 得到实际的预览尺寸和照片尺寸*/
		credCameraAssemble.attach(this.listenerCredCameraSizeChanged);
		
		/**摄像机操作面板定义*/
		delegatePanel = new DelegateCamerOperatePanel(parentView, new DelegateCamerOperatePanel.IPanelOperateListener() {
			
			@Override
			public void onSwitchCamera(boolean isFrontCamera) {
				
			}
			
			@Override
			public void onSwitchTouchBehaviour(boolean enabled) {
				if (enabled){
					credCameraAssemble.enableTouchFocus();
				} else {
					credCameraAssemble.disableTouchFocus();
				}
			}
			
			@Override
			public void doTakePic() {
				credCameraAssemble.takePic();
			}
		}).init();
		
		return parentView;
	}
	
	/**暂停状态*/
	private boolean pause;
	@Override
	public void onResume() {
		// Cleared before opening so that openCallback keeps the new controller. Until the update
		// check ends, the update callbacks open the camera instead of onResume.
		pause = false;
		if (!hasUpdateDialog){
			openCameraNow();
		}
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// If an open is still in flight, releaseCamera does nothing here. openCallback then
		// releases the new controller itself, as the fragment is paused.
		pause = true;
		releaseCamera();
		
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// The size listener is detached before the assembly is destroyed, so no size event reaches
		// the fragment after that.
		credCameraAssemble.detach(listenerCredCameraSizeChanged);
		credCameraAssemble.onDestroy();
		super.onDestroy();
	}

	private Listener listenerCredCameraSizeChanged = new FilteredListener<CredCameraEventSizeChanged>() {
		
		@Override
		protected void handleTypedEvent(CredCameraEventSizeChanged event) {
			previewSize = event.getPreviewSize();
			takepicSize = event.getTakepicSize();
		}
	};
	
	protected void openCamera(boolean front) {
		// A call made while an open is in flight is ignored, including its front argument, because
		// frontCamera is only updated past this check.
		if (openCameraThread == null){
			// Any current controller is released before the new device is opened.
			releaseCamera();
			
			this.frontCamera = front;
			openCameraThread = new OpenCameraThread(frontCamera, getActivity(), openCallback);
			openCameraThread.start();
		}
	}
	
	private void releaseCamera(){
		if (openCameraThread == null){
			credCameraAssemble.stopCamera();
			if (cameraController != null){
				cameraController.release();
				cameraController = null;
			}
		}
	}
	
	static interface IOpenCameraCallback{
		void onSuccess(CameraDeviceController controller);
		void onError(Exception e);
	}
	
	/**
	 * Opens the front or back camera through the shared CameraAnalzyHelper instance. An exception
	 * from opening, or one thrown out of onSuccess, releases the returned controller if there is
	 * one and is passed to onError.
	 */
	static class OpenCameraThread extends Thread{
		private final boolean front;
		private final Context context;
		private final IOpenCameraCallback openCallback;
		private final CameraAnalzyHelper cameraHelper;
		
		OpenCameraThread(boolean front, Context context, IOpenCameraCallback openCallback){
			this.front = front;
			this.context = context;
			this.openCallback = openCallback;
			this.cameraHelper = CameraAnalzyHelper.SingleTon.instance.get();
		}

		@Override
		public void run() {
			Log.w(TAG, "OpenCameraThread start");
			CameraDeviceController newcontroller = null;
			try {
				if (front){
					newcontroller = cameraHelper.openFrontCamera(context);
				} else {
					newcontroller = cameraHelper.openBackwardCamera(context);
				}
				openCallback.onSuccess(newcontroller);
			} catch (Exception e) {
				if (newcontroller != null){
					newcontroller.release();
				}
				openCallback.onError(e);
			}
			Log.w(TAG, "OpenCameraThread end");
		}
	}
}
