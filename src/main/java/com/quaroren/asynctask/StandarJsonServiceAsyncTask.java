/*
 * Runs an IExecutor request in the task's background step behind a GIF progress dialog, then hands
 * the result to an IDataPopulate callback along with the executor. The background step first
 * checks connectivity through NetworkHelper. It then calls execute(this) when the executor
 * implements IExecutorProgressaware, and plain execute() otherwise. Failures are not rethrown:
 * each becomes a ProgressErrorException stored in the inherited errormsg, onError is offered the
 * original exception, and the step returns null. The wrapper from createProgress hides the dialog
 * and toasts the message's dialog text when its error method is called.
 */
package com.quaroren.asynctask;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.prileria.android.net.NetworkHelper;
import com.prileria.android.runtime.IProgressable;
import com.prileria.android.runtime.ProgressAsyncTask;
import com.prileria.android.runtime.ProgressErrorException;
import com.quaroren.app.communication.http.HttpResponseException;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.IExecutor;
import com.quaroren.app.communication.jsonclient.IExecutorProgressaware;

public class StandarJsonServiceAsyncTask<T> extends ProgressAsyncTask<Void, Integer, T>{
	protected Context context;
	protected IExecutor<T> executor;
	protected IDataPopulate<T> populate;
	protected T t;
	/**
	 * context supplies the Resources and task name to the superclass and is kept for building the
	 * dialog in createProgress; a null context fails at getResources() before any field is set.
	 */
	public StandarJsonServiceAsyncTask(IExecutor<T> executor, IDataPopulate<T> populate,Context context, String taskName) {
		super(context.getResources(), taskName);
		this.context=context;
		this.executor=executor;
		this.populate=populate;
	}

	@Override
	protected T doInBackgroundHandledCancel(Void[] params) {
		try {
			// When offline no request is made: errormsg gets the network-abnormal text for both of
			// its messages, and control falls through to return null.
			if(NetworkHelper.get().isConnected()){
				
				 if (executor instanceof IExecutorProgressaware) {
					 // Progress-aware executors receive this task so they can report progress
					 // through it; the returned value is treated as T.
					 return (T) IExecutorProgressaware.class.cast(executor).execute(this);
				} else {
					return executor.execute();
				}
			}else{
				errormsg=new ProgressErrorException(res.getString(R.string.at_err_network_abnormal),res.getString(R.string.at_err_network_abnormal)); 
			}
		} catch (ExecuteException e) {
			// The cause picks the message: a JsonParseException gives the illegal-entity text, an
			// HttpResponseException is sorted by status code, and any other cause, or no cause at
			// all, gives the server-connection text.
			Throwable root=e.getCause();
			if(root!=null){
				if (root instanceof JsonParseException) {
					errormsg=new ProgressErrorException(res.getString(R.string.at_err_as_protocol_illegalentity),res.getString(R.string.at_err_as_protocol_illegalentity),e);
				} else if (root instanceof HttpResponseException){
					final int errcode=HttpResponseException.class.cast(root).getErrorcode();
					// For example, getErrorcode() of 404 picks the illegal400 string, 403 picks
					// the illegal401 string, and 500 falls to the internal-error string.
					if(400==errcode || 404==errcode){
						errormsg=new ProgressErrorException(res.getString(R.string.at_err_as_protocol_illegal400),res.getString(R.string.at_err_as_protocol_illegal400),e);
					}else if (401==errcode || 403==errcode) {
						errormsg =new ProgressErrorException(res.getString(R.string.at_err_as_protocol_illegal401), res.getString(R.string.at_err_as_protocol_illegal401),e);
					}  else {
						errormsg=new ProgressErrorException(res.getString(R.string.at_err_as_internal),res.getString(R.string.at_err_as_internal),e);
					}
				} else {
					errormsg=new ProgressErrorException(res.getString(R.string.at_err_connection_server),res.getString(R.string.at_err_connection_server),e);
				}
			}else {
				errormsg=new ProgressErrorException(res.getString(R.string.at_err_connection_server),res.getString(R.string.at_err_connection_server),e);
			}
			// Runs after errormsg is set, so an override can read it; only ExecuteException
			// reaches this hook, and it does nothing here.
			onError(e);
		}
		// Every failure path ends here, so the result is null whenever errormsg was set in this
		// step.
		return null;
	}

	protected void onError(ExecuteException e) {

	}

	@Override
	protected void onPostExecuteHandledCancelException(T result) {
		// result may be null after a failure, so the callback has to handle null.
		populate.onData(executor, result);
	}

	@Override
	protected void onCancelledProgressDismissed(T result) {
	}

	@Override
	protected IProgressable<Integer> createProgress() {
		return new ProgressDialogWrapper(context);
	}

	/**
	 * Adapts a ProgressGifDialog to IProgressable; setMax and update do nothing, so no numeric
	 * progress is shown.
	 */
	static class ProgressDialogWrapper implements IProgressable<Integer>
	{
		private ProgressGifDialog progressdlg;
		private Context context;
		public ProgressDialogWrapper(Context context){
			progressdlg=new ProgressGifDialog(context);
			// Touches outside the dialog do not close it, and the no-op setCanceledOnTouchOutside
			// below leaves that setting in place.
			progressdlg.setCanceledOnTouchOutside(false);
			this.context=context;
		}
		public ProgressDialogWrapper(Context context,int theme){
			progressdlg=new ProgressGifDialog(context,theme);
		}
		@Override
		public void setCancelable(boolean cancel) {
			progressdlg.setCancelable(cancel);
		}

		@Override
		public void show() {
			progressdlg.show();
		}

		@Override
		public void dismiss() {
			progressdlg.dismiss();
		}

		@Override
		public void setMax(int max) {
		}

		@Override
		public void update(Integer progress) {
		}

		@Override
		public void error(ProgressErrorException e) {
			// Hides the dialog if it is still visible, then shows getDlgMessage() as a long toast
			// using the context kept by the one-argument constructor.
			if (progressdlg.isShowing())
				progressdlg.dismiss();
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
