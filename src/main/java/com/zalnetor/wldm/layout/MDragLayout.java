/*
 * Lets the second child slide right over the first by up to 60% of the layout's width, using
 * ViewDragHelper for touch tracking and settling. Each position change goes through contentLeft
 * and dispatchDrag, which derives the Close, Draging or Open status and reports progress and
 * transitions to the listener. The content offset is reapplied after each layout so an open menu
 * stays open across a relayout.
 */
package com.zalnetor.wldm.layout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: 第一个子View是左侧菜单, 第二个是内容(MLinearLayout). 向右拖动内容打开菜单,
 * 松手时按速度或位置(超过可拖距离的三成)打开或关闭.
 */
public class MDragLayout extends FrameLayout {

	public enum Status {
		Draging, Open, Close
	}

	public interface OnLayoutDragingListener {
		void onOpen();

		void onDraging(float percent);

		void onClose();
	}

	private final ViewDragHelper dragHelper;
	private OnLayoutDragingListener listener;
	private Status status = Status.Close;
	/** 内容左边的位置, 重新布局时保持 */
	private int contentLeft;
	/** 内容可向右拖动的距离 */
	private int range;

	public MDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Any child may be grabbed, the menu included.
				return true;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return range;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// 菜单本身不动, 拖菜单时由onViewPositionChanged移动内容
				return child == content() ? clamp(left) : 0;
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				if (changedView != content()) {
					// Dragging a child other than the content shifts the content by the reported
					// dx instead, kept within 0..range.
					moveContentTo(clamp(content().getLeft() + dx));
				} else {
					contentLeft = left;
				}
				dispatchDrag();
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// A rightward fling opens and a leftward one closes; with no speed the position
				// decides. Example: width 1000 gives range 600, so a stop at 200 passes the 180
				// threshold and opens.
				if (xvel > 0 || (xvel == 0 && contentLeft > range * 0.3f)) {
					slideTo(range);
				} else {
					slideTo(0);
				}
			}
		});
	}

	public void setOnLayoutDragingListener(OnLayoutDragingListener listener) {
		this.listener = listener;
	}

	public Status getStatus() {
		return status;
	}

	/** 关闭菜单 */
	public void close() {
		slideTo(0);
	}

	private View content() {
		// Needs at least two children; the content is the second.
		return getChildAt(1);
	}

	private int clamp(int left) {
		return Math.max(0, Math.min(range, left));
	}

	private void moveContentTo(int left) {
		content().offsetLeftAndRight(left - content().getLeft());
		contentLeft = left;
	}

	private void slideTo(int left) {
		// smoothSlideViewTo returns true when movement is still needed; the settle runnable then
		// advances it frame by frame. Otherwise the content is already there and is placed
		// directly.
		if (dragHelper.smoothSlideViewTo(content(), left, 0)) {
			ViewCompat.postOnAnimation(this, settle);
		} else {
			moveContentTo(left);
			dispatchDrag();
		}
	}

	/** 按内容位置更新状态并回调 */
	private void dispatchDrag() {
		Status old = status;
		// Status is updated even with no listener, so getStatus stays correct.
		status = contentLeft == 0 ? Status.Close : contentLeft == range ? Status.Open : Status.Draging;
		if (listener == null) {
			return;
		}
		// Progress from 0 to 1 on every call; range is 0 before the first layout, so the guard
		// avoids dividing by zero.
		listener.onDraging(range == 0 ? 0 : contentLeft / (float) range);
		// onOpen and onClose fire only on a change of status, not on each step.
		if (status != old && status == Status.Open) {
			listener.onOpen();
		} else if (status != old && status == Status.Close) {
			listener.onClose();
		}
	}

	/** 逐帧推进滑动动画 */
	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			if (dragHelper.continueSettling(true)) {
				ViewCompat.postOnAnimation(MDragLayout.this, this);
			}
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		// Returning true keeps move and up events coming to the drag helper.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Example: a 1080px wide layout allows 648px of travel.
		range = (int) ((right - left) * 0.6f);
		if (getChildCount() > 1) {
			contentLeft = clamp(contentLeft);
			// super.onLayout put the content back at its normal place; adding the saved offset
			// restores it, clamped in case the width shrank.
			content().offsetLeftAndRight(contentLeft);
		}
	}
}
