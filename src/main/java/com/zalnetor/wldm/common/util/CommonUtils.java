/*
 * Static format checks for account names, passwords and mainland mobile numbers, where null always
 * fails, plus a converter that turns plain line breaks into HTML breaks.
 */
package com.zalnetor.wldm.common.util;

import java.util.regex.Pattern;

/**
 * 公共校验与格式处理
 */
public class CommonUtils {

	/** 账号和密码：6-16位字母或数字（手机号也符合） */
	private static final Pattern NAME = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	/** 大陆手机号：1开头，第二位3-9，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 账号、密码格式校验
	 */
	public static boolean isName(String name) {
		return name != null && NAME.matcher(name).matches();
	}

	/**
	 * 手机号格式校验
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 整理接口返回的HTML，供Html.fromHtml使用：null为空串，换行变为&lt;br/&gt;
	 */
	public static String format(String html) {
		if (html == null) {
			return "";
		}
		// \r\n is collapsed first so it yields a single <br/>: "a\r\nb" becomes "a<br/>b".
		return html.replace("\r\n", "\n").replace("\n", "<br/>");
	}
}
