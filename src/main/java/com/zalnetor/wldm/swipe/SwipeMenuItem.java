/*
 * Plain settings holder for one menu button, read field by field by the swipe list when it builds
 * a row.
 */
package com.zalnetor.wldm.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 菜单中的一项: 背景、宽度(px)、标题、标题字号(sp)和颜色.
 */
public class SwipeMenuItem {

	Drawable background;
	/**
	 * Width in pixels; the menu's total width is the sum over items, so 0 leaves the item
	 * invisible.
	 */
	int width;
	String title;
	int titleSize = 14;
	/**
	 * Opaque white by default.
	 */
	int titleColor = 0xFFFFFFFF;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
