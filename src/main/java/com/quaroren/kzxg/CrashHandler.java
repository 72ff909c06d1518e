package com.quaroren.kzxg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.prileria.android.net.os.JoyeEnvironment;
import com.prileria.android.utils.TaskUtils;
import com.quaroren.bean.err.SysModule;
import com.quaroren.bean.log.req.AndroidErrorInfo;
import com.quaroren.credentials.camera.dao.AndroidErrorInfoSqlHelper;
import com.quaroren.credentials.camera.security.RememberMe;
import com.quaroren.credentials.camera.utils.AppPath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 程序Crash捕获类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** 获取日志文件的后缀名 */
	private final String LOG_NAME_SUFFIX = ".txt";

	
	/**
	 * Also stored as the tag of every crash record written to the database.
	 */
	public static final String TAG = CrashHandler.class.getName();

	/* 上下文 */
	private Context mContext;
	

	/* 默认的Handler */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/* 因为是单例，所以定义一个静态变量 */
	private static CrashHandler INSTANCE;

	/* 用于存储dev信息的Map */
	private Map<String, String> infos = new HashMap<String, String>();

	/* 格式化后的时间，用以保存在日志中 */
	@SuppressLint("SimpleDateFormat")
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/* 私有化，以保证单例模式 */
	private CrashHandler() {
	}

	/**
	 * 返回CrashHandler单例对象
	 * 
	 * @return CrashHandler实例对象
	 */
	public static CrashHandler getInstance() {
		if (INSTANCE == null)
			INSTANCE = new CrashHandler();
		return INSTANCE;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文对象
	 */
	public void init(Context context) {
		mContext = context;
		// The previous handler is kept for exceptions this class declines, which is only a null
		// Throwable.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler(); //获取系统默认的UncaughtException处理器
		Thread.setDefaultUncaughtExceptionHandler(this); //设置实现的UncaughtException接口
	}

	/**
	 * 当 UncaughtException 发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		//未处理该异常且有默认处理器时
		if (!handleException(ex) && mDefaultHandler != null) {
			//重用系统默认的异常处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// Reached for every non-null exception, and for a null one when no previous handler
			// was saved. The 3000 ms pause gives the Toast thread time to show before the process
			// is killed.
			try {
				Thread.sleep(3000); //等待Toast显示
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ",e);
			}
			//重新启动这丫的
			Intent intent = new Intent();
			intent.setClass(mContext, CertCameraActivity.class);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //第一次启动Activity，需要显式的设置这个
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			mContext.startActivity(intent);
			// The restart request goes to the system before the process is killed. Swapping these
			// two lines would lose the restart.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 将异常堆栈存储为字符串形式并返回。
	 * 
	 * @param ex
	 * @return
	 */
	private String throwable2String(Throwable ex) {
		// The text holds the trace of ex, followed by a separate trace for each cause down the
		// chain.
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		// Closing flushes the PrintWriter into the StringWriter, so it must come before toString.
		printWriter.close();
		return writer.toString();
	}
	
	/**
	 * 将str信息保存到指定的savaFile文件
	 * @param str 信息
	 * @param savaFile 文件
	 */
	private void save2File(String str,File savaFile){
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(savaFile);
			// Encoded with the platform default charset. The file is overwritten, not appended.
			fos.write(str.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			//关掉流，不管发生了什么。
		    TaskUtils.closeSafe(fos);
		}
	}

	/**
	 * 自定义异常处理.
	 *
	 * @param ex
	 * @return true代表处理该异常，不再向上抛异常，
     *        false代表不处理该异常，交给上层(这里就是默认的异常处理器)来处理。
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null)
			return false;

		// 弹出Toast
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(mContext, mContext.getString(R.string.crashTips), Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();

		//打印异常堆栈信息
		ex.printStackTrace();
		
		
		// Written synchronously on the crashing thread, so the record is stored before the restart
		// and kill.
		saveCrashInfo2DB(ex);

		return true;
	}

	/**
	 * 保存到数据库
	 * @param ex
	 */
	private void saveCrashInfo2DB(Throwable ex){
		AndroidErrorInfo info = new AndroidErrorInfo();
		// The id is the crash time in milliseconds.
		info.setId(System.currentTimeMillis());
		info.setImei(JoyeEnvironment.Instance.getImei());
		info.setSysModule(SysModule.AS_DEV);//系统模块
		info.setTag(TAG);
		info.setText(throwable2String(ex));
		info.setVersionCode(JoyeEnvironment.Instance.getVersionCode());
		info.setVersionName(JoyeEnvironment.Instance.getVersionName());
		AndroidErrorInfoSqlHelper.get().insert(info);
	}
	
	/**
	 * 保存错误信息到文件中
     * 暂未使用
	 *
	 * @param ex
	 */
	private void saveCrashInfo(Throwable ex) {
				// The name is the time as yyyy-MM-dd-HH-mm-ss plus .txt. Two crashes in the same
				// second share a name, and the later one replaces the earlier.
				String fileName = new StringBuffer()
				.append(formatter.format(new Date()))
				.append(LOG_NAME_SUFFIX).toString();
			
			File savaFile = new File(AppPath.get().getLogFile(), fileName);
			save2File(throwable2String(ex), savaFile);
			RememberMe.get().setCrashLog(savaFile.getAbsolutePath());
	}
}
