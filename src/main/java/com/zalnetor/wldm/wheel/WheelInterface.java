package com.zalnetor.wldm.wheel;

/**
 * Wheel adapter interface.
 */
public interface WheelInterface {

	/**
	 * 依序获取元素
	 */
	public String getItem(int index);

	/**
	 * 获取需要轮播的数量
	 */
	public int getItemsCount();
	/**
	 * 获取最大长度
	 */
	public int getMaximumLength();
}
