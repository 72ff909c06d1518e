package com.prileria.android.net.os;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * The app's package, device, telephony and screen values. onCreate must run first, with the
 * Application.
 */
public enum JoyeEnvironment {

	Instance;

	private Context context;
	private PackageInfo packageInfo;
	private TelephonyManager telephony;

	public void onCreate(Context context) {
		this.context = context.getApplicationContext();
		try {
			packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always installed
			throw new IllegalStateException(e);
		}
		telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getPackageName() {
		return packageInfo.packageName;
	}

	public int getVersionCode() {
		return packageInfo.versionCode;
	}

	public String getVersionName() {
		return packageInfo.versionName;
	}

	/**
	 * A directory of that name in the app's external files directory, or in its internal one while
	 * no external storage is mounted. It is not created here.
	 */
	public File appDataDir(String name) {
		File base = context.getExternalFilesDir(null);
		return new File(base != null ? base : context.getFilesDir(), name);
	}

	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public String getImei() {
		return telephony.getDeviceId();
	}

	/**
	 * The software version of the device (IMEI/SV on GSM phones).
	 */
	public String getDevVersion() {
		return telephony.getDeviceSoftwareVersion();
	}

	public String getNetworkOperatorName() {
		return telephony.getNetworkOperatorName();
	}

	public String getSimCountryIso() {
		return telephony.getSimCountryIso();
	}

	public String getLine1Number() {
		return telephony.getLine1Number();
	}

	public String getNetworkOperator() {
		return telephony.getNetworkOperator();
	}

	public int getNetworkType() {
		return telephony.getNetworkType();
	}

	public int getPhoneType() {
		return telephony.getPhoneType();
	}

	public String getSimOperatorName() {
		return telephony.getSimOperatorName();
	}

	public String getSubscriberId() {
		return telephony.getSubscriberId();
	}

	public String getBuildCodeName() {
		return Build.VERSION.CODENAME;
	}

	public String getBuildIncremental() {
		return Build.VERSION.INCREMENTAL;
	}

	public String getBuildRelease() {
		return Build.VERSION.RELEASE;
	}

	public int getBuildSdk() {
		return Build.VERSION.SDK_INT;
	}

	public String getBrand() {
		return Build.BRAND;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getModel() {
		return Build.MODEL;
	}
}
