/*
 * A TextView whose whole draw pass, background included, runs with anti-aliasing and bitmap
 * filtering turned on for every paint. This smooths the edges when the card is rotated.
 */
package com.zalnetor.wldm.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文化灯图片卡片: 卡片会旋转, 所以背景图和文字都用抗锯齿和位图过滤来画
 */
public class AntiAliasTextView extends TextView {

	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public AntiAliasTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		// 背景在draw中绘制, 所以在这里设置过滤器
		DrawFilter old = canvas.getDrawFilter();
		canvas.setDrawFilter(drawFilter);
		super.draw(canvas);
		// Restoring the previous filter keeps it from carrying over to other views drawn on the
		// same canvas.
		canvas.setDrawFilter(old);
	}
}
