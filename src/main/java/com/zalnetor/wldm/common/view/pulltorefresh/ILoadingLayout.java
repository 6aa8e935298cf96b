package com.zalnetor.wldm.common.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for the labels, image and font shown by a pull-to-refresh loading layout.
 */
public interface ILoadingLayout {
	void setPullLabel(final CharSequence pullLabel);

	/**
	 * 设置最后一次更新标记
	 * 
	 * @param releaseLabel
	 */
	void setLastUpdatedLabel(final CharSequence releaseLabel);

	/**
	 * 设置显示的加载图片
	 */
	void setLoadingDrawable(final Drawable drawable);

	/**
	 * 设置释放标签值
	 * 
	 * @param releaseLabel
	 */
	void setReleaseLabel(final CharSequence releaseLabel);

	/**
	 * 设置刷新标签值
	 * 
	 * @param refreshingLabel
	 */
	void setRefreshingLabel(final CharSequence refreshingLabel);

	/**
	 * 设置文本字体
	 * 
	 * @param tf
	 */
	void setTextTypeface(final Typeface tf);

}
