/*
 * A ListView that measures its height against a huge AT_MOST bound, so inside a ScrollView it
 * takes the full height of all rows. setListViewHeight instead fixes the layout height of
 * whichever list it is given, using that list's adapter.
 */
package com.zalnetor.wldm.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView: 不自己滚动, 高度等于全部行的高度
 */
public class MListView extends ListView {

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量, 所有行都会展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 按各行高度之和加分隔线高度设置列表高度
	 */
	public void setListViewHeight(ListView listView) {
		// Without an adapter the layout params are left untouched.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated fresh, with no recycled view, and measured without constraints,
			// so its natural height is used whatever the list width.
			View item = adapter.getView(i, null, listView);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so three 40px rows with a 1px divider give 120 + 1 * 2 =
		// 122.
		params.height = totalHeight + listView.getDividerHeight()
				* (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
