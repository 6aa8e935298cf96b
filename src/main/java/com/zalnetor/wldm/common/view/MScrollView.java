/*
 * A ScrollView that calls ScrollBottomListener.scrollBottom when a downward scroll leaves it
 * unable to scroll further down; canScrollVertically(1) is checked after the new offset has been
 * applied.
 */
package com.zalnetor.wldm.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动到底部时回调ScrollBottomListener的ScrollView
 */
public class MScrollView extends ScrollView {

	/**
	 * Null by default, and then scrolling notifies no one.
	 */
	private ScrollBottomListener scrollBottomListener;

	public MScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
		this.scrollBottomListener = scrollBottomListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 只在向下滚动并且不能再往下滚时回调
		if (scrollBottomListener != null && t > oldt && !canScrollVertically(1)) {
			// Upward scrolls and changes that are only horizontal never reach this call.
			scrollBottomListener.scrollBottom();
		}
	}

	/**
	 * 滚动到底部的回调
	 */
	public interface ScrollBottomListener {
		void scrollBottom();
	}
}
