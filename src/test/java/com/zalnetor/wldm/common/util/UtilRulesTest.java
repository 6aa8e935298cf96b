/*
 * Checks three rule helpers with concrete cases: the CommonUtils account and mobile-number rules,
 * CertNoUtil's resident ID check, and ordering zones by pinyin initial with ZoneCompUtil. Each
 * case pins one edge: lengths 5 and 17, a space, Chinese characters, a wrong second digit, 10 and
 * 12 digits, a bad check digit and an impossible date.
 */
package com.zalnetor.wldm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnetor.wldm.common.entity.Zone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** 校验规则、身份证号、拼音首字母排序 */
public class UtilRulesTest {

	@Test
	public void accountPasswordAndMobileRules() {
		assertTrue(CommonUtils.isName("zhangsan"));
		assertTrue(CommonUtils.isName("13800138000"));
		assertTrue(CommonUtils.isName("123456"));
		// Account length bounds: six characters pass, five fail, and seventeen fail.
		assertFalse(CommonUtils.isName("12345"));
		assertFalse(CommonUtils.isName("abcdefgh123456789"));
		assertFalse(CommonUtils.isName("zhang san"));
		assertFalse(CommonUtils.isName("张三abcdef"));

		assertTrue(CommonUtils.isMobileNO("13800138000"));
		assertFalse(CommonUtils.isMobileNO("12800138000"));
		assertFalse(CommonUtils.isMobileNO("1380013800"));
		assertFalse(CommonUtils.isMobileNO("138001380001"));
	}

	@Test
	public void residentIdChecksDateAndCheckDigit() {
		assertTrue(CertNoUtil.vidCartByCode("11010519491231002x"));
		// Same digits as the previous ID apart from the last one, so only the check digit differs;
		// the previous line also shows that a lowercase x is accepted.
		assertFalse("错误的校验码", CertNoUtil.vidCartByCode("110105194912310021"));
		assertFalse("2月30日", CertNoUtil.vidCartByCode("15010219900230123X"));
	}

	/** 与ZoneActivity相同的首字母取法，排序后同字母相邻，"#"在最后 */
	@Test
	public void chineseNamesSortByPinyinLetterWithHashLast() {
		String[] names = { "呼和浩特", "7号营地", "包头", "鄂尔多斯", "阿拉善", "巴彦淖尔" };
		List<Zone> list = new ArrayList<Zone>();
		for (String name : names) {
			Zone zone = new Zone();
			zone.setName(name);
			// When the first letter of getSelling's result is not A–Z, as for "7号营地", the zone
			// gets "#" instead.
			String first = CharUtil.getInstance().getSelling(name).substring(0, 1).toUpperCase();
			zone.setLetter(first.matches("[A-Z]") ? first : "#");
			list.add(zone);
		}
		Collections.sort(list, new ZoneCompUtil());
		StringBuilder order = new StringBuilder();
		for (Zone zone : list) {
			order.append(zone.getLetter()).append(zone.getName()).append(' ');
		}
		// Collections.sort is stable, so zones that the comparator ranks equal keep their input
		// order, which puts 包头 ahead of 巴彦淖尔 here.
		assertEquals("A阿拉善 B包头 B巴彦淖尔 E鄂尔多斯 H呼和浩特 #7号营地 ", order.toString());
	}
}
