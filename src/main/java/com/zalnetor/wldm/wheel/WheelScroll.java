package com.zalnetor.wldm.wheel;

/**
 * Wheel scrolled listener interface.
 */
public interface WheelScroll {
	/**
	 * 滚动开始
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
