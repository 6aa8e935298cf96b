/*
 * Static helpers that show remote images with Universal Image Loader and show or hide the soft
 * keyboard. Both showImage overloads share one lazily initialised ImageLoader and one cached
 * options object. The ImageView overload sets the image itself, and the View overload sets it as
 * the background through BackgroundAware.
 */
package com.zalnetor.wldm.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * 控件工具: 网络图片显示(Universal Image Loader)和软键盘的显示/隐藏
 */
public class ViewUtils {

	/**
	 * Built on first use and then shared by every image request, with memory and disk caching
	 * turned on.
	 */
	private static DisplayImageOptions options;

	/**
	 * 把网络图片显示到ImageView中; url为null或空时控件保持原样
	 */
	public static void showImage(ImageView imageView, String url) {
		if (imageView == null || url == null || url.length() == 0) {
			return;
		}
		// Loading is asynchronous, so the call returns before the image appears.
		getLoader(imageView.getContext()).displayImage(url, imageView, getOptions());
	}

	/**
	 * 把网络图片设为任意控件的背景; url为null或空时控件保持原样
	 */
	public static void showImage(View view, String url) {
		// The argument's static type picks the overload: a View variable holding an ImageView
		// comes here and gets the image as its background.
		if (view == null || url == null || url.length() == 0) {
			return;
		}
		getLoader(view.getContext()).displayImage(url, new BackgroundAware(view), getOptions());
	}

	/**
	 * 显示软键盘
	 */
	public static void ShowKeywords(Context context, EditText editText) {
		// Focus comes first so the keyboard attaches to this field.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
			// show it.
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hiddieKeywords(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Uses the field's window token; a field that is not attached to a window has none,
			// and nothing is hidden.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 尚未初始化时用默认配置初始化ImageLoader
	 */
	private static ImageLoader getLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		// Initialised with the application context, so the shared loader keeps no reference to the
		// caller's activity; later calls reuse the first configuration.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	private static DisplayImageOptions getOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).build();
		}
		return options;
	}

	/**
	 * 把加载好的图片设为控件背景
	 */
	private static class BackgroundAware extends ViewAware {

		BackgroundAware(View view) {
			super(view);
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View view) {
			// Loaded drawables and bitmaps both become the view's background and replace any
			// background it had.
			view.setBackground(drawable);
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
