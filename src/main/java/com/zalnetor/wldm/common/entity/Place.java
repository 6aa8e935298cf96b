/*
 * A plain holder for one row of a region picker: the display name, the region's own code, its
 * parent's code linking it to the region above it, and the letter used to group rows. Setters
 * store values unchecked.
 */
package com.zalnetor.wldm.common.entity;

/**
 * 地区（地区选择列表的一行）
 */
public class Place {
	/** 地区名称 */
	private String name;
	/** 地区编码 */
	private String code;
	/** 上级地区编码 */
	private String pcode;
	/** 拼音首字母，非字母为"#" */
	private String letter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
