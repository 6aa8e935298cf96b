package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK framework entry point (cn.sharesdk.framework.ShareSDK). Only the
 * start-up call the app makes; sharing itself goes through the OnekeyShare stand-in.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
