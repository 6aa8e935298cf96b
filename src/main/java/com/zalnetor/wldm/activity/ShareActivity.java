/*
 * Shows four share buttons that fly in from off-screen corners, and sends each click either to a
 * social-share dialog or to the clipboard. initUI sets up pre-draw listeners that push share0,
 * share1, share4 and share5 off-screen before the first frame, then posts moveInAnim to slide them
 * back to their layout positions. A tap on the parent layout or the back key goes through back(),
 * which plays moveOutAnim to the same offsets and finishes the activity when that animation ends.
 * The static showShare builds an OnekeyShare request from string resources for a named platform,
 * so other screens can call it with any Context.
 */
package com.zalnetor.wldm.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.sharesdk.onekeyshare.OnekeyShare;
import com.sharesdk.onekeyshare.OnekeyShareTheme;
import com.zalnetor.wldm.R;

/**
 * 社交分享
 */
public class ShareActivity extends Activity implements View.OnClickListener {
	// button动画执行时间
	private static final int ANIM_TIME = 500;
	/**
	 * share0, share1, share4 and share5 are animated in and out; share2 and share3 only receive
	 * clicks and never move.
	 */
	private TextView share0,share1,share2,share3,share4,share5;
	private ViewGroup rootView;
	private Context context;
	// 二维码
	private TextView tvCode = null;

	/**
	 * Cached screen width in pixels; zero means not yet measured, and getScreenWidth uses that as
	 * its signal to query the display.
	 */
	private int screenWidth = 0;

	// 动画插值器
	private OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestFeature has to run before any content is added to the window, so it comes before
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		context = this;
		// Measured before initUI because the pre-draw listeners read screenWidth to place the
		// buttons off-screen.
		screenWidth = getScreenWidth(context);
		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		share0 = (TextView) findViewById(R.id.share0);
		share1 = (TextView) findViewById(R.id.share1);
		share2 = (TextView) findViewById(R.id.share2);
		share4 = (TextView) findViewById(R.id.share4);
		share5 = (TextView) findViewById(R.id.share5);
		share3 = (TextView) findViewById(R.id.share3);
		share0.setOnClickListener(this);
		share1.setOnClickListener(this);
		share4.setOnClickListener(this);
		share5.setOnClickListener(this);
		share2.setOnClickListener(this);
		share3.setOnClickListener(this);
		findViewById(R.id.parent).setOnClickListener(this);
		rootView = (ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content);

		// 在首次绘制前把buttonitem平移到屏幕两侧位置,
		// 之后由进入动画依次平移到目的地位置
		share0.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// Removing the listener first makes the offset apply only at the first
						// draw; left attached, every redraw would snap the button back off-screen
						// during the entry animation.
						share0.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						share0.setTranslationX(-screenWidth / 2);
						share0.setTranslationY(-share0.getHeight() * 2);
						// Returning false cancels this draw pass, so the button is never drawn at
						// its layout position first. For example, on a 1080-px-wide screen with a
						// 100-px-tall share0, share0 starts 540 px left of and 200 px above its
						// place.
						return false;
					}
				});

		share1.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						share1.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						share1.setTranslationX(screenWidth / 2);
						// All four vertical offsets use share0's height, so every button travels
						// the same vertical distance even if the heights differ.
						share1.setTranslationY(-share0.getHeight() * 2);
						return false;
					}
				});
		
		share4.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						share4.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						share4.setTranslationX(-screenWidth / 2);
						// A positive Y pushes the button down, so share4 starts at the lower left
						// and share5 at the lower right.
						share4.setTranslationY(share0.getHeight() * 2);
						return false;
					}
				});
		
		share5.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						share5.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						share5.setTranslationX(screenWidth / 2);
						share5.setTranslationY(share0.getHeight() * 2);
						return false;
					}
				});
		
		// 执行进入动画
		share0.post(new Runnable() {

			@Override
			public void run() {
				// The post defers the entry animation until after onCreate returns. Each animator
				// targets translation 0, which is the layout position.
				moveInAnim(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parent:
			back();
			break;
		case R.id.share0:// 微信好友
			// Every platform button passes true, so the share is not silent and the edit page
			// opens; the string is the platform name handed to setPlatform.
			ShareActivity.showShare(context, "Wechat", true);
			break;
		case R.id.share1:  // 朋友圈
			ShareActivity.showShare(context, "WechatMoments", true);
			break;
		case R.id.share2:// 手机QQ
			ShareActivity.showShare(context, "QQ", true);
			break;
		case R.id.share3://QQ空间
			ShareActivity.showShare(context, "QZone", true);
			break;
		case R.id.share4:// 新浪微博
			ShareActivity.showShare(context, "SinaWeibo", true);
			break;
		case R.id.share5:// 复制邀请码
			// share5 does not open the share dialog; it copies the shared link to the clipboard
			// instead.
			copyToClipBoard();
			break;
		default:
			break;
		}
	}

	/**
	 * 平移进入动画
	 * 
	 * @param isHideCode
	 *            是否隐藏二维码
	 */
	private void moveInAnim(boolean isHideCode) {
		// buttonitem动画
		ObjectAnimator friendAnimatorX = ObjectAnimator.ofFloat(share0,
				"TranslationX", 0);
		// Each animator gives only an end value of 0, so it starts from the view's current
		// translation, which on entry is the offset set before the first draw.
		ObjectAnimator friendAnimatorY = ObjectAnimator.ofFloat(share0,
				"TranslationY", 0);
		
		ObjectAnimator timelineAnimatorX = ObjectAnimator.ofFloat(share1,
				"TranslationX", 0);
		ObjectAnimator timelineAnimatorY = ObjectAnimator.ofFloat(share1,
				"TranslationY", 0);
		
		ObjectAnimator qrcodeAnimatorX = ObjectAnimator.ofFloat(share4,
				"TranslationX", 0);
		ObjectAnimator qrcodeAnimatorY = ObjectAnimator.ofFloat(share4,
				"TranslationY", 0);
		
		ObjectAnimator copyAnimatorX = ObjectAnimator.ofFloat(share5,
				"TranslationX", 0);
		ObjectAnimator copyAnimatorY = ObjectAnimator.ofFloat(share5,
				"TranslationY", 0);
		
		AnimatorSet set = new AnimatorSet();
		// The set-wide duration applies to every child animator, so all axes land together after
		// 500 ms.
		set.setDuration(ANIM_TIME);

		// 是否隐藏二维码
		if (isHideCode) {
			// Shrinks tvCode to a tenth of its size while the buttons return. The end listener
			// then makes it INVISIBLE, so isShown() in back() reports false afterwards.
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(tvCode,
					"ScaleX", 0.1f);
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(tvCode,
					"ScaleY", 0.1f);
			// 在动画执行完成之后泽隐藏二维码界面
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					tvCode.setVisibility(View.INVISIBLE);
				}
			});

			set.playTogether(friendAnimatorX, friendAnimatorY,
					timelineAnimatorX, timelineAnimatorY,
					qrcodeAnimatorX, qrcodeAnimatorY,copyAnimatorX,copyAnimatorY,
					animatorX, animatorY);
		} else {
			set.playTogether(friendAnimatorX, friendAnimatorY,
					timelineAnimatorX, timelineAnimatorY,
					qrcodeAnimatorX, qrcodeAnimatorY,copyAnimatorX,copyAnimatorY);
		}

		set.start();
	}

	/**
	 * 平移退出动画
	 * 
	 * @param isFinishActivity
	 *            动画执行完成之后是否关闭Activity
	 * @param isShowCode
	 *            是否同时显示二维码界面
	 */
	private void moveOutAnim(final boolean isFinishActivity, boolean isShowCode) {
		ObjectAnimator friendAnimatorX = ObjectAnimator.ofFloat(share0,
				"TranslationX", -screenWidth / 2);
		ObjectAnimator friendAnimatorY = ObjectAnimator.ofFloat(share0,
				"TranslationY", -share0.getHeight() * 2);
		
		ObjectAnimator timelineAnimatorX = ObjectAnimator.ofFloat(share1,
				"TranslationX", screenWidth / 2);
		ObjectAnimator timelineAnimatorY = ObjectAnimator.ofFloat(share1,
				"TranslationY", -share0.getHeight() * 2);
		
		ObjectAnimator qrcodeAnimatorX = ObjectAnimator.ofFloat(share4,
				"TranslationX", -screenWidth / 2);
		ObjectAnimator qrcodeAnimatorY = ObjectAnimator.ofFloat(share4,
				"TranslationY", share0.getHeight() * 2);
		
		ObjectAnimator copyAnimatorX = ObjectAnimator.ofFloat(share5,
				"TranslationX", screenWidth / 2);
		ObjectAnimator copyAnimatorY = ObjectAnimator.ofFloat(share5,
				"TranslationY", share0.getHeight() * 2);
		
		AnimatorSet set = new AnimatorSet();
		set.setDuration(ANIM_TIME);

		// 是否显示二维码
		if (isShowCode) {
			ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(tvCode,
					"ScaleX", 1.0f);
			ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(tvCode,
					"ScaleY", 1.0f);
			// 显示二维码动画添加overshoot插值器
			animatorScaleX.setInterpolator(overshootInterpolator);
			animatorScaleY.setInterpolator(overshootInterpolator);
			set.playTogether(friendAnimatorX, friendAnimatorY,
					timelineAnimatorX, timelineAnimatorY,
					qrcodeAnimatorX, qrcodeAnimatorY,copyAnimatorX,copyAnimatorY,
					animatorScaleX, animatorScaleY);
		} else {
			set.playTogether(friendAnimatorX, friendAnimatorY,
					timelineAnimatorX, timelineAnimatorY,
					qrcodeAnimatorX, qrcodeAnimatorY,copyAnimatorX,copyAnimatorY);
		}

		// 退出动画执行完成之后关闭Activity
		if (isFinishActivity) {
			// The listener is added only when finishing; without it the buttons stay off-screen
			// and the activity remains open.
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// overridePendingTransition(0, 0) after finish turns off the default window
					// exit animation, since the buttons have already animated out.
					ShareActivity.this.finish();
					// Activity关闭的时候去除动画效果
					ShareActivity.this.overridePendingTransition(0, 0);
				}
			});
		}
		set.start();
	}
	
	
	/**
	 * Copies the share0 string as plain text labelled "Copied Text", then toasts the share4
	 * string. showShare uses the same share0 string as its title, site and page URL.
	 */
	private void copyToClipBoard(){
		ClipboardManager myClipboard;
		myClipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData myClip;
		String text  = context.getResources().getString(R.string.share0);

		myClip = ClipData.newPlainText("Copied Text", text);
		myClipboard.setPrimaryClip(myClip);
		Toast.makeText(context, context.getResources().getString(R.string.share4), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 返回
	 */
	private void back() {
		// While tvCode is shown, back only shrinks it and keeps the activity open; otherwise the
		// buttons slide out and the activity finishes.
		if (tvCode != null && tvCode.isShown()) {
			// 隐藏二维码
			moveInAnim(true);
		} else {
			// 平移退出动画
			// 关闭Activity
			moveOutAnim(true, false);
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the system's immediate finish is replaced by the animated path
		// in back().
		back();
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 *            上下文
	 * @return 屏幕宽度
	 */
	private int getScreenWidth(Context context) {
		// WindowManager is queried only while the cached value is zero; later calls return the
		// stored width.
		if (screenWidth == 0) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			// Display.getSize reports the size available to the app in pixels, which can leave out
			// system bars.
			display.getSize(size);
			screenWidth = size.x;
		}
		return screenWidth;
	}

    /** 
     * 分享
     * @param context
     * @param platformToShare 
     * @param showContentEdit
     */ 
    public static void showShare(Context context, String platformToShare,boolean showContentEdit) {
		// A new request is built on every call, so settings from earlier shares never carry over.
		OnekeyShare oks = new OnekeyShare();
		// 快捷分享项目开关
		oks.setSilent(!showContentEdit);
		// A null platform leaves the platform unset instead of passing null to OnekeyShare.
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
   		oks.setTheme(OnekeyShareTheme.CLASSIC);
  		// 令编辑页面显示为Dialog模式
 		oks.setDialogMode();  		
 		// 在自动授权时可以禁用SSO方式
 		oks.disableSSOWhenAuthorize();	
 		// Title, text, site name and URLs all come from string resources, so the shared content
 		// can be changed without code edits.
 		oks.setTitle(context.getResources().getString(R.string.share3));		
 		oks.setTitleUrl(context.getResources().getString(R.string.share0));	
		// text是分享文本，所有平台都需要这个字段
		oks.setText(context.getResources().getString(R.string.share2));
    	// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(context.getResources().getString(R.string.common1));		
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(context.getResources().getString(R.string.share0));
		oks.setShareFromQQAuthSupport(false);
		// Both branches set the same image URL; the only difference is that SinaWeibo gets no
		// setUrl call.
		if ("SinaWeibo".equals(platformToShare)) {
			// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-in支持此字段
			oks.setImageUrl(context.getResources().getString(R.string.share1));
		}else {
			// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-in支持此字段
			oks.setImageUrl(context.getResources().getString(R.string.share1));
			oks.setUrl(context.getResources().getString(R.string.share0));
		}
		// 启动分享GUI
		oks.show(context);
	}

}
