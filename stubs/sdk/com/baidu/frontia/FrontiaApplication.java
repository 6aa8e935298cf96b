package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Baidu Frontia's FrontiaApplication (the discontinued Baidu cloud/push SDK base
 * Application). Only what the app calls: the class as the Application's parent and the static
 * initialiser. Push is a host service that nothing in the app starts, so initialising does
 * nothing here.
 */
public class FrontiaApplication extends Application {

	public static void initFrontiaApplication(Context context) {
	}
}
