/*
 * Variant of the JSON service task whose background step always calls plain execute() and never
 * passes itself as a progress target. Its progress wrapper shows no toast on error. When offline
 * it sets the network-abnormal errormsg. When execute() throws ExecuteException it returns null
 * without setting errormsg or calling onError. Delivery of the result to populate is inherited
 * unchanged.
 */
package com.quaroren.asynctask;

import android.content.Context;
import android.content.DialogInterface;

import com.prileria.android.net.NetworkHelper;
import com.prileria.android.runtime.IProgressable;
import com.prileria.android.runtime.ProgressErrorException;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.IExecutor;

public class StandarJsonServiceAsyncTaskForAliPay<T> extends StandarJsonServiceAsyncTask<T>{
	
	/**
	 * Holds the wrapper built by the latest createProgress call, which is the same object returned
	 * to the caller.
	 */
	private ProgressDialogWrapper progress;
	public StandarJsonServiceAsyncTaskForAliPay(
			IExecutor<T> executor, IDataPopulate<T> populate, Context context,
			String taskName) {
		super(executor, populate, context, taskName);
	}
	
	@Override
	protected T doInBackgroundHandledCancel(Void[] params) {
		try {
			if(NetworkHelper.get().isConnected()){
				return executor.execute();
			}else{
				errormsg=new ProgressErrorException(res.getString(R.string.at_err_network_abnormal),res.getString(R.string.at_err_network_abnormal)); 
			}
		} catch (ExecuteException e) {
		}
		return null;
	}
	@Override
	protected IProgressable<Integer> createProgress() {
		progress = new ProgressDialogWrapper(context);
		return progress;
	}
	
	/**
	 * Unlike the parent's wrapper, dismiss checks isShowing first, error only hides the dialog,
	 * and setCanceledOnTouchOutside is passed through to the dialog.
	 */
	static class ProgressDialogWrapper implements IProgressable<Integer>{
		private ProgressGifDialog progressdlg;
		public ProgressDialogWrapper(Context context){
			progressdlg=new ProgressGifDialog(context);
			// Outside touches start out not cancelling the dialog; a later
			// setCanceledOnTouchOutside call can change that.
			progressdlg.setCanceledOnTouchOutside(false);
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
			if (progressdlg.isShowing()) {
				progressdlg.dismiss();
			}
		}

		@Override
		public void setMax(int max) {
		}

		@Override
		public void update(Integer progress) {
		}

		@Override
		public void error(ProgressErrorException e) {
			// No message is shown here; the dialog is only hidden if it is visible.
			if (progressdlg.isShowing())
				progressdlg.dismiss();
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
			progressdlg.setCanceledOnTouchOutside(cancel);
		}
		@Override
		public boolean isDismissAuto(){
			return true;
		}

	}


}
