/*
 * Builds the header or footer row shown while pulling: an optional image or a small spinner, a
 * main label and a hidden sub-label, side by side. The owner switches it between three looks with
 * pull, release and refreshing, each going through show, which sets the spinner, image and label
 * together. The label setters only store text; it appears at the next state call.
 */
package com.zalnetor.wldm.common.view.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.common.view.pulltorefresh.ILoadingLayout;

/**
 * 头部/底部的加载布局: 图片或进度圈, 提示文字和最后更新时间. 高度由PullToRefreshBase随拉动改变.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final ImageView mImage;
	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final TextView mSubLabel;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	/**
	 * @param start true为头部(下拉), false为底部(上拉)
	 */
	public LoadingLayout(Context context, boolean start) {
		super(context);
		setGravity(Gravity.CENTER);
		mImage = new ImageView(context);
		// Small spinner, shown only in the refreshing state and otherwise removed from layout.
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		// 8dp converted to pixels, e.g. 16px at density 2, as side padding between the icon and
		// the text block.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		texts.setPadding(pad, 0, pad, 0);
		mLabel = new TextView(context);
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mSubLabel = new TextView(context);
		mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		// Stays gone until setLastUpdatedLabel receives non-empty text.
		mSubLabel.setVisibility(GONE);
		texts.addView(mLabel);
		texts.addView(mSubLabel);
		addView(mImage);
		addView(mProgress);
		addView(texts);
		// start picks header or footer wording for the pull and release prompts; the refreshing
		// text is the same for both.
		mPullLabel = context.getString(start ? R.string.ptr_pull_start : R.string.ptr_pull_end);
		mReleaseLabel = context.getString(start ? R.string.ptr_release_start : R.string.ptr_release_end);
		mRefreshingLabel = context.getString(R.string.ptr_refreshing);
		// Sets the initial look; the image starts hidden because no drawable has been set yet.
		pull();
	}

	/** 拉动中(未到阈值), 也是复位后的样子 */
	public void pull() {
		show(false, mPullLabel);
	}

	/** 已过阈值, 松开即刷新 */
	public void release() {
		show(false, mReleaseLabel);
	}

	/** 刷新中 */
	public void refreshing() {
		show(true, mRefreshingLabel);
	}

	private void show(boolean busy, CharSequence label) {
		// The spinner replaces the image: the image shows only when not busy and a drawable
		// exists.
		mProgress.setVisibility(busy ? VISIBLE : GONE);
		mImage.setVisibility(busy || mImage.getDrawable() == null ? GONE : VISIBLE);
		mLabel.setText(label);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// Only stored; the visible label changes at the next pull() call, not now. The other label
		// setters behave the same way.
		mPullLabel = pullLabel;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
		// Applies the same rule as show, so a drawable set while refreshing stays hidden until the
		// next pull or release state.
		mImage.setVisibility(drawable == null || mProgress.getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		mSubLabel.setTypeface(tf);
	}
}
