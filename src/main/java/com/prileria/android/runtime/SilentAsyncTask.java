/*
 * Runs a task through ProgressAsyncTask's lifecycle with no visible UI: the progress it creates
 * ignores every call, so showing, updates and errors do nothing.
 */
package com.prileria.android.runtime;

import android.content.DialogInterface;

/**
 * ProgressAsyncTask without Resources whose default progress shows nothing, errors included.
 */
public abstract class SilentAsyncTask<Params, Progress, Result> extends ProgressAsyncTask<Params, Progress, Result> {

	/**
	 * The inherited res field is null for these tasks.
	 */
	public SilentAsyncTask(String taskName) {
		super(null, taskName);
	}

	@Override
	protected IProgressable<Progress> createProgress() {
		return new IProgressable<Progress>() {

			@Override
			public void setCancelable(boolean cancel) {
			}

			@Override
			public void show() {
			}

			@Override
			public void dismiss() {
			}

			@Override
			public void setMax(int max) {
			}

			@Override
			public void update(Progress progress) {
			}

			@Override
			public void error(ProgressErrorException e) {
			}

			@Override
			public boolean isShowing() {
				return false;
			}

			// The dismiss listener is dropped, so a silent task is stopped by calling cancel on
			// it, not through its progress.
			@Override
			public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
			}

			@Override
			public void setCanceledOnTouchOutside(boolean cancel) {
			}

			@Override
			public boolean isDismissAuto() {
				// True makes onPostExecute call the no-op dismiss, while isShowing being false
				// keeps onCancelled from calling it.
				return true;
			}
		};
	}
}
