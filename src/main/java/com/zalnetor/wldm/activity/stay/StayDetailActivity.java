/*
 * Shows the detail page for one stay item, loaded from the server by the id passed in the intent,
 * and acts on it. onCreate builds the views and then starts the getAppStay request. The shared
 * callBack dispatches each reply by its request code, and setData fills the screen and caches the
 * fields that onClick later packs into intents. Favouriting toggles between the add and delete
 * requests using isCollect and collectId. An image pager pages through the stay's photos.
 */
package com.zalnetor.wldm.activity.stay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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

public class StayDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes passed to HttpRequestHelper.getDatas and returned by response.getWhat(), so
	 * the shared callBack can tell the three replies apart.
	 */
	private static final int getAppStay = 1;
	private static final int addAppStayCollect = 2;
	private static final int deleteAppStayCollect = 3;
	private Context mContext;
	private WindowManager wm;
	private int stayId;
	/**
	 * Server id of this user's favourite record, taken from setData or the add reply; the delete
	 * request needs it, not stayId.
	 */
	private int collectId;
	private ImageButton stay_detail1;
	private TextView stay_detail6;
	private TextView stay_detail7;
	private TextView stay_detail8;
	private TextView stay_detail9;
	private TextView stay_detail11;
	private TextView stay_detail14;
	private TextView stay_detail17;
	private TextView stay_detail19;
	private TextView stay_detail20;
	private TextView stay_detail24;
	private int width;
	private MViewPagerView mViewPager;
	private int currentItem = 0;
	/**
	 * Prebuilt pages for the photo pager; setData replaces the list on each load and the adapter
	 * reads it by position.
	 */
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private LinearLayout stay_detail13;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String notice;
	private int businessId;
	private double xpoint;
	private double ypoint;
	private String phone;
	private double sprice;
	private String name;
	private String businessName;
	private String photo;
	private String modelName;
	/**
	 * Drives the favourite button: true sends the delete request on click, false sends the add
	 * request.
	 */
	private boolean isCollect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stay_detail);
		mContext = this;
		wm = this.getWindowManager();
		ActivityManagers.getInstance().addActivity(this);
		// The width must be read before initView, which sizes the pager from it.
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initData();
	}

	private void initView() {
		stay_detail1 = (ImageButton) findViewById(R.id.stay_detail1);
		stay_detail6 = (TextView) findViewById(R.id.stay_detail6);
		stay_detail7 = (TextView) findViewById(R.id.stay_detail7);
		stay_detail8 = (TextView) findViewById(R.id.stay_detail8);
		stay_detail9 = (TextView) findViewById(R.id.stay_detail9);
		stay_detail11 = (TextView) findViewById(R.id.stay_detail11);
		stay_detail14 = (TextView) findViewById(R.id.stay_detail14);
		stay_detail17 = (TextView) findViewById(R.id.stay_detail17);
		stay_detail19 = (TextView) findViewById(R.id.stay_detail19);
		stay_detail20 = (TextView) findViewById(R.id.stay_detail20);
		stay_detail24 = (TextView) findViewById(R.id.stay_detail24);
		mViewPager = (MViewPagerView) findViewById(R.id.stay_detail3);
		// Keeps the photo pager at a 4:3 ratio of the screen width, e.g. 1080 wide gives 1080 x
		// 810.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width * 3 / 4);
		mViewPager.setLayoutParams(lp);
		stay_detail13 = (LinearLayout) findViewById(R.id.stay_detail13);
	}

	private void initData() {
		// A missing extra falls back to 0, which is still sent to the server as the stay id.
		stayId = getIntent().getIntExtra("stayId", 0);
		getAppStay();
	}

	private void getAppStay() {
		// Each request shows the progress dialog, and callBack.onComplete hides it once the reply
		// ends.
		showDialog();
		HttpRequestHelper.getDatas(getAppStay, HttpRequestParamHelper.getAppStay(UserInfoHelper.getUserInfo()
				.getUserId(), stayId), callBack);
	}

	private void addAppStayCollect() {
		showDialog();
		HttpRequestHelper.getDatas(addAppStayCollect, HttpRequestParamHelper.addAppStayCollect(UserInfoHelper
				.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), stayId), callBack);
	}

	private void deleteAppStayCollect() {
		showDialog();
		HttpRequestHelper.getDatas(deleteAppStayCollect, HttpRequestParamHelper.deleteAppStayCollect(UserInfoHelper
				.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), collectId), callBack);
	}

	/**
	 * A reply counts as a success only when its "flag" string is "1". Only the load request shows
	 * the server "msg" on failure; add and delete fail without feedback.
	 */
	RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
			case getAppStay:
				if (response.getResults().getString("flag").equals("1")) {
					if (response.getResults().getItem("data") != null) {
						setData(response.getResults().getItem("data"));
					}
				} else {
					showToast(response.getResults().getString("msg"));
				}
				break;
			case addAppStayCollect:
				if (response.getResults().getString("flag").equals("1")) {
					if (response.getResults().getItem("data") != null) {
						// Keeps the new record id so a later click can delete the same favourite.
						collectId = response.getResults().getItem("data").getIntValue("id");
						isCollect = true;
						stay_detail1.setBackground(getResources().getDrawable(R.drawable.common35));
					}
				}
				break;
			case deleteAppStayCollect:
				if (response.getResults().getString("flag").equals("1")) {
					isCollect = false;
					stay_detail1.setBackground(getResources().getDrawable(R.drawable.common29));
				}
				break;
			}
		}

		public void onError(RequestResopnse<ResultItem> response) {

		}

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			hideDialog();
		}
	};

	/**
	 * Writes every field to its view and also caches name, price, business, model, phone, notice,
	 * coordinates and businessId. The click handlers read those cached values, so they stay zero
	 * or null until this has run.
	 */
	private void setData(ResultItem results) {
		stay_detail6.setText(results.getString("name"));
		name = results.getString("name");
		stay_detail7.setText(new StringBuilder().append(getResources().getString(R.string.stay8))
				.append(results.getDoubleValue("sprice")).toString());
		sprice = results.getDoubleValue("sprice");
		stay_detail8.setText(new StringBuilder().append(getResources().getString(R.string.stay8))
				.append(results.getIntValue("mprice")).toString());
		stay_detail8.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		stay_detail9.setText(new StringBuilder().append(getResources().getString(R.string.stay23))
				.append(results.getIntValue("saleNum")).toString());
		stay_detail11.setText(results.getString("businessName"));
		businessName = results.getString("businessName");
		int rank = results.getIntValue("rank");
		// Cleared first so a second load does not stack more stars.
		stay_detail13.removeAllViews();
		// Draws a five-slot rating: rank level0 icons followed by 5 - rank level1 icons, e.g. rank
		// 3 gives three level0 and two level1.
		for (int i = 0; i < rank; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setBackground(getResources().getDrawable(R.drawable.level0));
			stay_detail13.addView(iv);
		}
		for (int i = 0; i < 5 - rank; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setBackground(getResources().getDrawable(R.drawable.level1));
			stay_detail13.addView(iv);
		}
		modelName = results.getString("modelName");
		stay_detail14.setText(new StringBuilder().append(results.getIntValue("commentNum")).append(
				getResources().getString(R.string.stay18)));
		stay_detail17.setText(results.getString("address"));
		stay_detail19.setText(results.getString("phone"));
		phone = results.getString("phone");
		stay_detail20.setText(results.getString("notice"));
		stay_detail24.setText(results.getString("orderMethod"));
		// Only a positive collectId marks the stay as collected; otherwise isCollect and the icon
		// keep their current state.
		if (results.getIntValue("collectId") > 0) {
			stay_detail1.setBackground(getResources().getDrawable(R.drawable.common35));
			collectId = results.getIntValue("collectId");
			isCollect = true;
		}

		if (null != results.getItems("photos")) {
			List<ResultItem> list = results.getItems("photos");
			// Each photo gets its own ImageView, with its URL stored in the tag for the adapter. A
			// non-empty URL is loaded and also kept in photo, so photo ends up as the last
			// non-empty URL. An empty URL shows the common36 placeholder. A null URL leaves the
			// view blank but still adds a page.
			imageViewList = new ArrayList<ImageView>();
			for (int i = 0; i < list.size(); i++) {
				ImageView view = new ImageView(mContext);
				view.setTag(list.get(i).getString("photo"));
				if (list.get(i).getString("photo") != null) {
					if (!list.get(i).getString("photo").equals("")) {
						photo = list.get(i).getString("photo");
						ViewUtils.showImage(view, list.get(i).getString("photo"));
					} else {
						view.setImageResource(R.drawable.common36);
					}
				}
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageViewList.add(view);
			}
		}

		mViewPager.setFocusable(true);
		// A new adapter is set after the list is rebuilt, so the pager picks up the new page
		// count.
		mViewPager.setAdapter(new MPagerAdapter());

		notice = results.getString("notice");
		xpoint = results.getDoubleValue("xpoint");
		ypoint = results.getDoubleValue("ypoint");
		businessId = results.getIntValue("businessId");
	}

	/**
	 * Configures the shared ImageLoader singleton, which must be initialised before the pager
	 * displays an image. Decode threads run below normal priority. Memory keeps one size per
	 * image. Disk cache files are named by MD5. LIFO order loads the most recent requests first.
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Pages are the prebuilt views in imageViewList. Each view is also its own page key, which is
	 * why isViewFromObject compares them by identity.
	 */
	private class MPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(imageViewList.get(position));
		}

		@Override
		public int getCount() {
			return imageViewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = imageViewList.get(position);
			// Loads the URL held in the view's tag each time the page is created.
			imageLoader.displayImage("" + imageView.getTag(), imageView);
			((ViewPager) container).addView(imageViewList.get(position));
			return imageViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state.
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stay_detail0:
			// Back button.
			finish();
			break;
		case R.id.stay_detail2:
			Intent intent = new Intent();
			intent.setClass(this, ShareActivity.class);
			startActivity(intent);
			break;
		case R.id.stay_detail1:
			// Toggles the favourite; the icon and flag change only when the server reply succeeds.
			if (isCollect) {
				deleteAppStayCollect();
			} else {
				addAppStayCollect();
			}
			break;
		// currentItem starts from the page shown (the user may have swiped) and stays within 0 to
		// imageViewList.size() - 1.
		case R.id.stay_detail4:// 向左滑动
			currentItem = mViewPager.getCurrentItem();
			if (currentItem - 1 >= 0) {
				currentItem = currentItem - 1;
				mViewPager.setCurrentItem(currentItem);
			}
			break;
		case R.id.stay_detail5:// 向右滑动
			currentItem = mViewPager.getCurrentItem();
			if (currentItem + 1 < imageViewList.size()) {
				currentItem = currentItem + 1;
				mViewPager.setCurrentItem(currentItem);
			}
			break;
		case R.id.stay_detail10:
			intent = new Intent();
			intent.setClass(this, StayBusinessActivity.class);
			intent.putExtra("businessId", businessId);
			startActivity(intent);
			break;
		case R.id.stay_detail12:
			intent = new Intent();
			// The message type and status sent to the comment screen are the first entries of the
			// two string arrays, parsed as integers. This screen closes after it starts the
			// comment screen.
			String[] str = getResources().getStringArray(R.array.messageStay);
			int messageTypeId = Integer.valueOf(str[0]);
			int waterStatus = Integer.valueOf(getResources().getStringArray(R.array.stayWaterStatus3)[0]);
			intent.putExtra("messageTypeId", messageTypeId);
			intent.putExtra("waterStatus", waterStatus);
			intent.putExtra("id", stayId);
			intent.setClass(this, CommentActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.stay_detail16:
			intent = new Intent();
			intent.setClass(this, NavigationActivity.class);
			intent.putExtra("xpoint", xpoint);
			intent.putExtra("ypoint", ypoint);
			startActivity(intent);
			break;
		case R.id.stay_detail18:
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.stay_detail21:
			intent = new Intent(this, ShopcartActivity.class);
			startActivity(intent);
			break;
		case R.id.stay_detail22:
			// Passes the cached item fields to the cart dialog.
			intent = new Intent();
			intent.putExtra("stayId", stayId);
			intent.putExtra("sprice", sprice);
			intent.putExtra("name", name);
			intent.putExtra("businessName", businessName);
			intent.putExtra("photo", photo);
			intent.putExtra("modelName", modelName);
			intent.putExtra("businessId", businessId);
			intent.setClass(this, StayShopcartDialogActivity.class);
			startActivity(intent);
			break;
		case R.id.stay_detail23:
			// Same as the cart extras, plus the notice, for the buy dialog.
			intent = new Intent();
			intent.putExtra("stayId", stayId);
			intent.putExtra("sprice", sprice);
			intent.putExtra("name", name);
			intent.putExtra("businessName", businessName);
			intent.putExtra("photo", photo);
			intent.putExtra("modelName", modelName);
			intent.putExtra("notice", notice);
			intent.putExtra("businessId", businessId);
			intent.setClass(this, StayBuyDialogActivity.class);
			startActivity(intent);
			break;
		}
	}
}
