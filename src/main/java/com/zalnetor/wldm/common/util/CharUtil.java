/*
 * Converts text to toneless lowercase pinyin for sorting by initial letter, using one shared
 * pinyin4j output format. getInstance creates the single instance lazily under a lock. The
 * constructor sets up the format once, and after that it is only read.
 */
package com.zalnetor.wldm.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（交给pinyin4j），用于按首字母排序
 */
public class CharUtil {

	private static CharUtil instance;
	private HanyuPinyinOutputFormat format;

	private CharUtil() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharUtil getInstance() {
		if (instance == null) {
			instance = new CharUtil();
		}
		return instance;
	}

	/**
	 * 把一个词转为拼音：汉字取第一个读音，其他字符原样保留，所以非空的词不会得到空串
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				pinyins = null;
			}
			if (pinyins != null && pinyins.length > 0) {
				buffer.append(pinyins[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
