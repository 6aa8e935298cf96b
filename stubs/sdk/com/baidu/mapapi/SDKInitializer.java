/*
 * Stand-in for the Baidu Map SDK's SDKInitializer. The real one loads the SDK's Android-only
 * native libraries and checks the API key; the stand-in map needs neither, so initialize is a no-op.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
