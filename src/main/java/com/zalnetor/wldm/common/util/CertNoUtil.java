/*
 * Checks an 18-character ID number in three stages and stops at the first failure: overall shape,
 * the embedded birth date, then the check character.
 */
package com.zalnetor.wldm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验（18位居民身份证）
 */
public class CertNoUtil {

	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以11的余数对应的校验码 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 校验18位身份证号：前17位为数字，第7-14位为有效的出生日期（不晚于今天），
	 * 末位为按MOD 11-2算出的校验码（X大小写均可）
	 */
	public static boolean vidCartByCode(String idCard) {
		if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as month 13 or February 30 instead of rolling
		// them over.
		format.setLenient(false);
		try {
			Date birth = format.parse(idCard.substring(6, 14));
			// A birth date of today still passes, because the parsed date is midnight, which is
			// not after now.
			if (birth.after(new Date()) || idCard.substring(6, 10).compareTo("1900") < 0) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// For example, a weighted sum of 189 leaves 189 % 11 = 2, so the last character must be X
		// or x.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}
}
