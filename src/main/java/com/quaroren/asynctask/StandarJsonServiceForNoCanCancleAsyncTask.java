/*
 * Runs an IExecutor request behind a standard indeterminate ProgressDialog with a Cancel button,
 * then passes the result to IDataPopulate with the executor. No connectivity check is made. Any
 * Throwable from execute(), runtime errors included, becomes a server-connection
 * ProgressErrorException in errormsg, and the step returns null. Pressing Cancel dismisses the
 * dialog and cancels the task with interruption allowed.
 */
package com.quaroren.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.prileria.android.runtime.IProgressable;
import com.prileria.android.runtime.ProgressAsyncTask;
import com.prileria.android.runtime.ProgressErrorException;
import com.quaroren.app.communication.jsonclient.IExecutor;

public class StandarJsonServiceForNoCanCancleAsyncTask<T> extends ProgressAsyncTask<Void, Integer, T>{
	private Context context;
	private IExecutor<T> executor;
	private IDataPopulate<T> populate;
	
	public StandarJsonServiceForNoCanCancleAsyncTask(IExecutor<T> executor, IDataPopulate<T> populate,Context context,String taskName) {
		super(context.getResources(), taskName);
		if (context != null) {
			this.context=context;
			this.executor=executor;
			this.populate=populate;
		}
	}

	@Override
	protected T doInBackgroundHandledCancel(Void[] params){
		// Stays null when execute() throws, so the returned value is null on every failure.
		T t=null;
		try {
			t=executor.execute();
		}  catch (Throwable e) {
			errormsg=new ProgressErrorException(res.getString(R.string.at_err_connection_server),res.getString(R.string.at_err_connection_server),e);
		}
		return t;
	}

	@Override
	protected void onPostExecuteHandledCancelException(T result) {
		populate.onData(executor, result);
	}

	@Override
	protected void onCancelledProgressDismissed(T result) {
	}

	@Override
	protected IProgressable<Integer> createProgress() {
		final ProgressDialogWrapper progress=new ProgressDialogWrapper(context);
		// Indeterminate mode shows a spinning indicator, so the values given to setMax and update
		// are not shown as a bar.
		progress.progressdlg.setIndeterminate(true);
		progress.progressdlg
		.setButton(ProgressDialog.BUTTON_NEGATIVE,res.getString(R.string.at_btn_cancel),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The guard keeps cancel(true) from being called again on a task that is already
				// cancelled; true allows the worker thread to be interrupted.
				if (!isCancelled()) {
					/**说明：当关闭dialog后，如果子线程继续执行，在最后无论如何都会执行onPostExecuteHandledCancelException,onCancelledProgressDismissed
					 * 这两个函数并不是我们所期望的。所以，我们需要在代码中判断。
					 */
					StandarJsonServiceForNoCanCancleAsyncTask.this.cancel(true);
				}
			}
		});
		return progress;
	}

	static class ProgressDialogWrapper implements IProgressable<Integer>
	{
		/**
		 * Package-visible so that createProgress can set indeterminate mode and add the Cancel
		 * button on the raw dialog.
		 */
		ProgressDialog progressdlg;
		private Context context;
		public ProgressDialogWrapper(Context context){
			progressdlg=new ProgressDialog(context);
			this.context=context;
		}
		public ProgressDialogWrapper(Context context,int theme){
			progressdlg=new ProgressDialog(context,theme);
		}
		@Override
		public void setCancelable(boolean cancel) {
			if (progressdlg != null) {
				progressdlg.setCancelable(cancel);
			}
		}

		@Override
		public void show() {
			// show and dismiss check the dialog's current state first, so repeated calls do
			// nothing extra.
			if (progressdlg != null && !progressdlg.isShowing()) {
				progressdlg.show();
			}
		}

		@Override
		public void dismiss() {
			if (progressdlg != null && progressdlg.isShowing()) {
				progressdlg.dismiss();
			}	
		}

		@Override
		public void setMax(int max) {
			progressdlg.setMax(max);
		}

		@Override
		public void update(Integer progress) {
			progressdlg.setProgress(progress);
		}

		@Override
		public void error(ProgressErrorException e) {
			// Unlike the other wrappers, error leaves the dialog as it is and only shows the
			// message as a long toast.
			Toast.makeText(context, e.getDlgMessage(), Toast.LENGTH_LONG).show();
		}
		
		@Override
		public boolean isShowing() {
			return progressdlg.isShowing();
		}
		@Override
		public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
			progressdlg.setOnDismissListener(listener);
		}
		@Override
		public void setCanceledOnTouchOutside(boolean cancel) {
		}
		@Override
		public boolean isDismissAuto(){
			return true;
		}
	
	}

}
