/*
 * Shows one restaurant business: it reads businessId from the intent, asks the server for the
 * business, and fills the name, star rank, address, phone, hours, notice, a photo pager and a dish
 * list from the reply. A single callback serves all three requests and picks a handler by request
 * code. collectId is the shared collection state, where 0 means not collected: the favourite
 * button adds or deletes based on it, and each successful reply updates it along with the button's
 * background. onClick dispatches by view id to go back, share, step photos, navigate with the
 * stored coordinates or dial the phone, and a dish tap opens RepastDetailActivity.
 */
package com.zalnetor.wldm.activity.repast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.zalnetor.wldm.activity.park.NavigationActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.MListView;
import com.zalnetor.wldm.common.view.MViewPagerView;
import com.zalnetor.wldm.common.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RepastBusinessActivity extends BaseActivity {

	/**
	 * Request codes passed to HttpRequestHelper.getDatas; response.getWhat() returns the same code
	 * so the shared callback can route each reply.
	 */
	private static final int getAppRepastBusiness = 1;
	private static final int addAppBusinessCollect = 2;
	private static final int deleteAppBusinessCollect = 3;

	/**
	 * Screen width in pixels, read in onCreate before initView because the pager height and the
	 * list images are sized from it.
	 */
	private int width;
	private int businessId;
	private Intent intent;
	/**
	 * The order matters, because the code reaches buttons by index: index 1 (repastBusiness1) is
	 * the favourite button whose background shows the collection state.
	 */
	private int ibId[] = { R.id.repastBusiness0, R.id.repastBusiness1, R.id.repastBusiness2,
			                R.id.repastBusiness4, R.id.repastBusiness5, R.id.repastBusiness20, R.id.repastBusiness3, R.id.repastBusiness21 };
	private ImageButton ibrepastBusiness[] = new ImageButton[ibId.length];

	/**
	 * Indexes 0, 3 and 4 receive name, address and phone; index 4 is also read back as the number
	 * to dial.
	 */
	private int tvId[] = { R.id.repastBusiness7, R.id.repastBusiness18, R.id.repastBusiness19, R.id.repastBusiness22, R.id.repastBusiness23 };
	private TextView tvrepastBusiness[] = new TextView[tvId.length];

	private MListView lvrepastBusiness;

	private TextView tvrepastBusiness6;
	private TextView tvrepastBusiness8;
	private TextView tvrepastBusiness9;
	private LinearLayout repastBusiness24;
	private MViewPagerView repastBusiness25;

	private List<ResultItem> resultList;
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Page index used by the previous and next arrow buttons.
	 */
	private int currentItem = 0;

	private double xpoint;
	private double ypoint;
	/**
	 * Id of the user's collection record for this business; 0 means not collected, and any other
	 * value is what deleteAppBusinessCollect sends.
	 */
	private int collectId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repast_business);

		ActivityManagers.getInstance().addActivity(this);

		WindowManager wm = this.getWindowManager();
		// Must run before initView, which sizes the pager from width.
		width = wm.getDefaultDisplay().getWidth();

		// The image loader is configured before any view can request an image.
		initImageLoader(getApplicationContext());
		initView();
		initData();
	}

	private void initView() {
		for (int i = 0; i < ibId.length; i++) {
			ibrepastBusiness[i] = (ImageButton) findViewById(ibId[i]);
		}
		for (int i = 0; i < tvId.length; i++) {
			tvrepastBusiness[i] = (TextView) findViewById(tvId[i]);
		}

		lvrepastBusiness = (MListView) findViewById(R.id.lv_repastBusiness);
		tvrepastBusiness6 = (TextView) findViewById(R.id.repastBusiness6);
		tvrepastBusiness8 = (TextView) findViewById(R.id.repastBusiness8);
		tvrepastBusiness9 = (TextView) findViewById(R.id.repastBusiness9);
		repastBusiness24 = (LinearLayout) findViewById(R.id.repastBusiness24);
		repastBusiness25 = (MViewPagerView) findViewById(R.id.repastBusiness25);
		// The pager is three quarters as tall as the screen is wide; the division runs first, so
		// width 1080 gives 270 * 3 = 810 pixels.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, width / 4 * 3);
		repastBusiness25.setLayoutParams(lp);
	}

	private void initData() {
		intent = this.getIntent();
		// A missing extra gives 0, which is still sent as the business id.
		businessId = intent.getIntExtra("businessId", 0);

		// The reply arrives asynchronously, so resultList stays null and the list has no adapter
		// until setData runs.
		getAppRepastBusiness();

		lvrepastBusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes resultList directly, since the adapter shows that list in
				// order.
				int repastId = resultList.get(position).getIntValue("repastId");
				intent.putExtra("repastId", repastId);
				intent.setClass(RepastBusinessActivity.this, RepastDetailActivity.class);
				startActivity(intent);
			}
		});

		lvrepastBusiness.setDivider(getResources().getDrawable(R.color.common4));
		lvrepastBusiness.setFocusable(false);
	}

	/**
	 * 餐饮商家详情
	 */
	private void getAppRepastBusiness() {
		showDialog();
		// The detail request carries the user id so that the reply can include this user's
		// collectId.
		HttpRequestHelper.getDatas(getAppRepastBusiness, HttpRequestParamHelper.getAppRepastBusiness(
				UserInfoHelper.getUserInfo().getUserId(), businessId), callBack);
	}

	/**
	 * 收藏餐饮商家
	 */
	private void addAppBusinessCollect() {
		showDialog();
		// Both collect calls send the user's token along with the id.
		HttpRequestHelper.getDatas(addAppBusinessCollect, HttpRequestParamHelper.addAppBusinessCollect(
				UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(),
				businessId), callBack);
	}

	/**
	 * 取消收藏餐饮商家
	 */
	private void deleteAppBusinessCollect() {
		showDialog();
		// collectId comes from either the detail reply or an earlier add reply.
		HttpRequestHelper.getDatas(deleteAppBusinessCollect, HttpRequestParamHelper.deleteAppBusinessCollect(
				UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), collectId),
				callBack);
	}

	RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			// Hides the dialog that each request method shows before sending.
			hideDialog();
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
			case getAppRepastBusiness:
				setData(response);
				break;
			case addAppBusinessCollect:
				// flag "1" is success and flag "0" only shows the server message; any other flag
				// changes nothing.
				if (response.getResults().getString("flag").equals("1")) {
					showToast(response.getResults().getString("msg"));
					// Keeping the new record id makes the next press of the button delete this
					// record.
					collectId = response.getResults().getItem("data").getIntValue("id");
					ibrepastBusiness[1].setBackgroundResource(R.drawable.common35);
				} else if (response.getResults().getString("flag").equals("0")) {
					showToast(response.getResults().getString("msg"));
				}
				break;
			case deleteAppBusinessCollect:
				if (response.getResults().getString("flag").equals("1")) {
					showToast(response.getResults().getString("msg"));
					// Resetting to 0 makes the next press add the collection again.
					collectId = 0;
					ibrepastBusiness[1].setBackgroundResource(R.drawable.common29);
				}
				break;
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
			// The server message is shown when a failed request has a reply; a network error has
			// none, and the request layer has already told the user. No request code needs more
			// handling.
			if (response.getResults() != null) {
				showToast(response.getResults().getString("msg"));
			}
			switch (response.getWhat()) {
			case getAppRepastBusiness:
				break;
			case addAppBusinessCollect:
				break;
			case deleteAppBusinessCollect:
				break;
			}
		}

	};

	protected void setData(RequestResopnse<ResultItem> response) {
		// The screen is filled only when flag is "1" and data is present; otherwise the views keep
		// their layout defaults.
		if (response.getResults().getString("flag").equals("1") && response.getResults().getString("data") != null) {
			ResultItem result = response.getResults().getItem("data");
			resultList = result.getItems("repasts");

			xpoint = result.getDoubleValue("xpoint");
			ypoint = result.getDoubleValue("ypoint");

			tvrepastBusiness[0].setText(result.getString("name"));

			// rank gives the filled stars and 5 - rank the empty ones; rank 3 adds three level0
			// images, then two level1 images.
			int rank = result.getIntValue("rank");
			// Clears old stars so a repeated reply does not append a second row.
			repastBusiness24.removeAllViews();
			for (int i = 0; i < rank; i++) {
				ImageView iv = new ImageView(getApplicationContext());
				iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.level0));
				repastBusiness24.addView(iv);
			}
			for (int i = 0; i < 5 - rank; i++) {
				ImageView iv = new ImageView(getApplicationContext());
				iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.level1));
				repastBusiness24.addView(iv);
			}

			tvrepastBusiness[3].setText(result.getString("address"));
			tvrepastBusiness[4].setText(result.getString("phone"));

			tvrepastBusiness6.setText(result.getString("workDay"));
			tvrepastBusiness8.setText(result.getString("workTime"));
			if (result.getString("notice") != null && result.getString("notice").length() > 0) {
				tvrepastBusiness9.setText(result.getString("notice"));
			} else {
				tvrepastBusiness9.setText(getResources().getString(R.string.common0));
			}
			// Only a positive id marks the business as collected; otherwise collectId and the
			// button keep their current state.
			if (result.getIntValue("collectId") > 0) {
				collectId = result.getIntValue("collectId");
				ibrepastBusiness[1].setBackgroundResource(R.drawable.common35);
			}

			if (!TextUtils.isEmpty(result.getString("notice"))) {
				tvrepastBusiness9.setText(result.getString("notice"));
			}

			// A new adapter reads resultList, which was just assigned from "repasts".
			lvrepastBusiness.setAdapter(new repastBusinessAdapter());
			lvrepastBusiness.setListViewHeight(lvrepastBusiness);

			lvrepastBusiness.setFocusable(false);

			List<ResultItem> list;
			// Without a "photos" array imageViewList keeps its earlier contents, which start
			// empty, so the pager then shows no pages.
			if (response.getResults().getItem("data").getItems("photos") != null) {
				list = response.getResults().getItem("data").getItems("photos");
				imageViewList = new ArrayList<ImageView>();
				for (int i = 0; i < list.size(); i++) {
					ImageView view = new ImageView(getApplicationContext());
					// The URL stored as the tag is read again by MPagerAdapter.instantiateItem
					// when the page is created.
					view.setTag(list.get(i).getString("photo"));
					if (list.get(i).getString("photo") != null) {
						if (!list.get(i).getString("photo").equals("")) {
							ViewUtils.showImage(view, list.get(i).getString("photo"));
						} else {
							// An empty URL shows the placeholder drawable common37 instead of a
							// download.
							view.setImageResource(R.drawable.common37);
						}
					}
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageViewList.add(view);
				}
			}

			repastBusiness25.setFocusable(true);
			// Setting a new adapter makes the pager rebuild its pages from the imageViewList just
			// filled.
			repastBusiness25.setAdapter(new MPagerAdapter());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repastBusiness0:// 返回
			finish();
			break;
		case R.id.repastBusiness1:// 收藏
			// collectId decides the action, so one button toggles between collecting and
			// uncollecting.
			if (collectId == 0) {
				addAppBusinessCollect();
			} else {
				deleteAppBusinessCollect();
			}
			break;
		case R.id.repastBusiness2:// 分享
			intent = new Intent();
			intent.setClass(this, ShareActivity.class);
			startActivity(intent);
			break;
		case R.id.repastBusiness4:// 上一张
			// Starts from the page shown, which a swipe may have changed, and keeps currentItem
			// within 0 to imageViewList.size() - 1 when stepping pages with the arrow buttons.
			currentItem = repastBusiness25.getCurrentItem();
			if (currentItem - 1 >= 0) {
				currentItem--;
				repastBusiness25.setCurrentItem(currentItem);
			}
			break;
		case R.id.repastBusiness5:// 下一张
			currentItem = repastBusiness25.getCurrentItem();
			// Mirrors the lower bound: with 4 photos the last reachable index is 3.
			if (currentItem + 1 < imageViewList.size()) {
				currentItem++;
				repastBusiness25.setCurrentItem(currentItem);
			}
			break;
		case R.id.repastBusiness26:// 导航
			intent = new Intent();
			intent.setClass(this, NavigationActivity.class);
			// Coordinates from the last detail reply; before it arrives they are 0.0.
			intent.putExtra("xpoint", xpoint);
			intent.putExtra("ypoint", ypoint);
			startActivity(intent);
			break;
		case R.id.llrepastBusinessCall:
			String phoneNum = tvrepastBusiness[4].getText().toString().trim();
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {
		// Runs the loader threads below normal priority, keeps one size per image in the memory
		// cache, names disk files by MD5 hash, serves the newest requests first and writes debug
		// logs.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		// Sets up the shared ImageLoader singleton that both this class and imageLoader use.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 轮播adapter
	 */
	private class MPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per image view built in setData.
			return imageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView, so identity comparison matches page and
			// key.
			return view == object;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Views are reused from imageViewList rather than created here, so a page returns with
			// its image already loaded.
			ImageView imageView = imageViewList.get(position);
			// An empty URL keeps the placeholder image set in setData.
			if (!"".equals(imageView.getTag())) {
				imageLoader.displayImage("" + imageView.getTag(), imageView);
			}

			((ViewPager) container).addView(imageViewList.get(position));
			// The view itself is returned as the page key, as isViewFromObject expects.
			return imageViewList.get(position);
		}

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
			// No pager state is saved, so the pager starts fresh after being recreated.
			return null;
		}

	}

	/**
	 * Lists the dishes in resultList; it is created only in setData after resultList has been
	 * assigned.
	 */
	class repastBusinessAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows resultList, which is assigned before this adapter is created.
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the item; the click listener reads resultList itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			repastBusinessHolder holder;
			// A recycled row already holds its views in the tag, so inflation and sizing happen
			// only once per row view.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_collect_goods, null);
				holder = new repastBusinessHolder();
				holder.itemImage = (ImageView) convertView.findViewById(R.id.itemCollectGoods0);
				// The dish image is one third of the screen wide at a 4:3 ratio: width 1080 gives
				// 360 by 270 pixels.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 3, (width / 3) * 3 / 4);
				int common_margin = (int) getResources().getDimension(R.dimen.common_margin);
				lp.setMargins(common_margin, common_margin, common_margin, common_margin);
				holder.itemImage.setLayoutParams(lp);
				holder.itemName = (TextView) convertView.findViewById(R.id.itemCollectGoods1);
				holder.itemSprice = (TextView) convertView.findViewById(R.id.itemCollectGoods2);
				holder.itemMprice = (TextView) convertView.findViewById(R.id.itemCollectGoods3);
				holder.itemDetail = (TextView) convertView.findViewById(R.id.itemCollectGoods4);
				holder.itemSaleNum = (TextView) convertView.findViewById(R.id.itemCollectGoods5);
				convertView.setTag(holder);
			} else {
				holder = (repastBusinessHolder) convertView.getTag();
			}

			ResultItem item = resultList.get(position);

			// Every row sets all its fields, so a recycled row shows nothing from its previous
			// item.
			ViewUtils.showImage(holder.itemImage, item.getString("repastPhoto"));
			holder.itemName.setText(item.getString("repastName"));
			holder.itemDetail.setClickable(false);
			holder.itemSprice.setText(getResources().getString(R.string.common16)
					+ item.getString("sprice"));
			holder.itemMprice.setText(getResources().getString(R.string.common16)
					+ item.getString("mprice"));
			// Strikes through the market price so it reads as the price before discount, keeping
			// the other paint flags.
			holder.itemMprice.getPaint().setFlags(holder.itemMprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.itemSaleNum.setText(getResources().getString(R.string.stay23)
					+ item.getString("saleNum"));

			return convertView;
		}
	}

	/**
	 * Holds a row's views so that getView can reuse them without looking them up again.
	 */
	class repastBusinessHolder {
		ImageView itemImage;
		TextView itemName;
		TextView itemSprice;
		TextView itemMprice;
		TextView itemDetail;
		TextView itemSaleNum;
	}

}
