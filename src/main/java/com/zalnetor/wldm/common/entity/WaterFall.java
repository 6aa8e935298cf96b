/*
 * Two static ints shared across the whole process; both start at zero.
 */
package com.zalnetor.wldm.common.entity;

/** 控件布局瀑布流
*/
public class WaterFall {
	public static int width;
	public static int height;
}
