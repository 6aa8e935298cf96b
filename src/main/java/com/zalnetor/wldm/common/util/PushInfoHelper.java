/*
 * Keeps a static handle to the private "pushConfig" preferences file; mConfigSP stays null until
 * initHelper has run.
 */
package com.zalnetor.wldm.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ClassName PushInfoHelper.java
 * @Description 推送绑定信息缓存（推送由宿主服务提供，应用内没有启动它）
 *
 */
public class PushInfoHelper {
	private static SharedPreferences mConfigSP;

	public static void initHelper(Context mContext) {
		mConfigSP = mContext.getSharedPreferences("pushConfig", Context.MODE_PRIVATE);
	}
}
