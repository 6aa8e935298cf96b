/*
 * A LinearLayout that, while its linked MDragLayout is not in the Close state, intercepts and
 * consumes every touch, closing the drag layout on lift; otherwise touches flow normally.
 * setDragLayout must run before any touch arrives, since both handlers read dl.
 */
package com.zalnetor.wldm.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 放在MDragLayout上的View, MDragLayout未关闭时拦截触摸事件, 抬起时关闭它.
 */
public class MLinearLayout extends LinearLayout {

	private MDragLayout dl;

	public MLinearLayout(Context context) {
		super(context);
	}

	public MLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public void setDragLayout(MDragLayout dl) {
		this.dl = dl;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dl.getStatus() != MDragLayout.Status.Close) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (dl.getStatus() != MDragLayout.Status.Close) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dl.close();
			}

			// Consuming DOWN and MOVE too keeps the gesture here, so the later UP reaches this
			// view.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
