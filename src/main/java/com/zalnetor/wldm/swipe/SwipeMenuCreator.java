package com.zalnetor.wldm.swipe;

/**
 * Listener used to fill the swipe menu.
 */
public interface SwipeMenuCreator {

	/**
	 * Fills the given menu in place and returns nothing.
	 */
	void create(SwipeMenu menu);

}
