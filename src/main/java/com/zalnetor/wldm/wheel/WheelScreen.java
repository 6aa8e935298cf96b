/*
 * Wraps an Activity only to read its display height in pixels from the resource display metrics.
 */
package com.zalnetor.wldm.wheel;

import android.app.Activity;

/**
 * 屏幕尺寸, 滚轮按屏幕高度定文字大小.
 */
public class WheelScreen {

	private final Activity activity;

	public WheelScreen(Activity activity) {
		this.activity = activity;
	}

	/** 屏幕高度(px) */
	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
