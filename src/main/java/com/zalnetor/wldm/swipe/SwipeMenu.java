/*
 * Ordered list of menu items for one row; a creator adds them and the swipe list reads them back.
 */
package com.zalnetor.wldm.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行滑出的菜单, 由SwipeMenuCreator填入菜单项.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
