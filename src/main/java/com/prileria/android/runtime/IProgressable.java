package com.prileria.android.runtime;

import android.content.DialogInterface;

/**
 * The progress UI a ProgressAsyncTask drives: shown before the work, updated while it runs,
 * told about a failure and dismissed after.
 */
public interface IProgressable<P> {

	void setCancelable(boolean cancel);

	void show();

	void dismiss();

	void setMax(int max);

	void update(P progress);

	/**
	 * Shows the failure of the task.
	 */
	void error(ProgressErrorException e);

	boolean isShowing();

	/**
	 * The task sets a listener that cancels it when the progress goes away before it has finished.
	 */
	void setOnDismissListener(DialogInterface.OnDismissListener listener);

	void setCanceledOnTouchOutside(boolean cancel);

	/**
	 * True when the task is to dismiss this progress itself once it has finished or is cancelled.
	 */
	boolean isDismissAuto();
}
