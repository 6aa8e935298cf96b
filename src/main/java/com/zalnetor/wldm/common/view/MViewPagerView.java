/*
 * A ViewPager that stops its parent chain from intercepting touch events, so an enclosing scroll
 * view cannot take over a swipe that starts on the pager.
 */
package com.zalnetor.wldm.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片轮播用的ViewPager: 触摸期间不让外层的滚动控件拦截滑动
 */
public class MViewPagerView extends ViewPager {

	public MViewPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			// Requested again on every event, because parents clear this flag when a new gesture
			// starts with ACTION_DOWN.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
