/*
 * Copies each frame and its duration from the given AnimationDrawable into itself. When started,
 * it schedules onAnimationEnd after the sum of all frame durations, so subclasses learn when one
 * pass has played. The source drawable is kept in ad, and the duration sum and recycleAll both
 * read frames from it. The copied frames are the same Drawable objects, so recycling them affects
 * both drawables.
 */
package com.zalnetor.wldm.common.view.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

/**
 * 通过此类获得所有间隔的总播放时间，并在播放结束后回调 onAnimationEnd
 */
abstract public class AnimationDrawableHandler extends AnimationDrawable {
	Context context;
	AnimationDrawable ad;
	Handler finishHandler;

	public AnimationDrawableHandler(AnimationDrawable ad, Context context) {
		int i;
		int total = 0;
		for (i = 0; i < ad.getNumberOfFrames(); i++) {
			total++;
			this.addFrame(ad.getFrame(i), ad.getDuration(i));
		}
		System.out.println("帧" + total);
		this.ad = ad;
	}

	@Override
	public void start() {
		super.start();
		// The Handler binds to the calling thread's Looper, so start must be called on a thread
		// that has one, such as the main thread.
		finishHandler = new Handler();
		finishHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				onAnimationEnd();

			}
		}, getAnimationDuration());
	}

	public int getAnimationDuration() {
		int i;
		int totalDuration = 0;
		for (i = 0; i < ad.getNumberOfFrames(); i++) {
			totalDuration = totalDuration + ad.getDuration(i);
		}

		System.out.println("动画的持续时间" + totalDuration);
		return totalDuration;
	}

	/**
	 * 回收资源
	 */
	public void recycleAll() {

		int i;
		int recycle = 0;
		for (i = 0; i < ad.getNumberOfFrames(); i++) {

			Drawable frame = ad.getFrame(i);

			if (frame instanceof BitmapDrawable) {
				try {
					if (((BitmapDrawable) frame).getBitmap() != null) {
						((BitmapDrawable) frame).getBitmap().recycle();
					} else {
						System.out.println("为空了");
					}
				} catch (Exception e) {

					System.out.println("回收异常");
				}

			} else {
				System.out.println("不相同");
			}

			frame.setCallback(null);
			recycle++;
		}
		System.out.println("recycleAll" + recycle);
	}

	abstract public void onAnimationEnd();
}
