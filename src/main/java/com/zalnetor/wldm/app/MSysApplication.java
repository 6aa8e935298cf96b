/*
 * Application subclass that, on creation, stores the package name and application context in
 * static fields, initialises the system, Frontia, user and push helpers with that context, loads
 * face data, records itself as the instance, then starts ShareSDK. The static getters return null
 * until onCreate has run. sourceMap is a process-wide cache keyed by request type name.
 */
package com.zalnetor.wldm.app;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.frontia.FrontiaApplication;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.type.HttpRequestType;
import com.zalnetor.wldm.common.util.PushInfoHelper;
import com.zalnetor.wldm.common.util.SystemInfoHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.emoji.FaceConversionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共父类， Application
 *
 */
public class MSysApplication extends FrontiaApplication {
	public static String vison;// 程序软件版本号
	private static String packageName;
	private static Context mContext;
	private static MSysApplication mInstance = null;
	/**
	 * Holds results keyed by a HttpRequestType name; a null value still counts as a present key
	 * for containsKey.
	 */
	public static Map<String, ResultItem> sourceMap = new HashMap<String, ResultItem>();

	static {
		// Seeds the version request key with a null value when the class loads, before any
		// onCreate.
		sourceMap.put(HttpRequestType.GETAPPVERSION.name(), null);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		packageName = getApplicationContext().getPackageName();
		mContext = getApplicationContext();

		SystemInfoHelper.initHelper(mContext);
		FrontiaApplication.initFrontiaApplication(mContext);
		UserInfoHelper.initHelper(mContext);
		PushInfoHelper.initHelper(mContext);
		// 表情处理实例
		FaceConversionUtil.getInstace().getFileText(mContext);

		mInstance = this;

		// ShareSDK errors are logged and swallowed, so app start-up still finishes if sharing
		// cannot start.
		try {
			ShareSDK.initSDK(this);

			Log.e("ShareSDK", "初始化");
		} catch (Exception e) {
			Log.e("ShareSDK", "init error", e);
		}

	}

	public static String getMPackageName() {
		return packageName;
	}

	public static Context getmContext() {
		return mContext;
	}

	public static MSysApplication getInstance() {
		if (mInstance == null) {
			mInstance = new MSysApplication();
		}
		return mInstance;
	}

	/**
	 * Removes every entry, including the seeded version key, so that key is absent afterwards.
	 */
	public void clearCache(){
		sourceMap.clear();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();

		System.gc();// 建议启动垃圾回收器
	}
}
