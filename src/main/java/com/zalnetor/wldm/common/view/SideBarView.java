/*
 * An index strip that shows A-Z and "#" in cells of equal height. A touch maps the finger's y
 * position to a cell, marks that cell red and bold, and reports each newly touched letter to
 * OnTouchingLetterChangedListener. Lifting or cancelling the touch clears the mark.
 */
package com.zalnetor.wldm.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的A-Z和#索引条, 触摸到的字母通过OnTouchingLetterChangedListener回调
 */
public class SideBarView extends View {

	/**
	 * 27 entries; this order sets both the drawing order and the index a touch maps to.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前按下的字母序号, -1表示没有 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 540px tall view gives each of the 27 cells a height of 20px.
		float cell = (float) getHeight() / LETTERS.length;
		// Text size is 80% of the cell height or of the view width, whichever is smaller, so
		// letters also fit a narrow strip.
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			// Subtracting half of ascent plus descent centres the glyph on the cell's middle line.
			float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scales touch y to a cell: y = 250 in a 540px view gives 250 / 540 * 27 = 12.5, which
		// truncates to 12, "M".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clears the mark so no letter stays highlighted after the finger leaves.
			choose = -1;
			invalidate();
			break;
		default:
			// 手指移到另一个字母上才回调
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture's MOVE and UP events coming to this
		// view.
		return true;
	}

	/**
	 * 触摸字母变化的回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
