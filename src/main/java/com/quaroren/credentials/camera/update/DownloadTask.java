/*
 * Downloads an update package in the background while showing and updating one progress
 * notification, then starts the install. onPreExecute builds the notification on the UI thread,
 * and doInBackground runs a Downloader whose progress callbacks become publishProgress calls.
 * onProgressUpdate redraws the notification, and onPostExecute reports the outcome to the optional
 * FinishListener before installing or showing an error. The notification fields are set in
 * onPreExecute and used by every later step, so that step must run first, as AsyncTask does.
 */
package com.quaroren.credentials.camera.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.prileria.android.net.os.JoyeEnvironment;
import com.quaroren.bean.version.res.CheckAppVersionResult;
import com.quaroren.credentials.camera.utils.AppPath;
import com.quaroren.credentials.camera.utils.Method;
import com.quaroren.kzxg.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;

public class DownloadTask extends AsyncTask<CheckAppVersionResult, Integer, Boolean> {

    private final String FILE_SUFFIX = ".apk";    
    
    private Context context;	
    private File apkFile;	
    private Downloader downloader;	
    private NotificationManager mNotificationManager;	
    private Notification mNotification;    
    /**
     * Every notify and cancel call uses this one id, so each update replaces the same notification
     * instead of adding a new one.
     */
    private static final int NOTIFY_ID=0;//通知ID    
    private RemoteViews remoteView;
    private FinishListener finishListener;
    
    public DownloadTask(Context context) {
		this.context=context;
	}
    public DownloadTask(Context context,FinishListener finishListener) {
    	this.context=context;
    	this.finishListener= finishListener;
    }
    
    
	public FinishListener getFinishListener() {
		return finishListener;
	}
	public void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        initNotification();	
    }
	
	@Override 
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        updateProgress(values[0]);
    }
	
    @Override
    protected Boolean doInBackground(CheckAppVersionResult... params) {
    	boolean result = false;
        // The file goes in the update folder, named package name, underscore, latest version, then
        // .apk; for package a.b and version 3 that is a.b_3.apk.
        apkFile = new File(AppPath.get().getUpdateFile(), new StringBuffer(JoyeEnvironment.Instance.getPackageName()).append("_").append(params[0].getLatestVersion()).append(FILE_SUFFIX).toString());
        downloader= new Downloader(params[0].getDownloadLink(), apkFile, new Downloader.IProgress() {       
            @Override
            public void onProgress(int progress) {
                publishProgress(progress);                 
            }
        });
        // Any exception from the download is printed and swallowed, leaving result false, so a
        // failure reaches onPostExecute the same way as a false return.
        try {
			result=downloader.start();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return result;
    }
    
	@Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (finishListener!=null) {
        	finishListener.onFinish(result);
		} 
        // On success the notification is removed once the install is started; on failure it stays,
        // with its progress text replaced by the error string.
        if (result) {            
            Method.installApk(context, apkFile);
            mNotificationManager.cancel(NOTIFY_ID);
        } else {
            mNotification.contentView.setTextViewText(R.id.tv_progress, context.getString(R.string.download_err));
            mNotificationManager.notify(NOTIFY_ID, mNotification);
        }
    }

    private void updateProgress(int progress) {        
        RemoteViews contentview = mNotification.contentView;
        // The text is the number followed by a percent sign and the bar max is 100, so a progress
        // of 37 shows 37% and a bar at 37 of 100.
        contentview.setTextViewText(R.id.tv_progress,new StringBuffer(String.valueOf(progress)).append("%").toString());
        contentview.setProgressBar(R.id.progressbar, 100, progress, false);        
        mNotificationManager .notify(NOTIFY_ID, mNotification);
    }

    private void initNotification() {
    	remoteView= new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
		remoteView.setTextViewText(R.id.name, context.getString(R.string.apk_is_downloading));    	
		remoteView.setTextViewText(R.id.tv_progress, new StringBuffer(String.valueOf(0)).append(context.getString(R.string.percent)).toString());    	
        remoteView.setProgressBar(R.id.progressbar, 100, 0, false);
        
        mNotificationManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        
        //带进度条        
        NotificationCompat.Builder mBuilder= new NotificationCompat.Builder(context);        
        mNotification =  mBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))                
                .setTicker(context.getString(R.string.start_download))
                .setWhen(System.currentTimeMillis())
                .setContent(remoteView).getNotification();
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }
    
    /**
     * Called on the UI thread from onPostExecute, before the install or error step.
     */
    public interface FinishListener{
    	void onFinish(boolean isSuccessFinish);
    }
    
}
