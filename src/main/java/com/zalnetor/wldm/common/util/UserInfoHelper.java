/*
 * Keeps one cached UserInfo in a static field, mirrored to the "userConfig" preferences file.
 * initHelper must run first, because every load, update and clear reads or writes mConfigSP; it
 * also loads the stored profile straight away. updateUserInfo replaces the cache and commits each
 * field, while clearUserInfo resets both the cache and the stored fields to zero or null.
 */
package com.zalnetor.wldm.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnetor.wldm.common.entity.UserInfo;

/**
 * @ClassName UserInfoHelper.java
 * @Description 用户资料缓存
 *
 */
public class UserInfoHelper {
	
	private static UserInfo userInfo;
	private static SharedPreferences mConfigSP;

	public static void initHelper(Context mContext){
		mConfigSP = mContext.getSharedPreferences("userConfig",
				Context.MODE_PRIVATE);
		initUserInfo();
	}

	/**
	 * Reloads from preferences when the cache is null, so it depends on initHelper having set
	 * mConfigSP.
	 */
	public static UserInfo getUserInfo(){
		if(userInfo==null){
			initUserInfo();
		}
		return userInfo;
	}
	
	/**
	 * Unlike getUserInfo, this never reads preferences: with no cache it returns a fresh empty
	 * UserInfo that is not kept.
	 */
	public static UserInfo getMUserInfo(){
		if(userInfo==null){
			return new UserInfo();
		}
		return userInfo;
	}
	
	/**
	 * Missing keys give 0 for numbers and null for text, the same values clearUserInfo writes.
	 */
	private static void initUserInfo() {
		userInfo = new UserInfo();
		userInfo.setUserId(mConfigSP.getInt("userId", 0));
		userInfo.setRealName(mConfigSP.getString("realName", null));
		userInfo.setToken(mConfigSP.getString("token", null));
		userInfo.setPhone(mConfigSP.getString("phone", null));
		userInfo.setStatus(mConfigSP.getInt("status", 0));
		userInfo.setPhead(mConfigSP.getString("phead", null));
		userInfo.setSex(mConfigSP.getInt("sex", 0));
		userInfo.setRank(mConfigSP.getInt("rank", 0));

	}

	public static void updateUserInfo(UserInfo newUserInfo){
		// A null argument is ignored, leaving both cache and file unchanged.
		if(newUserInfo != null) {
			userInfo = newUserInfo;
			SharedPreferences.Editor mEditor = mConfigSP.edit();
			mEditor.putInt("userId", userInfo.getUserId());
			mEditor.putString("realName", userInfo.getRealName());
			mEditor.putString("token", userInfo.getToken());
			mEditor.putString("phone", userInfo.getPhone());
			mEditor.putInt("status", userInfo.getStatus());
			mEditor.putString("phead", userInfo.getPhead());
			mEditor.putInt("sex", userInfo.getSex());
			mEditor.putInt("rank", userInfo.getRank());
			mEditor.commit();
		}
	}

	public static void clearUserInfo(){
		userInfo = new UserInfo();
		SharedPreferences.Editor mEditor = mConfigSP.edit();
		mEditor.putInt("userId", 0);
		mEditor.putString("realName", null);
		mEditor.putString("token", null);
		mEditor.putString("phone", null);
		mEditor.putInt("status", 0);
		mEditor.putString("phead", null);
		mEditor.putInt("sex", 0);
		mEditor.putInt("rank", 0);
		mEditor.commit();
	}

}
