/*
 * Lays out its child views as a stack of cards. viewList holds them top first, the reverse of
 * child order, and each depth has its own offset, tilt and scale. startInAnim brings the cards in,
 * and onClickFade flies the top card off. moveToBottom then puts that card last in both viewList
 * and child order and animates every card to its new depth. The animating flag blocks a new
 * fly-out until the previous one has ended.
 */
package com.zalnetor.wldm.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 叠放的图片卡片: 最上面的一张向左或向右飞出并淡出, 然后放到最底下, 其余卡片依次上移
 */
public class ImageSlidePanel extends FrameLayout {

	private static final int DURATION = 300;
	/** 卡片从上到下排列, 第0张在最上面(最后一个子控件) */
	private List<View> viewList = new ArrayList<View>();
	private boolean animating;
	private float offset;

	public ImageSlidePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8dp in pixels; each deeper card sits this much higher.
		offset = 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViewList();
	}

	/**
	 * 重新读取子控件(移除多余的卡片后调用)并摆好叠放的位置
	 */
	public void initViewList() {
		viewList.clear();
		for (int i = getChildCount() - 1; i >= 0; i--) {
			viewList.add(getChildAt(i));
		}
		for (int i = 0; i < viewList.size(); i++) {
			View card = viewList.get(i);
			// Resetting translationX and alpha snaps back any card left mid-animation.
			card.setTranslationX(0);
			card.setTranslationY(getCardY(i));
			card.setRotation(getCardRotation(i));
			card.setScaleX(getCardScale(i));
			card.setScaleY(getCardScale(i));
			card.setAlpha(1f);
		}
	}

	/**
	 * 入场动画: 显示面板, 卡片从下方依次升到叠放位置
	 */
	public void startInAnim() {
		setVisibility(View.VISIBLE);
		int count = viewList.size();
		for (int i = 0; i < count; i++) {
			View card = viewList.get(i);
			// Deeper cards start earlier: with three cards the delays are 160, 80 and 0 ms for
			// depths 0, 1 and 2.
			card.setAlpha(0f);
			// Each card starts half the panel height below its place; before layout the height is
			// 0, so the cards only fade in.
			card.setTranslationY(getCardY(i) + getHeight() / 2f);
			// 底下的卡片先到
			card.animate().alpha(1f).translationY(getCardY(i))
					.setStartDelay((count - 1 - i) * 80).setDuration(DURATION)
					.setListener(null).start();
		}
	}

	/**
	 * 最上面的卡片飞出
	 * 
	 * @param dir
	 *            -1向左, 1向右
	 */
	public void onClickFade(int dir) {
		if (animating || viewList.isEmpty()) {
			return;
		}
		animating = true;
		final View top = viewList.get(0);
		top.animate().translationX(dir * getWidth()).rotation(dir * 30f)
				.alpha(0f).setStartDelay(0).setDuration(DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Each view reuses the one animator returned by animate(), so every
						// animation chain here sets its own listener, null when none is wanted, to
						// stop an earlier callback from firing again.
						top.animate().setListener(null);
						moveToBottom(top);
						animating = false;
					}
				}).start();
	}

	/**
	 * 飞出的卡片放到最底下, 其余卡片上移一层
	 */
	private void moveToBottom(View top) {
		viewList.remove(top);
		viewList.add(top);
		removeView(top);
		// Index 0 is drawn first, so the card now appears beneath the others.
		addView(top, 0);
		int last = viewList.size() - 1;
		top.setTranslationX(0);
		top.setTranslationY(getCardY(last));
		top.setRotation(getCardRotation(last));
		top.setScaleX(getCardScale(last));
		top.setScaleY(getCardScale(last));
		top.animate().alpha(1f).setStartDelay(0).setDuration(DURATION).setListener(null).start();
		for (int i = 0; i < last; i++) {
			viewList.get(i).animate().translationY(getCardY(i))
					.rotation(getCardRotation(i)).scaleX(getCardScale(i))
					.scaleY(getCardScale(i)).setStartDelay(0)
					.setDuration(DURATION).setListener(null).start();
		}
	}

	/** 越往下的卡片越靠上露出一点 */
	private float getCardY(int depth) {
		return -depth * offset;
	}

	/** 下面的卡片左右交替倾斜 */
	private float getCardRotation(int depth) {
		// Depth 0 is flat, 1 tilts -2 degrees, 2 tilts 4 and 3 tilts -6.
		return depth % 2 == 0 ? depth * 2f : -depth * 2f;
	}

	private float getCardScale(int depth) {
		// Depth 1 scales to 0.96 and depth 2 to 0.92.
		return 1f - depth * 0.04f;
	}
}
