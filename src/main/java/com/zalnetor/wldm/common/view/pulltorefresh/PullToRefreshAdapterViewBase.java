/*
 * A base for pull-to-refresh wrappers around AbsListView subclasses. It decides whether the
 * wrapped list is scrolled fully to its top or bottom, which PullToRefreshBase checks before a
 * pull can start. It also passes item-click and scroll listeners through to the wrapped list.
 */
package com.zalnetor.wldm.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;

/**
 * 包裹列表/网格的下拉刷新: 判断是否到顶/到底, 并把点击和滚动监听交给被包裹的View.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	/**
	 * Registers on the inner list, because the wrapper itself is a LinearLayout that has no items.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		// An empty list counts as being at the top, so a pull down can always start.
		if (view.getChildCount() == 0) {
			return true;
		}
		// At the top only when item 0 is visible and its top edge has not moved above the top
		// padding.
		return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		int count = view.getChildCount();
		// An empty list also counts as being at the bottom.
		if (count == 0) {
			return true;
		}
		View last = view.getChildAt(count - 1);
		// At the bottom only when the last adapter item is visible and its bottom edge lies inside
		// the bottom padding; with height 800 and no padding, the last child's bottom must be at
		// most 800.
		return view.getLastVisiblePosition() == view.getCount() - 1
				&& last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
