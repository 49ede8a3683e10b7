package com.rallarel.imageLib.Main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rallarel.imageLib.Activities.MainActivity;

public class ConnectivityChecker {
	
	private ConnectivityManager connectivityManager;
	private NetworkInfo wifiInfo, mobileInfo;
	
	// type 0: wifi or mobile, 1: wifi only, 2: mobile only
	public boolean isNetworkConnected(final Context context,final int type) {
		// Stays false; true comes only from the early returns.
		boolean result = false;
		try {
			if (type == 0) {
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				wifiInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				mobileInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// When the device has no network of that type, getNetworkInfo returns null. A
				// device without wifi goes on to mobile; a missing mobile info throws, and the
				// exception is caught and false is returned.
				if (wifiInfo != null && wifiInfo.isConnected()) {
					return true;
				} else if (mobileInfo.isConnected()) {
					return true;
				}
			} else if (type == 1) {
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				wifiInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiInfo.isConnected()) {
					return true;
				}
			} else if (type == 2) {
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				mobileInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobileInfo.isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {
			if(MainActivity.debugMode){
				e.printStackTrace();
			}
		} finally {
			// Runs after every call, including early returns, so nothing is held between calls.
			connectivityManager = null;
			wifiInfo = null;
			mobileInfo = null;
		}
		return result;
	}
}
