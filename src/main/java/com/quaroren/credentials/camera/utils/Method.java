/*
 * Sends error reports to the server and keeps the failed ones in a local database, and separately
 * hands an APK file to the system installer. The first commitError builds a report on the caller's
 * thread and passes it to SilentAsyncTaskImpl with a callback. That callback stores the report
 * through AndroidErrorInfoSqlHelper when the answer is missing or unsuccessful. The second
 * commitError sends one stored report synchronously on the calling thread and deletes it only on
 * success, so a refused or failed resend leaves the row for a later try.
 */
package com.quaroren.credentials.camera.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.prileria.android.net.os.JoyeEnvironment;
import com.quaroren.app.communication.CommResponse;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.IExecutor;
import com.quaroren.asclient.log.ErrReportExecutor;
import com.quaroren.asynctask.IDataPopulate;
import com.quaroren.asynctask.SilentAsyncTaskImpl;
import com.quaroren.bean.err.SysModule;
import com.quaroren.bean.log.req.AndroidErrorInfo;
import com.quaroren.credentials.camera.dao.AndroidErrorInfoSqlHelper;

import java.io.File;

public class Method {

	private static final String TAG = Method.class.getName();

	private Method() {
	}

	/**
	 * 上报错误，在UI线程调用：后台发送，发送失败时存入数据库，下次启动再报
	 */
	public static void commitError(SysModule module, String tag, String text) {
		final AndroidErrorInfo info = new AndroidErrorInfo();
		// The report's id is its creation time in milliseconds.
		info.setId(System.currentTimeMillis());
		info.setSysModule(module);
		info.setTag(tag);
		info.setText(text);
		info.setImei(JoyeEnvironment.Instance.getImei());
		info.setVersionCode(JoyeEnvironment.Instance.getVersionCode());
		info.setVersionName(JoyeEnvironment.Instance.getVersionName());
		new SilentAsyncTaskImpl<CommResponse>(new ErrReportExecutor(info), new IDataPopulate<CommResponse>() {
			@Override
			public void onData(IExecutor<CommResponse> provider, CommResponse result) {
				// A null result counts as a failure too, so the report is stored for a later
				// resend instead of being dropped.
				if (result == null || !result.isSuccess()) {
					AndroidErrorInfoSqlHelper.get().insert(info);
				}
			}
		}, TAG).exec();
	}

	/**
	 * 上报数据库中的一条错误，在后台线程调用：发送成功后删除该记录
	 */
	public static void commitError(AndroidErrorInfo info) {
		try {
			// Blocks until the server answers, which is why this overload belongs on a background
			// thread.
			CommResponse result = new ErrReportExecutor(info).execute();
			if (result.isSuccess()) {
				AndroidErrorInfoSqlHelper.get().delete(info);
			} else {
				// A refused report keeps its database row, so it is tried again next time.
				Log.w(TAG, "error report refused: " + result.getMessage());
			}
		} catch (ExecuteException e) {
			Log.w(TAG, "error report failed", e);
		}
	}

	/**
	 * 打开安装界面
	 */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from a context that is not an activity, such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
