/*
 * Supplies images for Html.fromHtml. Each <img> gets a zero-size placeholder at once, and a
 * separate AsyncTask downloads the picture and then fills the placeholder in. The placeholder is a
 * LevelListDrawable whose level 0 is transparent. On success the bitmap becomes level 1, the
 * bounds are set and the TextView is refreshed. A failed download leaves the zero-size
 * placeholder, so the image takes no space.
 */
package com.zalnetor.wldm.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * 详情HTML中的&lt;img&gt;：先给一个空占位，后台下载图片后按宽度等比缩放放入占位，再刷新TextView
 */
public class DetailImageUtil implements Html.ImageGetter {

	private Context context;
	private TextView textView;
	private int width;

	public DetailImageUtil(Context context, TextView textView, int width) {
		this.context = context;
		this.textView = textView;
		this.width = width;
	}

	@Override
	public Drawable getDrawable(String source) {
		LevelListDrawable drawable = new LevelListDrawable();
		drawable.addLevel(0, 0, new ColorDrawable(0));
		drawable.setBounds(0, 0, 0, 0);
		new LoadTask(drawable).execute(source);
		return drawable;
	}

	/** 下载一张图片，完成后放进占位并刷新文字 */
	private class LoadTask extends AsyncTask<String, Void, Bitmap> {
		private LevelListDrawable drawable;

		LoadTask(LevelListDrawable drawable) {
			this.drawable = drawable;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			InputStream in = null;
			try {
				in = new URL(params[0]).openStream();
				return BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null || bitmap.getWidth() == 0) {
				return;
			}
			int w = width > 0 ? width : bitmap.getWidth();
			// Keeps the aspect ratio at the target width: a 300x200 bitmap with width 600 gets
			// height 400. A width of 0 or less keeps the natural size, and the long product avoids
			// int overflow.
			int h = (int) ((long) bitmap.getHeight() * w / bitmap.getWidth());
			drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
			drawable.setBounds(0, 0, w, h);
			drawable.setLevel(1);
			// 重新设置文字，让布局按图片的新尺寸重排
			textView.setText(textView.getText());
		}
	}
}
