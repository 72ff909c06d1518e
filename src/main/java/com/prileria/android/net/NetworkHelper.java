package com.prileria.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device. onCreate must run first, with the application context.
 */
public class NetworkHelper {

	private static NetworkHelper instance;

	private final ConnectivityManager connectivity;

	private NetworkHelper(Context context) {
		connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static void onCreate(Context context) {
		instance = new NetworkHelper(context.getApplicationContext());
	}

	public static NetworkHelper get() {
		return instance;
	}

	/**
	 * True when there is an active network and it is connected.
	 */
	public boolean isConnected() {
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
