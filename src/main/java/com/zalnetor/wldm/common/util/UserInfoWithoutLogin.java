/*
 * Wraps the "config" preferences file as a lazily created singleton with chained string and int
 * setters. The setters only stage values in the shared editor, and nothing reaches the file until
 * save commits it.
 */
package com.zalnetor.wldm.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ClassName UserInfoWithoutLogin.java
 * @Description 免登缓存
 *
 */
public class UserInfoWithoutLogin {
	private SharedPreferences mysharePreferences = null;
	private static SharedPreferences.Editor editor;
	private static final String SAVENAME_STRING = "config";
	private static UserInfoWithoutLogin userInfoWithoutLogin = null;

	private UserInfoWithoutLogin(Context context) {
		mysharePreferences = context.getSharedPreferences(SAVENAME_STRING,
				Context.MODE_PRIVATE);
		editor = mysharePreferences.edit();
	}

	/**
	 * Only the context passed on the first call is used; contexts passed later are ignored.
	 */
	public static UserInfoWithoutLogin getIntance(Context context) {
		if (userInfoWithoutLogin == null) {
			userInfoWithoutLogin = new UserInfoWithoutLogin(context);
		}
		return userInfoWithoutLogin;
	}

	/**
	 * Returns an empty string when the key is absent.
	 */
	public String getString(String keyString) {
		return mysharePreferences.getString(keyString, "");
	}

	/**
	 * Returns the singleton so calls can chain, for example setString(ZONEID, x).setInt(PLACEID,
	 * 1).save().
	 */
	public UserInfoWithoutLogin setString(String key, String value) {
		editor.putString(key, value);
		return userInfoWithoutLogin;
	}

	/**
	 * Absent keys read as 0.
	 */
	public int getInt(String keyString) {
		return mysharePreferences.getInt(keyString, 0);
	}

	public UserInfoWithoutLogin setInt(String key, int value) {
		editor.putInt(key, value);
		return userInfoWithoutLogin;
	}

	public void save() {
		editor.commit();
	}
	//用户定位信息
	public static final String ZONEID = "zoneId";
	public static final String ZONENAME = "zoneName";
	public static final String PLACEID = "placeId";
}
