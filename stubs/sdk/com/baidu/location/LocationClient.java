/*
 * Stand-in for the Baidu Location SDK's LocationClient - the device's position source. There is no
 * GPS or network locating here: once started, it reports to its listeners, on the main thread as
 * the SDK does, the position of the setting wldm.location ("lat,lng", default 40.81,111.65), as a
 * GPS fix would. One fix is reported per start(); the position does not change, so repeating it
 * every scan span would tell the app nothing new. stop() drops a fix not yet reported.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static final float GPS_RADIUS = 10f;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		String[] latLng = System.getProperty("wldm.location", "40.81,111.65").split(",");
		final BDLocation fix = new BDLocation(Double.parseDouble(latLng[0].trim()),
				Double.parseDouble(latLng[1].trim()), GPS_RADIUS);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
