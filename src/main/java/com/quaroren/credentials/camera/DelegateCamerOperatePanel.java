/*
 * Binds the camera screen's controls found under a parent view. These are the take-photo button,
 * which forwards to a listener, an in-layout toast area with title and content, and the
 * credential/normal style toggles. init must run first, because the style, toast and animation
 * methods use the views it looks up. A camera controller is handed in through controller() under a
 * lock, and its condition is signalled so any thread waiting on controllerCondition can continue.
 * Each toast posts a delayed hide on the parent view's Handler, and onDestroy stops the task.
 */
package com.quaroren.credentials.camera;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prileria.android.runtime.ProgressAsyncTask;
import com.prileria.android.utils.IDestroy;
import com.prileria.android.utils.TaskUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaroren.credentials.asservice.entity.PCertType;
import com.quaroren.kzxg.R;
import com.quaroren.opencvcamera.utils.CameraAnalzyHelper;
import com.quaroren.opencvcamera.utils.CameraDeviceController;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;

public class DelegateCamerOperatePanel implements IDestroy, IDialogToastAware {
	protected static final String TAG = "DelegateCamerOperatePanel";

	// view 必须有
	private final View parentView;
	private Context context;
	/**
	 * May be null, in which case the take-photo click does nothing.
	 */
	private final IPanelOperateListener operateListener;

	private ProgressAsyncTask<Void, Integer, ?> task;
	private View btnTakePhotograph;
	private View btnSwitchCamera;
	private View btnTempletes;

	private View btnMyselfCenter;

	/**
	 * Stores the controller and sets the ready flag under controllerLock, then wakes all waiters.
	 * Autofocus is switched on only when the device reports focus-area support.
	 */
	public void controller(CameraDeviceController cameraController) {
		controllerLock.lock();
		try {
			controller = cameraController;
			controllerReady = true;

			controllerCondition.signalAll();
			
			if(cameraController.isAbilityFocusAreas())
			{
				cameraController.focusModeAuto();
			}
		} finally {
			controllerLock.unlock();
		}
	}

	private View rlBottom;

	private ImageLoader imageLoader;
	private ImageView imgLastThumb;
	private View btnStyleCredential;
	private View btnStyleNormal;

	private Animation animBottomEnter;

	private Animation animBottomExit;

	private DisplayImageOptions options;

	private PCertType selectedCertType;

	private View toastParentView;
	private TextView tvToastTitle;
	private TextView tvToastContent;
	private TextView tvHints;
	private CameraDeviceController controller;
	protected boolean front;
	protected boolean touchTakepic;

	/**
	 * Set once by controller() and not reset in this class. Waiters should check it while holding
	 * controllerLock.
	 */
	private boolean controllerReady;
	private Lock controllerLock;
	private Condition controllerCondition;

	private CameraAnalzyHelper camHelper;

	private View btnSettings;

	private View btnCameraGuide;

	public DelegateCamerOperatePanel(View parentView, IPanelOperateListener l) {
		this.parentView = parentView;
		context = this.parentView.getContext();
		operateListener = l;
		// A shared singleton helper rather than a per-panel instance.
		camHelper = CameraAnalzyHelper.SingleTon.instance.get();
		controllerLock = new ReentrantLock();
		controllerCondition = controllerLock.newCondition();
	}

	public interface IPanelOperateListener {
		void doTakePic();

		void onSwitchCamera(boolean front);

		void onSwitchTouchBehaviour(boolean touch);
	}

	/**
	 * Returns this so calls can chain, as in init().styleCredential().
	 */
	public DelegateCamerOperatePanel init() {
		rlBottom = parentView.findViewById(R.id.credcam_panel_rl_bottom);

		btnTakePhotograph = parentView.findViewById(R.id.credcam_panel_iv_takephoto);
		btnTakePhotograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (operateListener != null)
					operateListener.doTakePic();

			}
		});

		toastParentView = parentView.findViewById(R.id.credcam_ttw_parentview);
		tvToastTitle = parentView.findViewById(R.id.credcam_ttw_tv_title);
		tvToastContent = parentView.findViewById(R.id.credcam_ttw_tv_content);

		btnSwitchCamera = parentView.findViewById(R.id.credcam_panel_iv_switchcamer);

		// 隐藏切换摄像头按钮
		btnSwitchCamera.setVisibility(View.GONE);

		btnStyleCredential = parentView.findViewById(R.id.credcam_panel_tv_stylecredential);
		btnStyleNormal = parentView.findViewById(R.id.credcam_panel_tv_stylenormal);

		return this;
	}

	/**
	 * Loaded once and then rewound with reset for each reuse. Its end sets the bottom bar to
	 * INVISIBLE, which keeps its layout space.
	 */
	protected Animation bottomInVisibleAnimation() {
		if (animBottomExit == null) {
			animBottomExit = AnimationUtils.loadAnimation(context, R.anim.credcam_dialog_bottom_exit);
			animBottomExit.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					rlBottom.setVisibility(View.INVISIBLE);
				}
			});
		} else {
			animBottomExit.reset();
		}

		return animBottomExit;
	}

	/**
	 * Selects exactly one of the two style buttons.
	 */
	public DelegateCamerOperatePanel styleCredential() {
		btnStyleCredential.setSelected(true);
		btnStyleNormal.setSelected(false);
		return this;
	}

	DelegateCamerOperatePanel styleNormal() {
		btnStyleCredential.setSelected(false);
		btnStyleNormal.setSelected(true);
		return this;
	}

	/**
	 * Removed at the start of every show, so a new message restarts the hide timer instead of
	 * being cut short by an old one.
	 */
	private final Runnable dismissToastRunnable = new Runnable() {

		@Override
		public void run() {
			toastParentView.setVisibility(View.GONE);
		}
	};

	private final Runnable dismissHintsRunnable = new Runnable() {

		@Override
		public void run() {
			tvHints.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Time in milliseconds. Each show with a delay stores it, so later calls without a delay reuse
	 * the last value; the starting value is 1500.
	 */
	private int toastDelay = 1500;
	private int hintDelay = 3500;

	@Override
	public void show(int title, int text) {
		show(title, text, toastDelay);
	}

	@Override
	public void show(int title, int text, int delay) {
		toastDelay = delay;
		// The Handler is null while the view is detached, and then the message is dropped.
		Handler h = parentView.getHandler();
		if (h != null) {
			h.removeCallbacks(dismissToastRunnable);
			// Zero or a negative id hides the title, so show(0, id) shows only the content.
			if (title > 0) {
				tvToastTitle.setText(title);
				tvToastTitle.setVisibility(View.VISIBLE);
			} else {
				tvToastTitle.setVisibility(View.GONE);
			}

			if (text > 0) {
				tvToastContent.setText(text);
				tvToastContent.setVisibility(View.VISIBLE);
			} else {
				tvToastContent.setVisibility(View.GONE);
			}

			toastParentView.setVisibility(View.VISIBLE);
			h.postDelayed(dismissToastRunnable, toastDelay);
		}
	}

	@Override
	public void show(int title, String text) {
		show(title, text, toastDelay);
	}

	@Override
	public void show(int title, String text, int delay) {
		toastDelay = delay;
		Handler h = parentView.getHandler();
		if (h != null) {
			h.removeCallbacks(dismissToastRunnable);
			if (title > 0) {
				tvToastTitle.setText(title);
				tvToastTitle.setVisibility(View.VISIBLE);
			} else {
				tvToastTitle.setVisibility(View.GONE);
			}

			// Null, empty or whitespace-only text hides the content line.
			if (StringUtils.isNotBlank(text)) {
				tvToastContent.setText(text);
				tvToastContent.setVisibility(View.VISIBLE);
			} else {
				tvToastContent.setVisibility(View.GONE);
			}

			toastParentView.setVisibility(View.VISIBLE);
			h.postDelayed(dismissToastRunnable, toastDelay);
		}

	}

	@Override
	public void onDestroy() {
		// Stops the task under TAG when the panel is destroyed.
		TaskUtils.stop(task, TAG);
	}

}
