/*
 * Supplies the pull-to-refresh base class with a plain GridView as its inner view; the four
 * constructors only forward to the base.
 */
package com.zalnetor.wldm.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 可下拉刷新的GridView. XML中的网格属性(numColumns等)交给内部的GridView.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshGridView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Passing attrs applies the XML grid attributes such as numColumns to the inner grid, but
		// it also carries android:id over, hence the reset below.
		GridView grid = new GridView(context, attrs);
		// 外层控件已用XML中的id
		grid.setId(View.NO_ID);
		return grid;
	}
}
