/*
 * A GridView for scroll views or list rows: measuring its height against a huge AT_MOST bound
 * makes it report the full height of all its rows instead of scrolling.
 */
package com.zalnetor.wldm.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView或列表行中的GridView: 不自己滚动, 高度等于全部内容的高度
 */
public class MGridView extends GridView {

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in a MeasureSpec's 30-bit size field without disturbing the
		// mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
