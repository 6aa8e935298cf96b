/*
 * A ListView whose rows reveal a button menu when swiped left. setAdapter wraps the given adapter
 * so each row becomes a SwipeRow holding the adapter's view plus a menu built once by the creator;
 * onInterceptTouchEvent and onTouchEvent both go through track, which decides whether a gesture is
 * a row swipe or ordinary list scrolling. A row opens by scrolling itself horizontally and snaps
 * open or shut on release.
 */
package com.zalnetor.wldm.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 行可向左滑出菜单的ListView. 每行包在SwipeRow里, 右侧放SwipeMenuCreator建的菜单;
 * 横向拖过菜单宽度一半松开即打开, 点菜单项回调OnMenuItemClickListener(行号为适配器中的位置).
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mCreator;
	private OnMenuItemClickListener mListener;
	/**
	 * Minimum finger travel before a move counts as a swipe.
	 */
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Scroll offset of the touched row at press time, so dragging an already open row continues
	 * from where it is.
	 */
	private int mDownScroll;
	private SwipeRow mTouchRow;
	private boolean mSwiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The list sees only the wrapper; a null adapter is passed through unwrapped.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	/** 处理横向滑动, 正在滑动一行时返回true */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// pointToPosition returns -1 off any row and getChildAt then returns null, leaving no
			// touched row; views that are not SwipeRows also give null.
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
			// 按下别的行时收起已打开的行
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) != mTouchRow) {
					getChildAt(i).scrollTo(0, 0);
				}
			}
			mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
			// The press is not consumed here, so taps and scrolling still reach the list.
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// A swipe starts only on a row that has a menu, after horizontal travel beyond the
			// slop that also exceeds vertical travel.
			if (!mSwiping && mTouchRow != null && mTouchRow.menuWidth > 0
					&& Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				// 列表自己不再处理这次触摸(不滚动, 不点击)
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (getParent() != null) {
					// Keeps parent views from taking over the horizontal drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mSwiping) {
				// Moving the finger left makes dx negative and increases the scroll. Example: a
				// row open at 300 dragged right by 100 scrolls to 200.
				mTouchRow.slide(mDownScroll - (int) dx);
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				mSwiping = false;
				// Snaps by halfway point: with a 300px menu, 160 opens fully and 150 or less
				// closes.
				mTouchRow.slide(mTouchRow.getScrollX() > mTouchRow.menuWidth / 2 ? mTouchRow.menuWidth : 0);
				// Consuming the release keeps the list from treating it as a click.
				return true;
			}
			return false;
		}
		return false;
	}

	/** 一行: 左边是适配器的行, 右边(屏幕外)是菜单, 滑动即横向滚动本行 */
	private class SwipeRow extends ViewGroup {
		/**
		 * The menu this row was built with; a recycled row keeps it.
		 */
		private final SwipeMenu menu;
		private final LinearLayout menuView;
		private final int menuWidth;
		private View content;
		/**
		 * Adapter position of the current content, refreshed on every getView so click callbacks
		 * report the right row.
		 */
		private int position;

		SwipeRow(View content, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			this.menu = menu;
			menuView = new LinearLayout(getContext());
			int width = 0;
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView title = new TextView(getContext());
				title.setGravity(Gravity.CENTER);
				title.setBackground(item.background);
				title.setText(item.title);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				title.setTextColor(item.titleColor);
				final int index = i;
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes the row before reporting the click.
						scrollTo(0, 0);
						if (mListener != null) {
							mListener.onMenuItemClick(position, SwipeRow.this.menu, index);
						}
					}
				});
				menuView.addView(title, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				width += item.width;
			}
			// Sum of item widths; 0 when the creator added nothing, which stops swiping on this
			// row.
			menuWidth = width;
			addView(menuView);
			setContent(content);
		}

		void setContent(View view) {
			if (content != null) {
				removeView(content);
			}
			content = view;
			// Index 0 keeps the content before the menu in child order.
			addView(view, 0);
		}

		void slide(int x) {
			// Clamped so the row never scrolls left of its start or past the full menu.
			scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			// The content gets the row's full width exactly and its own height rule, wrap content
			// if it has no layout params.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int height = content.getMeasuredHeight();
			// The menu takes its summed width and the content's height so its buttons fill the
			// row's height.
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(0, 0, width, b - t);
			// The menu sits just past the right edge, off screen until the row scrolls.
			menuView.layout(width, 0, width + menuWidth, b - t);
		}
	}

	/** 把每行包成SwipeRow, 其余都交给原适配器 */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter inner;

		MenuAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled SwipeRow hands its inner view back to the wrapped adapter for reuse.
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
			View content = inner.getView(position, row == null ? null : row.content, parent);
			if (row == null) {
				SwipeMenu menu = new SwipeMenu();
				// The creator runs once per new row; reused rows keep their first menu.
				if (mCreator != null) {
					mCreator.create(menu);
				}
				row = new SwipeRow(content, menu);
			} else if (content != row.content) {
				// The wrapped adapter returned a different view, so it replaces the old one.
				row.setContent(content);
			}
			row.position = position;
			// Recycled rows come back closed.
			row.scrollTo(0, 0);
			return row;
		}

		/**
		 * Everything other than getView is passed straight to the wrapped adapter, so counts, ids
		 * and view types are unchanged.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return inner.isEmpty();
		}
	}
}
