/*
 * A plain holder for one departure-area row: the name, the area's own id, the id of the place it
 * belongs to, and the letter used to group rows. Its ids are ints, unlike Place, whose codes are
 * strings.
 */
package com.zalnetor.wldm.common.entity;

/**
 * 出发地区域（区域选择列表的一行）
 */
public class Zone {
	/** 区域名称 */
	private String name;
	/** 区域Id */
	private int zoneId;
	/** 所属地区Id */
	private int placeId;
	/** 拼音首字母，非字母为"#" */
	private String letter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public int getPlaceId() {
		return placeId;
	}

	public void setPlaceId(int placeId) {
		this.placeId = placeId;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
