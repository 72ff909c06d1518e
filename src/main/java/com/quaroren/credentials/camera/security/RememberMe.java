/*
 * Keeps the app's persistent settings in one private SharedPreferences file and hands them out
 * through a single process-wide instance. onCreate(Context) must run first: it opens the
 * preferences and starts CloudAlbum with the stored user id, app id and album ids and names. After
 * that, the instance's listener writes the values CloudAlbum reports back into the same
 * preferences. The remaining methods read or write location, login, WeChat, device and crash-log
 * keys, and a ListenerContext relays app events to attached listeners.
 */
package com.quaroren.credentials.camera.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.prileria.android.events.Event;
import com.prileria.android.events.Listener;
import com.prileria.android.events.ListenerContext;
import com.prileria.android.net.os.JoyeEnvironment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.xf.cloudalbum.service.CloudAlbum;
import com.xf.cloudalbum.service.CloudAlbumConfig;

import org.apache.commons.lang3.StringUtils;

public class RememberMe {
	public static final int PICTURE_MAX_L_W = 2000;
	public static final int PICTURE_MAX_W = 390;
	public static final int PICTURE_MIN_L = 567;
	/**
	 * Built once per instance because these fields are not static; this one turns off both disk
	 * and memory caching for image loads.
	 */
	public final DisplayImageOptions NOCACHE_OPTIONS = new DisplayImageOptions.Builder().cacheOnDisk(false)
			.cacheInMemory(false).build();
	public final DisplayImageOptions CACHE_ONDISK_OPTIONS = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
	public final DisplayImageOptions CACHE_INMEMERY_OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true)
			.build();
	private static final String FIRSTLOGIN = "firstLogin";
	private static final String KEY_LOCATION_LATITUDE = "latitude";
	private static final String KEY_LOCATION_LONGITUDE = "longitude";
	private static final String KEY_LOCATION_FULL_ADDRESS = "address";
	private static final String KEY_LOCATION_PROVINCE = "province";
	private static final String KEY_LOCATION_CITY = "city";
	private static final String KEY_LOCATION_CITYCODE = "citycode";
	private static final String KEY_LOCATION_STREET = "street";
	private static final String KEY_LOCATION_STREETNUMBER = "streetnumber";
	private static final String KEY_USER_IS_FIRST_LAUCHER = "firstlaucher";
	private static final String KEY_AUTO_LOGIN_FLAG = "auto_login_key";
	private static final String KEY_WX_APPID = "wx_appid";
	private static final String KEY_CITYID = "cid";
	private static final String KEY_DEVINFO_SUMITTED = "devSubmited";
	private static final String KEY_CRASH_LOG = "key_crash_log";
	// 原图片专辑ID
	private static final String KEY_ALBUMRAW_ID = "rawalbumId";
	private static final String KEY_DEFAULT_CRED_CATEGORY = "cred_default";
	private static final String KEY_ALBUMCRED_ID = "credalbumId";
	private static final String KEY_ALBUMCRED_NAME = "credalbumName";
	private static final String KEY_ALBUMRAW_NAME = "rawalbumName";
	private static final String KEY_ALBUM_APP_ID = "cloudappid";
	private static final String KEY_ALBUM_USER_ID = "clouduserid";
	private static final String KEY_DEVINFO_BINDED = "devBinded";
	private static final String KEY_WX_CREDCAM_UNIONID = "credcred_wx_unionid";
	private static final String KEY_WX_CREDCAM_OPENID = "credcred_wx_openid";

	/**
	 * Callbacks from CloudAlbum that save its updated config. They write through share, so they
	 * assume onCreate(Context) has already opened the preferences.
	 */
	private CloudAlbum.IConfigUpdateListener listener = new CloudAlbum.IConfigUpdateListener() {
		@Override
		public void onUpdatedUserId(String usrId) {
			cloudAlbumUsrId(usrId);
		}

		@Override
		public void onUpdatedAppId(String appId) {
			cloudAlbumAppId(appId);
		}

		@Override
		public void onUpdatedRawAlbum(long rawAlbumId, String rawAlbumName) {
			// A blank name or an id of -1 means there is no album. Both keys are removed together,
			// so rawAlbumId() then returns -1 and rawAlbumName() returns null, the same "no album"
			// values onCreate passes on.
			if (StringUtils.isBlank(rawAlbumName) || rawAlbumId == -1) {
				share.edit().remove(KEY_ALBUMRAW_NAME).remove(KEY_ALBUMRAW_ID).commit();
			} else {
				rawAlbumId(rawAlbumId);
				rawAlbumName(rawAlbumName);
			}
		}

		@Override
		public void onUpdatedCropAlbumId(long cropAlbumId, String cropAlbumName) {
			// Same rule as the raw album: a blank name or an id of -1 clears both credential-album
			// keys instead of storing a half-valid pair.
			if (StringUtils.isBlank(cropAlbumName) || cropAlbumId == -1) {
				share.edit().remove(KEY_ALBUMCRED_NAME).remove(KEY_ALBUMCRED_ID).commit();
			} else {
				credAlbumId(cropAlbumId);
				credAlbumName(cropAlbumName);
			}
		}
	};

	/**
	 * Registers the listener here, after the field initializers have run, so the listener passed
	 * to CloudAlbum is already non-null.
	 */
	private RememberMe() {
		CloudAlbum iAlbum = CloudAlbumConfig.instance.getCloudAlbum();
		iAlbum.setListener(listener);
	}

	// enum-based singleton holder
	enum INSTANCE {
		SINGLETON;

		RememberMe instance = new RememberMe();
	}

	public static void onCreate(Context context) {
		// Only the first call does any work. Later calls keep the first preferences even if a
		// different Context is passed.
		if (INSTANCE.SINGLETON.instance.share == null) {
			INSTANCE.SINGLETON.instance.share = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			CloudAlbum iAlbum = CloudAlbumConfig.instance.getCloudAlbum();
			// Starts CloudAlbum from the stored values. On a fresh install these are the getter
			// defaults: -1 for each album id and null for each album name.
			iAlbum.onCreate(INSTANCE.SINGLETON.instance.cloudAlbumUsrId(), INSTANCE.SINGLETON.instance.cloudAlbumAppId(),
					INSTANCE.SINGLETON.instance.rawAlbumName(), INSTANCE.SINGLETON.instance.rawAlbumId(),
					INSTANCE.SINGLETON.instance.credAlbumName(), INSTANCE.SINGLETON.instance.getCredAlbumId());
		}
	}

	public static RememberMe get() {
		return INSTANCE.SINGLETON.instance;
	}

	public void setLatitude(double latitude) {
		// Below Gingerbread the synchronous commit() is used because apply() was added in API 9.
		// Newer devices write asynchronously with apply(). Every setter below follows this
		// pattern.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			// The value is stored as a string because SharedPreferences has no double type;
			// Double.toString keeps the full precision.
			share.edit().putString(KEY_LOCATION_LATITUDE, Double.toString(latitude)).commit();
		} else {
			share.edit().putString(KEY_LOCATION_LATITUDE, Double.toString(latitude)).apply();
		}
	}

	public double getLatitude() {
		String lat = share.getString(KEY_LOCATION_LATITUDE, null);
		// Double.MAX_VALUE marks "never set", since 0.0 is a valid coordinate. For example, an
		// empty store returns MAX_VALUE, while a stored "31.23" parses back to 31.23.
		return StringUtils.isBlank(lat) ? Double.MAX_VALUE : Double.parseDouble(lat);
	}

	public void setLongitude(double longitude) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_LOCATION_LONGITUDE, Double.toString(longitude)).commit();
		} else {
			share.edit().putString(KEY_LOCATION_LONGITUDE, Double.toString(longitude)).apply();
		}
	}

	public double getLongitude() {
		String lng = share.getString(KEY_LOCATION_LONGITUDE, null);
		return StringUtils.isBlank(lng) ? Double.MAX_VALUE : Double.parseDouble(lng);
	}

	public void setAddress(String address) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_LOCATION_FULL_ADDRESS, address).commit();
		} else {
			share.edit().putString(KEY_LOCATION_FULL_ADDRESS, address).apply();
		}
	}

	public String getAddress() {
		// An empty string, not null, is returned when the key is missing. The province, city,
		// city-code and street getters below do the same.
		return share.getString(KEY_LOCATION_FULL_ADDRESS, "");
	}

	public void setProvince(String province) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_LOCATION_PROVINCE, province).commit();
		} else {
			share.edit().putString(KEY_LOCATION_PROVINCE, province).apply();
		}
	}

	public String getProvince() {
		return share.getString(KEY_LOCATION_PROVINCE, "");
	}

	public void setCity(String city) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_LOCATION_CITY, city).commit();
		} else {
			share.edit().putString(KEY_LOCATION_CITY, city).apply();
		}
	}

	public String getCity() {
		return share.getString(KEY_LOCATION_CITY, "");
	}

	public void setCityCode(String citycode) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_LOCATION_CITYCODE, citycode).commit();
		} else {
			share.edit().putString(KEY_LOCATION_CITYCODE, citycode).apply();
		}
	}

	public String getCityCode() {
		return share.getString(KEY_LOCATION_CITYCODE, "");
	}

	public void setStreet(String street) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_LOCATION_STREET, street).commit();
		} else {
			share.edit().putString(KEY_LOCATION_STREET, street).apply();
		}
	}

	public String getStreet() {
		return share.getString(KEY_LOCATION_STREET, "");
	}

	public void setStreetNumber(String streenumber) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_LOCATION_STREETNUMBER, streenumber).commit();
		} else {
			share.edit().putString(KEY_LOCATION_STREETNUMBER, streenumber).apply();
		}
	}

	public String getStreetNumber() {
		return share.getString(KEY_LOCATION_STREETNUMBER, "");
	}

	public boolean isFirstLogin() {
		// Defaults to true, so a fresh install counts as a first login until
		// setIsFirstLogin(false) is called.
		return share.getBoolean(FIRSTLOGIN, true);
	}

	public void setIsFirstLogin(boolean firstLogin) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putBoolean(FIRSTLOGIN, firstLogin).commit();
		} else {
			share.edit().putBoolean(FIRSTLOGIN, firstLogin).apply();
		}
	}

	/**
	 * Only ever writes false, so once this is called, isFirstLaunch() stays false until
	 * destroyRecord() clears the file.
	 */
	public void firstLaunched() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putBoolean(KEY_USER_IS_FIRST_LAUCHER, false).commit();
		} else {
			share.edit().putBoolean(KEY_USER_IS_FIRST_LAUCHER, false).apply();
		}
	}

	public boolean isFirstLaunch() {
		return share.getBoolean(KEY_USER_IS_FIRST_LAUCHER, true);
	}

	public boolean isAutoLogin() {
		return share.getBoolean(KEY_AUTO_LOGIN_FLAG, false);
	}

	public void setAutoLogin(boolean autoLogin) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putBoolean(KEY_AUTO_LOGIN_FLAG, autoLogin).commit();
		} else {
			share.edit().putBoolean(KEY_AUTO_LOGIN_FLAG, autoLogin).apply();
		}
	}

	/**
	 * Event hub separate from the preferences; attach, detach and dispatch are passed straight
	 * through to it.
	 */
	private ListenerContext listenerContext = new ListenerContext();

	public boolean addListener(Listener listener) {
		return listenerContext.attach(listener);
	}

	public boolean removeListener(Listener listener) {
		return listenerContext.detach(listener);
	}

	public void dispatchEvent(Event event) {
		listenerContext.dispatch(event);
	}

	public ListenerContext getListenerContext() {
		return listenerContext;
	}

	public void setCityId(int cityid) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putInt(KEY_CITYID, cityid).commit();
		} else {
			share.edit().putInt(KEY_CITYID, cityid).apply();
		}
	}

	/**
	 * Removes every key in the file, including the album ids, CloudAlbum ids and WeChat ids. Later
	 * getters fall back to their defaults, but CloudAlbum is not restarted here.
	 */
	public void destroyRecord() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().clear().commit();
		} else {
			share.edit().clear().apply();
		}
	}

	public String getWeiXinAppId() {
		return share.getString(KEY_WX_APPID, null);
	}

	public void setWeiXinAppId(String appid) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_WX_APPID, appid).commit();
		} else {
			share.edit().putString(KEY_WX_APPID, appid).apply();
		}
	}

	public boolean isDevInfoNotSubmited() {
		// Inverts the stored flag, so a missing key (default false) reports that device info has
		// not been submitted yet.
		return !share.getBoolean(KEY_DEVINFO_SUMITTED, false);
	}

	public void devInfoSubmited() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putBoolean(KEY_DEVINFO_SUMITTED, true).commit();
		} else {
			share.edit().putBoolean(KEY_DEVINFO_SUMITTED, true).apply();
		}
	}

	public String getCrashLog() {
		return share.getString(KEY_CRASH_LOG, "");
	}

	public void setCrashLog(String fileName) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_CRASH_LOG, fileName).commit();
		} else {
			share.edit().putString(KEY_CRASH_LOG, fileName).apply();
		}
	}

	private long rawAlbumId() {
		return share.getLong(KEY_ALBUMRAW_ID, -1);
	}

	private void rawAlbumId(long albumId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putLong(KEY_ALBUMRAW_ID, albumId).commit();
		} else {
			share.edit().putLong(KEY_ALBUMRAW_ID, albumId).apply();
		}
	}

	private long getCredAlbumId() {
		return share.getLong(KEY_ALBUMCRED_ID, -1);
	}

	private String cloudAlbumAppId() {
		// When no app id has been stored, the fixed default string given here is returned and
		// passed to CloudAlbum.
		return share.getString(KEY_ALBUM_APP_ID, "CLOUD_ALBUM_APP_ID_PLACEHOLDER");
	}

	/**
	 * Storing a new CloudAlbum app id also restarts CloudAlbum without any album selection.
	 */
	private void cloudAlbumAppId(String id) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_ALBUM_APP_ID, id).commit();
		} else {
			share.edit().putString(KEY_ALBUM_APP_ID, id).apply();
		}
		clearAlbumSetting();
	}

	private String cloudAlbumUsrId() {
		// When no user id has been stored, the value from JoyeEnvironment.Instance.getImei() is
		// used as the default.
		return share.getString(KEY_ALBUM_USER_ID, JoyeEnvironment.Instance.getImei());
	}

	/**
	 * Works like the app-id setter: a new user id is saved and then CloudAlbum is restarted
	 * without any album selection.
	 */
	private void cloudAlbumUsrId(String userid) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_ALBUM_USER_ID, userid).commit();
		} else {
			share.edit().putString(KEY_ALBUM_USER_ID, userid).apply();
		}
		clearAlbumSetting();
	}

	/**
	 * Passes null names and -1 ids, the same "no album" values used by the listener, rather than
	 * the album keys still stored. The freshly written ids are read back through the getters,
	 * which relies on apply() updating the in-memory map right away.
	 */
	private void clearAlbumSetting() {
		CloudAlbum iAlbum = CloudAlbumConfig.instance.getCloudAlbum();
		iAlbum.onCreate(cloudAlbumUsrId(), cloudAlbumAppId(), null, -1, null, -1);
	}

	private void credAlbumId(long albumId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putLong(KEY_ALBUMCRED_ID, albumId).commit();
		} else {
			share.edit().putLong(KEY_ALBUMCRED_ID, albumId).apply();
		}
	}

	private String rawAlbumName() {
		return share.getString(KEY_ALBUMRAW_NAME, null);
	}

	private void rawAlbumName(String albumName) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_ALBUMRAW_NAME, albumName).commit();
		} else {
			share.edit().putString(KEY_ALBUMRAW_NAME, albumName).apply();
		}
	}

	private String credAlbumName() {
		return share.getString(KEY_ALBUMCRED_NAME, null);
	}

	private void credAlbumName(String albumName) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_ALBUMCRED_NAME, albumName).commit();
		} else {
			share.edit().putString(KEY_ALBUMCRED_NAME, albumName).apply();
		}
	}

	/**
	 * Defaults to false. It is set to true by devBindedUser() and back to false by
	 * resetDevBindUser().
	 */
	public boolean isDevBindedUser() {
		return share.getBoolean(KEY_DEVINFO_BINDED, false);
	}

	public void devBindedUser() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putBoolean(KEY_DEVINFO_BINDED, true).commit();
		} else {
			share.edit().putBoolean(KEY_DEVINFO_BINDED, true).apply();
		}
	}

	public void resetDevBindUser() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putBoolean(KEY_DEVINFO_BINDED, false).commit();
		} else {
			share.edit().putBoolean(KEY_DEVINFO_BINDED, false).apply();
		}
	}

	/**
	 * Kept only in memory, so it is true again whenever the process starts and the singleton is
	 * rebuilt, unlike the stored first-launch flag.
	 */
	private boolean firstApplicationLifecycle = true;

	public boolean isFirstApplicationLifecycle() {
		return firstApplicationLifecycle;
	}

	public void firstApplicationLifecycleDone() {
		firstApplicationLifecycle = false;
	}

	public String getWxCredcamUnionID() {
		return share.getString(KEY_WX_CREDCAM_UNIONID, null);
	}

	public boolean isWxCredcamRegisted() {
		// Checks whether the key is present, not what it holds, so it reports registration once
		// wxCredcamUnionID has stored a value.
		return share.contains(KEY_WX_CREDCAM_UNIONID);
	}

	public void wxCredcamUnionID(String unionid) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_WX_CREDCAM_UNIONID, unionid).commit();
		} else {
			share.edit().putString(KEY_WX_CREDCAM_UNIONID, unionid).apply();
		}
	}

	public String getWxCredcamOpenID() {
		return share.getString(KEY_WX_CREDCAM_OPENID, null);
	}

	public void wxCredcamOpenID(String openid) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			share.edit().putString(KEY_WX_CREDCAM_OPENID, openid).commit();
		} else {
			share.edit().putString(KEY_WX_CREDCAM_OPENID, openid).apply();
		}
	}

	/**
	 * Name of the private preferences file opened by onCreate(Context).
	 */
	private static final String PREF_NAME = "creddata";
	/**
	 * Stays null until onCreate(Context) runs, so every accessor and listener callback depends on
	 * that call having happened first.
	 */
	private SharedPreferences share;
}
