/*
 * A vertical picker that draws a WheelInterface adapter's items around a shaded centre row and
 * changes the current item as the finger drags. onTouchEvent turns finger movement into a pixel
 * offset and moves currentItem each time that offset passes half a row. onDraw paints the rows
 * from currentItem and offset. setCurrentItem is the only method that notifies; changing listeners
 * hear each index step with the old and new index, and scrolling listeners hear only the first
 * move and the release. TEXT_SIZE sets both the row height and the measured size.
 */
package com.zalnetor.wldm.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 画出适配器的各项, 当前项在正中; 上下拖动换项, 松手对齐到当前项.
 */
public class WheelView extends View {

	/** 同时显示的行数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小(px), 在布局前设置 */
	public int TEXT_SIZE = 24;

	private WheelInterface adapter;
	private int currentItem;
	/** 拖动中当前项偏离正中的距离, 向下为正 */
	private float offset;
	/**
	 * Y of the previous event; each move adds only the change since then to offset.
	 */
	private float lastY;
	/**
	 * True from the first move until up or cancel, so the scrolling listeners fire once per drag.
	 */
	private boolean scrolling;
	private final List<WheelChanged> changingListeners = new ArrayList<WheelChanged>();
	private final List<WheelScroll> scrollingListeners = new ArrayList<WheelScroll>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	/**
	 * Goes back to the first item without calling the changing listeners, and asks for a new
	 * measure because the width depends on the adapter.
	 */
	public void setAdapter(WheelInterface adapter) {
		this.adapter = adapter;
		currentItem = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(WheelChanged listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(WheelScroll listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Listeners run only when the index really changes, so a move that stays on the same row calls
	 * nobody.
	 */
	private void setCurrentItem(int index) {
		int old = currentItem;
		if (index != old) {
			currentItem = index;
			for (WheelChanged listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/**
	 * With the default size of 24 each row is 48 px tall.
	 */
	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the adapter's maximum length times the text size, plus one text size; for
		// example length 4 at 24 gives 120. Height is five rows, 240 px by default, and
		// resolveSize lets the parent's spec override both.
		int textWidth = adapter == null ? 0 : adapter.getMaximumLength() * TEXT_SIZE;
		setMeasuredDimension(resolveSize(textWidth + TEXT_SIZE, widthMeasureSpec),
				resolveSize(VISIBLE_ITEMS * itemHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float centerY = getHeight() / 2f;
		// 选中行底色
		paint.setColor(0x22000000);
		canvas.drawRect(0, centerY - h / 2f, getWidth(), centerY + h / 2f, paint);
		if (adapter == null) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		// Draws three rows on each side of the centre, not two, so a row sliding in by up to half
		// a row is painted. Indexes outside the adapter are skipped.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			// ascent is negative, so subtracting half of descent + ascent centres the glyphs on
			// the row's middle.
			float y = centerY + i * h + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items every event is still consumed, but nothing changes.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps ancestors from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (WheelScroll listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			int h = itemHeight();
			// 向上拖过半行换到下一项, 到头后不再移动
			int target = currentItem - Math.round(offset / h);
			target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
			// Shifts offset by the rows just moved so the drawing doesn't jump. With 48 px rows, a
			// 30 px drag up gives offset -30, round(-0.625) = -1 so target is current + 1, and
			// offset becomes -30 + 48 = 18.
			offset += (target - currentItem) * h;
			// At the ends the leftover offset is capped at half a row. Dragging 30 px down on item
			// 0 keeps target 0 and cuts offset from 30 to 24.
			offset = Math.max(-h / 2f, Math.min(h / 2f, offset));
			setCurrentItem(target);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The index was already chosen during the moves; zeroing offset only snaps the drawing
			// onto it.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (WheelScroll listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
