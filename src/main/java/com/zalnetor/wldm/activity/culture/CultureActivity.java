/*
 * Shows one culture lamp's detail screen: the id from the launching intent drives a detail request
 * whose reply fills in the name, the praise and tread counts and up to five photos in the slide
 * panel. Whether or not the reply carries data, setData then schedules the panel's entry animation
 * and the bar animations for 1200 ms later. Praise and tread taps raise the local count first and
 * send the new total. The shared callback keeps or undoes that count depending on the server flag.
 * The detail text opens in CultureDialogActivity, whose returned counts replace the ones shown
 * here.
 */
package com.zalnetor.wldm.activity.culture;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.activity.ShareActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.AntiAliasTextView;
import com.zalnetor.wldm.common.util.ImageSlidePanel;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.MViewPagerView;
import com.zalnetor.wldm.common.view.ViewUtils;

import java.util.List;

/**
 * 文化灯详情
 */
public class CultureActivity extends BaseActivity {

	private ImageView bottomShake,leftShake,rightShake;//向左向右，向上三根闪烁的柱子
	private View leftClickArea,rightClickArea;//左右点击区域
	private ImageSlidePanel slidePanel;
	private MViewPagerView mPagerView;
	/**
	 * Five fixed slots, one per photo view in the layout; setData fills one slot per photo and
	 * removes the unused ones from the panel.
	 */
	private AntiAliasTextView antiAliasTextViews[]=new AntiAliasTextView[5];
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private Drawable drawable;
	private int width;
	private TextView culture2,culture9,culture10;
	private String detail;
	/**
	 * praise and tread mirror the numbers shown in culture10 and culture9; lightId comes from the
	 * intent extra and is 0 when the extra is absent.
	 */
	private int praise,tread,lightId;
	private ObjectAnimator bottomAnim;//无限循环的柱子动画，离开时取消
	
	/**
	 * Request tags passed to HttpRequestHelper and read back through response.getWhat(), so one
	 * callback can route each reply; detailResult is the request code for the dialog screen.
	 */
	private static final int getAppLightById=1;
	private static final int updateAppLightPraise=2;	
	private static final int updateAppLightTread=3;	
	private static final int detailResult=16;
	
	
	/**
	 * 延迟结束后展示ImageSlidePanel并启动柱子的动画
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.what is not checked, so any message sent to this handler starts the entry and
			// bar animations.
			slidePanel.startInAnim();
			initAnimations();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cultural);
		ActivityManagers.getInstance().addActivity(this);
		// Runs on every creation and configures the shared ImageLoader singleton before any photo
		// is requested.
		initImageLoader(getApplicationContext());
		width=getWindowManager().getDefaultDisplay().getWidth();
		initView();
		initData();
	}

	
	/**
	 * 初始化控件
	 */
	private void initView(){
		leftShake = (ImageView) findViewById(R.id.culture4);
		rightShake = (ImageView) findViewById(R.id.culture5);
		bottomShake = (ImageView) findViewById(R.id.culture6);
		
		leftClickArea=findViewById(R.id.culture7);
		rightClickArea=findViewById(R.id.culture8);
		slidePanel=(ImageSlidePanel) findViewById(R.id.culture3);
		antiAliasTextViews[0]=(AntiAliasTextView) findViewById(R.id.culture11);
		antiAliasTextViews[1]=(AntiAliasTextView) findViewById(R.id.culture12);
		antiAliasTextViews[2]=(AntiAliasTextView) findViewById(R.id.culture13);
		antiAliasTextViews[3]=(AntiAliasTextView) findViewById(R.id.culture14);
		antiAliasTextViews[4]=(AntiAliasTextView) findViewById(R.id.culture15);
		
		culture2=(TextView) findViewById(R.id.culture2);
		culture10=(TextView) findViewById(R.id.culture10);
		culture9=(TextView) findViewById(R.id.culture9);
	}
		
	
	/**
	 * 初始化柱子的摇晃动画
	 */
	private void initAnimations() {
		Animation leftAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.left_shake);
		Animation rightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_shake);
		// A tension of 3 makes the side bars swing past their end position before they settle.
		leftAnim.setInterpolator(new OvershootInterpolator(3f));
		rightAnim.setInterpolator(new OvershootInterpolator(3f));
		
		leftShake.startAnimation(leftAnim);
		rightShake.startAnimation(rightAnim);

		// used for below to control animation
		Keyframe kf0, kf1, kf9;
		// 上下位移
		kf0 = Keyframe.ofFloat(0f, 0);
		// The bar rises 70 px during the first 60% of the 1500 ms cycle (900 ms) and holds there.
		// Its alpha stays 1 until 40% (600 ms) and falls to 0 by 60%; RESTART then snaps it back
		// for the next loop.
		kf1 = Keyframe.ofFloat(0.6f, -70f);
		kf9 = Keyframe.ofFloat(1f, -70f);

		PropertyValuesHolder pvhTranslateY = PropertyValuesHolder.ofKeyframe(
				View.TRANSLATION_Y, kf0, kf1, kf9);

		// 透明度
		kf0 = Keyframe.ofFloat(0f, 1f);
		kf1 = Keyframe.ofFloat(0.4f, 1f);
		kf9 = Keyframe.ofFloat(0.6f, 0f);

		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe(
				View.ALPHA, kf0, kf1, kf9);

		// Kept in a field because it repeats forever; onDestroy cancels it.
		bottomAnim = ObjectAnimator.ofPropertyValuesHolder(
				bottomShake, pvhTranslateY, pvhAlpha);
		bottomAnim.setDuration(1500);
		bottomAnim.setRepeatMode(ObjectAnimator.RESTART);
		bottomAnim.setRepeatCount(ObjectAnimator.INFINITE);
		bottomAnim.start();

		// The bars become visible only once their animations have been started.
		leftShake.setVisibility(View.VISIBLE);
		rightShake.setVisibility(View.VISIBLE);
		bottomShake.setVisibility(View.VISIBLE);

	}
	
	/**
	 * 延迟显示滑动图片列表
	 */
	private void delayShowSlidePanel() {
		// The runnable is posted through the same handler and only sends message 1, so
		// removeCallbacksAndMessages(null) in onDestroy clears both the pending delay and the
		// message.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 1200);
	}
	
	/**
	 * 获取详情数据
	 */
	private void initData(){
		// A missing extra yields id 0, which is still sent as the request parameter.
		lightId=getIntent().getIntExtra("lightId", 0);
		getAppLightById();
	}
	
	/**
	 * 获取文化灯壁画详情
	 */
	private void getAppLightById(){
		HttpRequestHelper.getDatas(getAppLightById, HttpRequestParamHelper.getAppLightById(lightId), callBack);
	}
	
	/**
	 * 文化灯点赞
	 */
	private void updateAppLightPraise(){
		showDialog();
		// Incremented before the request and sent as the new total; onScuess undoes it if the
		// server does not answer flag "1", and onError undoes it when the request fails.
		praise++;
		HttpRequestHelper.getDatas(updateAppLightPraise, HttpRequestParamHelper.updateAppLightPraise(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), lightId, praise), callBack);
	}
	
	/**
	 * 文化灯吐糟
	 */
	private void updateAppLightTread(){
		// Same flow as the praise request, applied to tread and the culture9 label.
		showDialog();
		tread++;
		HttpRequestHelper.getDatas(updateAppLightTread, HttpRequestParamHelper.updateAppLightTread(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), lightId, tread), callBack);
	}
	
	/**
	 * 设置数据
	 * @param response
	 */
	private void setData(RequestResopnse<ResultItem> response){
		// When flag is not "1" or data is missing, no view is filled, but the delayed animation at
		// the end still runs.
		if(response.getResults().getString("flag").equals("1")&&response.getResults().getItem("data")!=null){
			ResultItem resultItem=response.getResults().getItem("data");
			culture2.setText(resultItem.getString("name"));
			
			praise=resultItem.getIntValue("praise");
			culture10.setText(String.valueOf(praise));
			
			tread=resultItem.getIntValue("tread");
			culture9.setText(String.valueOf(tread));
			
			detail=resultItem.getString("detail");
			
			// Each photo view is 5/7 of the screen width, and its height is 4/3 of that, computed
			// in integer steps from left to right: a width of 1080 gives 5400/7 = 771 and 771*4/3
			// = 1028.
			FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(width*5/7, width*5/7*4/3);
			lp.gravity=Gravity.CENTER;
			
			if(resultItem.getItems("photos")!=null&&resultItem.getItems("photos").size()>0){
				List<ResultItem>list=resultItem.getItems("photos");
				int i;
				// The loop is bounded by both the photo count and the five slots. A null or empty
				// photo URL leaves that view sized but without an image.
				for(i=0;i<list.size()&&i<antiAliasTextViews.length;i++){
					antiAliasTextViews[i].setLayoutParams(lp);
					if(list.get(i).getString("photo")!=null&&!list.get(i).getString("photo").equals("")){
						ViewUtils.showImage(antiAliasTextViews[i], list.get(i).getString("photo"));
					}
				}
				// Removes the slots that have no photo, for example views 3 and 4 when there are 3
				// photos; with five or more photos nothing is removed before initViewList is
				// called.
				for(i=list.size();i<5;i++){
					slidePanel.removeView(antiAliasTextViews[i]);
				}
				slidePanel.initViewList();
			}else{
				// Without photos, all five views get the same size and show the common36 drawable
				// instead.
				for(int i=0;i<antiAliasTextViews.length;i++){
					antiAliasTextViews[i].setLayoutParams(lp);
					antiAliasTextViews[i].setBackground(getResources().getDrawable(R.drawable.common36));
				}
			}
			
		}
		//数据设置完后进行动画展示
		delayShowSlidePanel();
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		
		//返回
		case R.id.culture0:
			finish();
			break;
			
		//分享
		case R.id.culture1:
			Intent intent=new Intent(this, ShareActivity.class);
			startActivity(intent);
			break;
			
		//向左点击	
		case R.id.culture7:
			// The left and right tap areas pass -1 and 1 to the slide panel as the direction.
			slidePanel.onClickFade(-1);
			break;
		
			
		//向右点击
		case R.id.culture8:
			slidePanel.onClickFade(1);
			break;
			
			
		case R.id.culture9:
			updateAppLightTread();
			break;
			
		case R.id.culture10:
			updateAppLightPraise();
			break;
			
			case R.id.culture16:
				// Hands over the detail and the current counts; the dialog may change the counts
				// and returns them under detailResult.
				Intent intent2=new Intent();
				intent2.setClass(this, CultureDialogActivity.class);
				intent2.putExtra("detail", detail);
				intent2.putExtra("praise", praise);
				intent2.putExtra("tread", tread);
				intent2.putExtra("lightId", lightId);
				startActivityForResult(intent2, detailResult);
				overridePendingTransition(R.anim.pop_open, R.anim.pop_close);
				break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case detailResult:
				// The current values serve as defaults, so a result without an extra keeps what is
				// shown.
				praise=data.getIntExtra("praise", praise);
				culture10.setText(String.valueOf(praise));
				
				tread=data.getIntExtra("tread", tread);
				culture9.setText(String.valueOf(tread));
				break;
			}
		}
	}
	
	
	RequestCallBack<ResultItem> callBack=new RequestCallBack<ResultItem>() {

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			// Dispatches on the tag given when the request was made.
			switch(response.getWhat()){
			case getAppLightById:
				setData(response);
				break;
			case updateAppLightPraise:
				// On success the label shows the count already raised in updateAppLightPraise;
				// otherwise the raise is undone and the server's msg is shown.
				if(response.getResults().getString("flag").equals("1")){
					culture10.setText(String.valueOf(praise));
				}else{
					praise--;
					showToast(response.getResults().getString("msg"));
				}
				break;
			case updateAppLightTread:
				if(response.getResults().getString("flag").equals("1")){
					culture9.setText(String.valueOf(tread));
				}else{
					tread--;
					showToast(response.getResults().getString("msg"));
				}
				break;
			case 6:
				setData(response);
				break;
				
			}
		}
		
		@Override
		public void onError(RequestResopnse<ResultItem> response) {
			// 请求失败同样撤回先加上的数
			switch(response.getWhat()){
			case updateAppLightPraise:
				praise--;
				break;
			case updateAppLightTread:
				tread--;
				break;
			}
			hideDialog();
		}

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			// Clears the progress dialog that the praise and tread requests open.
			hideDialog();
		}
	};
	

	@Override
	protected void onDestroy() {
		// 取消还没到的延迟展示和无限循环的柱子动画，免得它们留住已关闭的界面
		handler.removeCallbacksAndMessages(null);
		if (bottomAnim != null) {
			bottomAnim.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Static so it can be called with any context. Loader threads run at priority NORM_PRIORITY -
	 * 2 (5 - 2 = 3), disc-cache files are named by the MD5 of the image URI, and only one decoded
	 * size per image is kept in memory. LIFO queueing loads the most recently requested image
	 * first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove
																					// for
																					// release
																					// app
				.build();
		ImageLoader.getInstance().init(config);
	}


}
