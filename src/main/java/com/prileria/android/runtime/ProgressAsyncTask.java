package com.prileria.android.runtime;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;

/**
 * AsyncTask behind a progress from createProgress(): shown before the work, dismissed after it,
 * and dismissing it early cancels the task. The work sets errormsg instead of throwing; the progress
 * then shows it, and the result callback still runs, with the result the work returned.
 */
public abstract class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
		implements IPublishProgress<Progress> {

	protected Resources res;
	protected ProgressErrorException errormsg;
	private final String taskName;
	private IProgressable<Progress> progress;

	public ProgressAsyncTask(Resources res, String taskName) {
		this.res = res;
		this.taskName = taskName;
	}

	/**
	 * Starts the task on the thread pool, so it does not wait for other tasks.
	 */
	public void exec(Params... params) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	@Override
	protected void onPreExecute() {
		progress = createProgress();
		progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (getStatus() != Status.FINISHED) {
					cancel(true);
				}
			}
		});
		progress.show();
	}

	@Override
	protected Result doInBackground(Params... params) {
		if (isCancelled()) {
			return null;
		}
		return doInBackgroundHandledCancel(params);
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		for (Progress value : values) {
			progress.update(value);
		}
	}

	@Override
	public void publish(Progress... values) {
		publishProgress(values);
	}

	@Override
	protected void onPostExecute(Result result) {
		if (progress.isDismissAuto()) {
			progress.dismiss();
		}
		if (errormsg != null) {
			progress.error(errormsg);
		}
		onPostExecuteHandledCancelException(result);
	}

	@Override
	protected void onCancelled(Result result) {
		if (progress.isDismissAuto() && progress.isShowing()) {
			progress.dismiss();
		}
		onCancelledProgressDismissed(result);
	}

	@Override
	public String toString() {
		return taskName;
	}

	/**
	 * The work, on a background thread; not called when the task was cancelled before it started.
	 * A failure is put into errormsg.
	 */
	protected abstract Result doInBackgroundHandledCancel(Params... params);

	/**
	 * On the UI thread after the work, also when it failed (after progress.error).
	 */
	protected abstract void onPostExecuteHandledCancelException(Result result);

	/**
	 * On the UI thread instead of onPostExecuteHandledCancelException when the task was cancelled
	 * or its progress dismissed.
	 */
	protected abstract void onCancelledProgressDismissed(Result result);

	protected abstract IProgressable<Progress> createProgress();
}
