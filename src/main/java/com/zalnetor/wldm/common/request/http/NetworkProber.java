/*
 * Asks the system ConnectivityManager for the active network and returns true only when one exists
 * and reports itself connected. A missing service or no active network gives false.
 */
package com.zalnetor.wldm.common.request.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检测
 * 
 */
public class NetworkProber {

	/**
	 * 当前是否有已连接的网络（需要ACCESS_NETWORK_STATE权限）
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
