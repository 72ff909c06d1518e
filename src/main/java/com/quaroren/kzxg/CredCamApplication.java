package com.quaroren.kzxg;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.prileria.android.net.NetworkHelper;
import com.prileria.android.net.os.JoyeEnvironment;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.quaroren.app.communication.http.HttpClientFactory;
import com.quaroren.app.communication.http.PersistentCookieStore;
import com.quaroren.credentials.camera.dao.AndroidErrorInfoSqlHelper;
import com.quaroren.credentials.camera.security.RememberMe;
import com.quaroren.credentials.camera.utils.AppPath;
import com.quaroren.kzxg.wxapi.CredcamWxManager;
import com.quaroren.opencvcamera.CVLoader;
import com.quaroren.opencvcamera.utils.Util;

/**
 * Sets up process-wide singletons before any activity starts.
 */
public class CredCamApplication extends Application {
	
	private static final String TAG = CredCamApplication.class.getName();

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化运行环境
		JoyeEnvironment.Instance.onCreate(this);
		//App访问的路径。本地文件的。
		AppPath.onCreate();
		//初始化网络服务
		NetworkHelper.onCreate(getApplicationContext());
		//加载 HttpClient
		try{
		    // A failure here is only logged, and startup goes on without the cookie store.
		    HttpClientFactory.get().onCreate(2).setCookieStore(new PersistentCookieStore(this));
		}catch(Exception e){
		    Log.e(TAG,"setting httpclient failure");
		}
		initImageLoader(getApplicationContext());
		//初始化RememberMe
		RememberMe.onCreate(this);
		//微信授权绑定
		CredcamWxManager.instance.onCreate(this);
		//sqlite3 database
		AndroidErrorInfoSqlHelper.create(this);
		
		/** OpenCV **/
		Util.initialize(getApplicationContext());
		// Failing to load the cascade files stops startup with a RuntimeException. CrashHandler is
		// installed only after this point, so that exception does not restart the app into the same
		// failure.
		if (!CVLoader.Loader.load(getApplicationContext(), R.raw.lbpcascade_frontalface, R.raw.haarcascade_lefteye_2splits, 
						R.raw.haarcascade_righteye_2splits, R.raw.haarcascade_frontalface_alt2, 
						R.raw.haarcascade_mcs_nose)) {
			throw new RuntimeException("OpenCV libary didn't loaded.");
		}
		//自动捕捉异常这些。
		CrashHandler.getInstance().init(this);
	}

	/**
	 * The launcher icon stands in while an image loads, for an empty URI and on failure. There are
	 * two FIFO worker threads, one cached size per image in memory, and disk cache files are named
	 * by MD5.
	 */
	private void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher).build();

		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration
				.Builder(context).defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY)
				.threadPoolSize(2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO);

		ImageLoaderConfiguration config = configBuilder.build();
		ImageLoader.getInstance().init(config);
	}

	public void onTerminate() {
		ImageLoader.getInstance().stop();
	    super.onTerminate();
	}
}
