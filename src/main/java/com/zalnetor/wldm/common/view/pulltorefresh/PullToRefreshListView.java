/*
 * Supplies the pull-to-refresh base class with a ListView that has an invisible, unselectable
 * header row; the constructors only forward to the base.
 */
package com.zalnetor.wldm.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView. 列表带一个空的头部行, 所以点击回调的position从1开始对应第一条数据.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		// 外层控件已用XML中的id
		list.setId(View.NO_ID);
		// The header has zero height so it takes no space, yet it holds list position 0: the third
		// data row is reported at position 3 and is adapter index 2.
		View header = new View(context);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Passing false makes the header unselectable, so taps on it are not delivered as item
		// clicks.
		list.addHeaderView(header, null, false);
		// Without this a divider would be drawn under the empty header, showing a line above the
		// first row.
		list.setHeaderDividersEnabled(false);
		return list;
	}
}
