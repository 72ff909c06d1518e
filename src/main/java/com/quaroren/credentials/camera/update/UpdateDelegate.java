/*
 * Runs an app version check and drives the update flow from its result. checkWithDialog sends the
 * IMEI and version code in a background task and maps the reply onto IUpdateState: up2date for a
 * failed or empty check, and needUpdate plus the update dialog when the server returns version
 * data. Pressing update starts a DownloadTask, and the shared updating flag keeps a second press
 * from starting another download while one runs. A forced update leaves the dialog up and
 * uncancellable, while an optional one is dismissed as soon as the download starts.
 */
package com.quaroren.credentials.camera.update;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prileria.android.net.os.JoyeEnvironment;
import com.prileria.android.runtime.SilentAsyncTask;
import com.prileria.android.utils.IDestroy;
import com.prileria.android.utils.TaskUtils;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.IExecutor;
import com.quaroren.asclient.version.UpdateVersionExcutor;
import com.quaroren.asynctask.IDataPopulate;
import com.quaroren.asynctask.SilentAsyncTaskImpl;
import com.quaroren.bean.err.SysModule;
import com.quaroren.bean.version.req.CheckVersionParam;
import com.quaroren.bean.version.res.CheckAppVersionResult;
import com.quaroren.credentials.camera.utils.Method;
import com.quaroren.kzxg.R;

public class UpdateDelegate implements IDestroy{

    private String TAG = UpdateDelegate.class.getSimpleName();
    private Context context;
    private SilentAsyncTask<Void, Integer, ?> task;
    private CredCamUpdateVersionDialog dialog;
    private TextView progressTv;
    private IUpdateState updateStateListener;
    /**
     * True from the start of a download until its FinishListener runs; it is also reset each time
     * the dialog is shown.
     */
    private boolean updating = false;
    private IUpdateListener handleUpdateListener = new IUpdateListener() {

		@Override
		public void onUpdateClick(final CheckAppVersionResult data) {
			// Runs on every press, before the flag check, so the dialog always switches to its
			// downloading state.
			dialog.setUpdating();
			if (updating) {
				Toast.makeText(context, context.getString(R.string.downloading), Toast.LENGTH_LONG).show();
			} else {
				updating = true;
				DownloadTask downloadTask = new DownloadTask(context,new DownloadTask.FinishListener() {
					@Override
					public void onFinish(boolean isSuccessFinish) {
						updating = false;
						if (isSuccessFinish) {
							Toast.makeText(context, context.getString(R.string.download_finish), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context, context.getString(R.string.download_err), Toast.LENGTH_LONG).show();
						}
					}
				});
				downloadTask.execute(data);
				// For an optional update the user is released as soon as the download starts: the
				// dialog closes and finishUpdate is reported while the task keeps running. A
				// forced update keeps the dialog open in its downloading state.
				if (!data.isForceUpdated()) {
					dialog.dismiss();
					if (updateStateListener != null) {
						updateStateListener.finishUpdate();
					}
				}
			}
		}

    };

    public UpdateDelegate(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new CredCamUpdateVersionDialog(context);
    }
    public void checkWithDialog(IUpdateState updateStateListener) {
        this.updateStateListener = updateStateListener; 
        // Any check still running from an earlier call is stopped first, so only the latest
        // check's result reaches the listener.
        TaskUtils.stop(task, TAG);
        int appVersion = JoyeEnvironment.Instance.getVersionCode();
        CheckVersionParam param = new CheckVersionParam();
        param.setImei(JoyeEnvironment.Instance.getImei());
        param.setVersionNo(appVersion);
        UpdateVersionExcutor executor = new UpdateVersionExcutor(param);
        task = new SilentAsyncTaskImpl<ResponseObject<CheckAppVersionResult>>(executor, new IDataPopulate<ResponseObject<CheckAppVersionResult>>() {
			@Override
            public void onData( IExecutor<ResponseObject<CheckAppVersionResult>> provider, ResponseObject<CheckAppVersionResult> result) {
                if (result == null) {// 检查失败（无网络、服务器不可达），任务交来null；检查已结束，照常打开相机
                	if(updateStateListener != null){
                		updateStateListener.up2date();
                	}
                	return;
                }
                // A successful reply with data means a newer version exists, and success with no
                // data means the app is current. A failed reply is logged and its message shown,
                // then treated as up to date.
                if (result.isSuccess()) {
                	if (result.getData() != null) {
                		if(updateStateListener != null){
                    		updateStateListener.needUpdate();
    					}
						handleCheckAppVersionResult(result.getData());
					} else {
						if(updateStateListener != null){
							updateStateListener.up2date();
	    				}
					}
                } else {
                	Method.commitError(SysModule.SYS_BASE, TAG, "check version fail:"+result.getMessage());
                	Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                	if(updateStateListener != null){
                		updateStateListener.up2date();
                	}
                }
                
            }
        }, TAG);
        task.exec();
            
    }

    private void handleCheckAppVersionResult(final CheckAppVersionResult data) {
        dialog.setUpdateBtnListenter(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					handleUpdateListener.onUpdateClick(data);
				}
        });
        
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(updateStateListener != null){
					updateStateListener.onCancel();
				}
			}
		});
        
		// Back presses and outside touches don't cancel a forced update's dialog. For an optional
		// update they do, which triggers the cancel listener set above.
		if (data.isForceUpdated()) {// 强制更新
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		} else {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
		}
        
        updating = false;
        dialog.show();
    }
   
    /**
     * Stops only the version check; a download task that has already started is not touched.
     */
    @Override
    public void onDestroy() {
        TaskUtils.stop(task, TAG);
    }
    public interface IUpdateListener{
		void onUpdateClick(final CheckAppVersionResult data);	
	}
    public interface IUpdateCancelListener{
    	void onUpdateCancel(CheckAppVersionResult data);
    }
    
    public interface IUpdateState{
    	void up2date();
    	
    	void needUpdate();
    	
    	void finishUpdate();
    	
    	void onCancel();
    }
}
