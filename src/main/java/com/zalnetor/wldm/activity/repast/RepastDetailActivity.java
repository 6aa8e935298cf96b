/*
 * Shows one food product fetched from the server by the id passed in the launching intent. The
 * user can collect or uncollect it, page through its photos, and open sharing, the business,
 * comments, navigation, the dialer, the cart or the cart and buy dialogs. onCreate sizes the photo
 * pager, binds the views and then requests the product. Each request shows the progress dialog;
 * the shared callBack routes the reply by its request code, and its onComplete hides the dialog.
 * setData stores the price, coordinates, first photo and ids that later clicks pass on in intents,
 * so clicks made before the product reply arrives carry default values.
 */
package com.zalnetor.wldm.activity.repast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.activity.ShareActivity;
import com.zalnetor.wldm.activity.comment.CommentActivity;
import com.zalnetor.wldm.activity.park.NavigationActivity;
import com.zalnetor.wldm.activity.shopcart.ShopcartActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.MViewPagerView;
import com.zalnetor.wldm.common.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RepastDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes passed to HttpRequestHelper and returned by getWhat(); callBack switches on
	 * them, so each must stay distinct.
	 */
	private static final int getAppRepast = 1, addAppRepastCollect = 2,
			deleteAppRepastCollect = 4;
	/**
	 * The collect button sits at index 1; setData and callBack change its background by that
	 * index.
	 */
	private int[] ibId = { R.id.repastDetail0, R.id.repastDetail1,
			R.id.repastDetail2, R.id.repastDetail4, R.id.repastDetail5,
			R.id.repastDetail20, R.id.repastDetail3, R.id.repastDetail21 };
	private ImageButton[] ibRepastDetail = new ImageButton[ibId.length];
	/**
	 * setData writes into these views by index: 14 is the name, 0 the business name, 4 the phone
	 * that the call handler reads back, and 6 the struck-through original price. Reordering this
	 * array moves data into other views.
	 */
	private int[] tvId = { R.id.repastDetail7, R.id.repastDetail18,
			R.id.repastDetail19, R.id.repastDetail22, R.id.repastDetail23,
			R.id.repastDetail8, R.id.repastDetail9, R.id.repastDetail10,
			R.id.repastDetail11, R.id.repastDetail12, R.id.repastDetail13,
			R.id.repastDetail14, R.id.repastDetail15, R.id.repastDetail24, R.id.repastdetail26 };
	private TextView[] tvRepastDetail = new TextView[tvId.length];
	private Intent intent;
	private int width;
	private WindowManager wm;
	/**
	 * collectId is the server id of the user's collection record, which the delete request needs;
	 * it comes from the product reply or from the add reply.
	 */
	private int repastId, collectId, shopCartId, businessId;
	private double xpoint, ypoint, sprice;
	private String photo, orderNotice, name;
	private MViewPagerView mViewPageView;
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int currentItem = 0;// 当前图片的索引号
	/**
	 * Decides whether a tap on the collect button adds or deletes; it becomes true only after a
	 * reply shows a collection.
	 */
	private boolean isCollect=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repast_detail);
		ActivityManagers.getInstance().addActivity(this);
		// The shared ImageLoader singleton must be configured before the pager adapter calls
		// displayImage.
		initImageLoader(this);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initData();
	}

	private void initView() {
		for (int i = 0; i < ibId.length; i++) {
			ibRepastDetail[i] = (ImageButton) findViewById(ibId[i]);
		}
		for (int i = 0; i < tvId.length; i++) {
			tvRepastDetail[i] = (TextView) findViewById(tvId[i]);
		}
		mViewPageView = (MViewPagerView) findViewById(R.id.RepastDetail25);
		// Pager height is three quarters of the screen width, with the integer division done
		// first: width 1080 gives 270 * 3 = 810 pixels.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				width / 4 * 3);
		mViewPageView.setLayoutParams(lp);
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing extra yields 0, and that value is still sent in the product request.
		repastId = intent.getIntExtra("repastId", 0);
		getAppRepast();
	}

	
	/**
	 * 根据id查询美食产品
	 */
	private void getAppRepast() {
		// The progress dialog opened here is closed by callBack.onComplete.
		showDialog();
		HttpRequestHelper.getDatas(getAppRepast, 
				HttpRequestParamHelper.getAppRepast(
						UserInfoHelper.getUserInfo().getUserId(),
						repastId), callBack);
	}

	/**
	 * 添加一个产品的收藏
	 */
	private void addAppRepastCollect() {
		showDialog();
		HttpRequestHelper.getDatas(addAppRepastCollect,
				HttpRequestParamHelper.addAppRepastCollect(
						UserInfoHelper.getUserInfo().getUserId(),
						UserInfoHelper.getUserInfo().getToken(), 
						repastId), callBack);
	}

	/**
	 * 删除一个美食产品的收藏
	 */
	private void deleteAppRepastCollect() {
		showDialog();
		HttpRequestHelper.getDatas(deleteAppRepastCollect,
				HttpRequestParamHelper.deleteAppRepastCollect(
						UserInfoHelper.getUserInfo().getUserId(),
						UserInfoHelper.getUserInfo().getToken(), collectId),
				callBack);
	}

	/**
	 * 设置美食详情
	 * @param response
	 */
	private void setData(RequestResopnse<ResultItem> response) {
		// Only flag 1 fills the screen; flag 0 shows the server message, and any other flag leaves
		// the screen unchanged.
		if (response.getResults().getString("flag").equals("1")) {
			if (response.getResults().getItem("data") == null) {
				return;
			}
			ResultItem result = response.getResults().getItem("data");
			tvRepastDetail[14].setText(result.getString("name"));// 名字
			tvRepastDetail[0].setText(result.getString("businessName"));// 商家名字
			// A positive collectId means the user has already collected this product; otherwise
			// collectId and isCollect keep their earlier values.
			if (result.getIntValue("collectId") > 0) {
				collectId = result.getIntValue("collectId");
				ibRepastDetail[1].setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.common35));
				isCollect=true;
			}
			if (response.getResults().getItem("data").getItems("photos") != null) {
				List<ResultItem> list = response.getResults().getItem("data")
						.getItems("photos");
				// The list is replaced rather than cleared, so the adapter set below sees only
				// this reply's photos.
				imageViewList = new ArrayList<ImageView>();
				for (int i = 0; i < list.size(); i++) {
					ImageView imageView = new ImageView(getApplicationContext());
					// The tag holds the photo address for MPagerAdapter.instantiateItem; an empty
					// address gets a placeholder image here and is not loaded there.
					imageView.setTag(list.get(i).getString("photo"));
					if (list.get(i).getString("photo") != null) {
						if (!list.get(i).getString("photo").equals("")) {
							ViewUtils.showImage(imageView, list.get(i).getString("photo"));
						} else {
							imageView.setImageResource(R.drawable.common37);
						}
					}
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageViewList.add(imageView);
				}
			}
			if (result.getItems("photos") != null && result.getItems("photos").size() > 0) {
				// The first photo is kept so it can be passed to the cart and buy dialogs.
				photo=result.getItems("photos").get(0).getString("photo");
			}
			int rank=result.getIntValue("rank");
			LinearLayout repastDetail27=(LinearLayout) findViewById(R.id.repastDetail27);
			// Five level images are shown in total: rank 3 gives three level0 then two level1,
			// while a rank above 5 gives rank level0 images and no level1.
			repastDetail27.removeAllViews();
			for(int i=0;i<rank;i++){
				ImageView iv = new ImageView(getApplicationContext());
				iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.level0));
				repastDetail27.addView(iv);
			}
			for(int i=0;i<5-rank;i++){
				ImageView iv = new ImageView(getApplicationContext());
				iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.level1));
				repastDetail27.addView(iv);
			}
			mViewPageView.setFocusable(true);
			// The adapter is set only after imageViewList is rebuilt, so its count matches this
			// reply.
			mViewPageView.setAdapter(new MPagerAdapter());
			tvRepastDetail[2].setText(result.getString("commentNum")
					+ getString(R.string.stay18));// 评论数量
			tvRepastDetail[3].setText(result.getString("address"));// 地址
			tvRepastDetail[4].setText(result.getString("phone"));// 电话号码
			tvRepastDetail[5].setText(getString(R.string.stay8)
					+ result.getString("sprice"));// 现价
			tvRepastDetail[6].setText(getString(R.string.stay8)
					+ result.getString("mprice"));// 原价
			// ORing keeps the existing paint flags while adding strike-through.
			tvRepastDetail[6].getPaint().setFlags(tvRepastDetail[6].getPaint().getFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
			tvRepastDetail[7].setText(getString(R.string.stay23)
					+ result.getString("saleNum"));// 销量
			tvRepastDetail[8].setText(getString(R.string.repast23)
					+ result.getString("privateRoom")
					+ getString(R.string.repast24));// 包厢大小
			tvRepastDetail[9].setText(getString(R.string.repast23)
					+ result.getString("numName")
					+ getString(R.string.repast24));// 容纳人数
			tvRepastDetail[11].setText(result.getString("service"));// 提供服务

			if (result.getString("notice") != null
					&& result.getString("notice").length() > 0) {
				tvRepastDetail[12].setText(result.getString("notice"));// 购买须知
			} else {
				tvRepastDetail[12].setText(getResources().getString(
						R.string.common0));// 购买须知为空时显示默认文字
			}
			// These values are passed on by onClick to the navigation, business, cart and buy
			// screens.
			orderNotice=result.getString("orderNotice");
			tvRepastDetail[13].setText(result.getString("orderNotice"));// 温馨提示
			ypoint=result.getDoubleValue("ypoint");
			xpoint=result.getDoubleValue("xpoint");
			shopCartId=result.getIntValue("shopCartId");
			businessId=result.getIntValue("businessId");
			sprice=result.getDoubleValue("sprice");
			name=result.getString("name");
		} else if (response.getResults().getString("flag").equals("0")) {
			showToast(response.getResults().getString("msg"));
		}
	}

	/**
	 * 联网回调
	 */
	RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			// The switch is on the request code given when the request was sent.
			switch (response.getWhat()) {
			case getAppRepast:// 查询某一美食产品
				setData(response);// 设置美食详情
				break;
			case addAppRepastCollect:// 添加美食商家收藏
				if (response.getResults().getString("flag").equals("1")) {
					showToast(response.getResults().getString("msg"));
					// The new collection's id is stored so a later tap can delete it.
					collectId = response.getResults().getItem("data").getIntValue("id");
					ibRepastDetail[1].setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.common35));
					isCollect=true;
				} else if (response.getResults().getString("flag").equals("0")) {
					showToast(response.getResults().getString("msg"));
				}
				break;
			case deleteAppRepastCollect:// 取消美食商家收藏
				if (response.getResults().getString("flag").equals("1")) {
					showToast(response.getResults().getString("msg"));
					ibRepastDetail[1].setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.common29));
					isCollect=false;
				} else if (response.getResults().getString("flag").equals("0")) {
					showToast(response.getResults().getString("msg"));
				}
				break;
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
			// A network error has no reply; the request layer has already told the user.
			if (response.getResults() != null) {
				showToast(response.getResults().getString("msg"));
			}
		}

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			// Runs for every reply and closes the dialog opened by the request methods.
			hideDialog();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repastDetail0:// 切换到上一个
			finish();
			break;
		case R.id.repastDetail1:// 收藏
			// isCollect picks the request; deleteAppRepastCollect uses the collectId from setData
			// or from the add reply.
			if(!isCollect){
				addAppRepastCollect();
			}else{
				deleteAppRepastCollect();
			}
			break;
		case R.id.repastDetail2:// 分享
			intent=new Intent();
			intent.setClass(this, ShareActivity.class);
			startActivity(intent);
			break;
		case R.id.repastDetail4:// 图片向左切换
			// 从当前显示的图片算起（可能已被手指滑动过）
			currentItem = mViewPageView.getCurrentItem();
			// At the first image the tap does nothing; in the same way, the right button stops at
			// the last index, size - 1.
			if (currentItem - 1 >= 0) {
				currentItem--;
				mViewPageView.setCurrentItem(currentItem);
			}
			break;
		case R.id.repastDetail5:// 图片向右切换
			currentItem = mViewPageView.getCurrentItem();
			if (currentItem + 1 < imageViewList.size()) {
				currentItem++;
				mViewPageView.setCurrentItem(currentItem);
			}
			break;
		case R.id.repastDetail7:// 跳转到商家详情接口
			intent = new Intent();
			intent.putExtra("businessId", businessId);
			intent.setClass(this, RepastBusinessActivity.class);
			startActivity(intent);
			break;
		case R.id.repastDetail29:// 跳到评论界面
			intent = new Intent();
			String [] messageTypeIds=getResources().getStringArray(R.array.messageRepast);
			// The first entries of these string arrays are parsed as ints, so they must hold
			// integer text.
			int messageTypeId = Integer.valueOf(messageTypeIds[0]);
			int waterStatus = Integer.valueOf(getResources().getStringArray(
					R.array.repastWaterStatus3)[0]);
			intent.putExtra("messageTypeId", messageTypeId);
			intent.putExtra("waterStatus", waterStatus);
			intent.putExtra("id", repastId);
			intent.setClass(this, CommentActivity.class);
			startActivity(intent);
			// This screen is closed after the comments screen opens, so returning from there skips
			// it.
			finish();
			break;
		case R.id.repastDetail28:// 跳到导航界面
			intent = new Intent();
			intent.setClass(this, NavigationActivity.class);
			intent.putExtra("xpoint", xpoint);
			intent.putExtra("ypoint", ypoint);
			startActivity(intent);
			break;
		case R.id.llRepastDetailCall:// 电话接口
			// The number is the text setData put in tvRepastDetail[4]; ACTION_DIAL opens the
			// dialer without placing the call.
			String phoneNum = tvRepastDetail[4].getText().toString().trim();
			// 用intent启动拨打电话
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phoneNum));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.repastdetail24:// 跳到购物车界面
			intent = new Intent(this, ShopcartActivity.class);
			startActivity(intent);
			break;
		case R.id.repastDetail16:// 添加到购物车接口
			intent = new Intent();
			// Both dialogs receive the id as "repastId". The buy dialog below also gets orderNotice.
			intent.putExtra("repastId", repastId);
			intent.putExtra("sprice", sprice);
			intent.putExtra("name", name);
			intent.putExtra("businessId", businessId);
			intent.putExtra("photo", photo);
			intent.setClass(this, RepastShopcartDialogActivity.class);
			startActivity(intent);
			break;
		case R.id.repastDetail17:// 立即购买接口
			intent = new Intent();
			intent.putExtra("repastId", repastId);
			intent.putExtra("sprice", sprice);
			intent.putExtra("name", name);
			intent.putExtra("businessId", businessId);
			intent.putExtra("orderNotice", orderNotice);
			intent.putExtra("photo", photo);
			intent.setClass(this, RepastBuyDialogActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 图片滑动适配器
	 */
	private class MPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The view built in setData is returned as the page object, which is why
			// isViewFromObject compares by identity.
			ImageView imageView = imageViewList.get(position);
			// 加载图片；地址为空时保留占位图
			if (!"".equals(imageView.getTag())) {
				imageLoader.displayImage(imageView.getTag() + "", imageView);
			}
			((ViewPager) container).addView(imageViewList.get(position));
			return imageViewList.get(position);
		}

		/**
		 * Removing the view from the pager keeps it in imageViewList, so instantiateItem can add
		 * it again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewList.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Null means there is no paging state to save, and restoreState ignores any state it
			// is given.
			return null;
		}
	}

	/**
	 * 初始化imageLoader，静态方法
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// LIFO processing loads the most recently requested images first. Disc cache files are
		// named by the MD5 of the address, and only one size per image is kept in the memory
		// cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
}
