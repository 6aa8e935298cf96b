/*
 * Stores one pending app update in the private "systemConfig" preferences. setUpdate saves the
 * version and the download URL, tipUpdate and getUpdateURL read the URL back, and cancelUpdate
 * deletes both. The static mConfigSP is null until initHelper runs, so every other method depends
 * on that call coming first.
 */
package com.zalnetor.wldm.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ClassName SystemInfoHelper.java
 * @Description 系统信息缓存：待安装的新版本号和下载地址
 *
 */
public class SystemInfoHelper {
	private static SharedPreferences mConfigSP;

	/**
	 * 必须先于其他方法调用
	 */
	public static void initHelper(Context mContext) {
		mConfigSP = mContext.getSharedPreferences("systemConfig", Context.MODE_PRIVATE);
	}

	/**
	 * 记录一个待更新的版本
	 */
	public static void setUpdate(String version, String url) {
		// commit writes synchronously, so both entries are saved before the method returns.
		mConfigSP.edit().putString("updateVersion", version)
				.putString("updateUrl", url).commit();
	}

	/**
	 * 是否有待提示的更新
	 */
	public static boolean tipUpdate() {
		// Only the URL counts: a null url passed to setUpdate leaves nothing under the key, so
		// this returns false.
		return getUpdateURL() != null;
	}

	public static String getUpdateURL() {
		return mConfigSP.getString("updateUrl", null);
	}

	/**
	 * 去掉待更新的版本
	 */
	public static void cancelUpdate() {
		mConfigSP.edit().remove("updateVersion").remove("updateUrl").commit();
	}
}
