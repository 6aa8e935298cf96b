/*
 * Shows one homestay business in detail: it reads a business id from the launching intent,
 * requests the business over HTTP, and fills the header, rank icons, contact lines, photo pager
 * and room list from the reply. The detail, add-favourite and remove-favourite requests all share
 * one callback, which picks its branch from the request code passed to HttpRequestHelper.getDatas.
 * The favourite state in isCollect and collectId is first set from the detail reply and then
 * flipped by each successful favourite request, and it decides which request the collect button
 * sends. The pager and list adapters are only created in setData and read imageViewList and
 * mItems, which setData fills.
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

/**
 * 民宿详情页
 */
public class StayBusinessActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Its background drawable shows the favourite state: common35 when saved, common29 after
     * removal.
     */
    private ImageButton collectButton;
    private MViewPagerView imagePager;
	private MListView stayListView;

	private TextView nameText;//名称
	private LinearLayout rankContainer;//等级容器
	private TextView workDayLabel;//营业日期label
	private TextView workDayText;//营业日期
	private TextView workTimeText;//营业时间
	private TextView addressText;//地址
	private TextView phoneText;//电话
	private TextView noticeHeadingText;//入住须知
	
	/**
	 * The pager's pages, rebuilt by setData, and indexed by page position in MPagerAdapter and by
	 * the next-photo bound check in onClick.
	 */
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	/**
	 * Room entries from the "stays" array, indexed by row position in ListAdapter and onItemClick.
	 */
	private List<ResultItem> mItems;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private int currentItem = 0;//当前显示图片的索引
	private double xpoint;
	private double ypoint;//导航坐标
	private String phone;//联系电话
	/**
	 * Chooses which request the collect button sends: true sends a delete, false sends an add.
	 */
	private boolean isCollect = false;//是否已收藏
	/**
	 * Server id of the favourite record, needed by deleteAppBusinessCollect; it is set from the
	 * detail reply or from a successful add.
	 */
	private int collectId ;//收藏ID
	private int businessId;//商家ID
	/**
	 * Screen width in pixels, used to size the pager and each room photo.
	 */
	private int width;

    /**
     * Request codes echoed back by response.getWhat(); the callback switch tells the requests
     * apart by them, so they must stay distinct.
     */
    private static final int getAppStayBusiness = 1;
	private static final int addAppBusinessCollect = 2;
	private static final int deleteAppBusinessCollect = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stay_business);
		mContext = this;
		ActivityManagers.getInstance().addActivity(this);
		// Must be read before initView, which sizes the pager from it.
		width = getWindowManager().getDefaultDisplay().getWidth();
		initView();
		initData();
	}

	private void initView(){

		collectButton = (ImageButton) findViewById(R.id.stayBusiness1);
		imagePager = (MViewPagerView) findViewById(R.id.stayBusiness4);
    	stayListView = (MListView) findViewById(R.id.stayBusiness15);

    	nameText = (TextView) findViewById(R.id.stayBusiness6);
    	workDayLabel = (TextView) findViewById(R.id.stayBusiness8);
    	workDayText = (TextView) findViewById(R.id.stayBusiness9);
    	workTimeText = (TextView) findViewById(R.id.stayBusiness10);
    	addressText = (TextView) findViewById(R.id.stayBusiness12);
    	phoneText = (TextView) findViewById(R.id.stayBusiness14);
    	noticeHeadingText = (TextView) findViewById(R.id.stayBusiness16);
    	rankContainer = (LinearLayout) findViewById(R.id.stayBusiness7);

		// Pager height is three quarters of the width, e.g. 1080 wide gives 1080*3/4 = 810 tall.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,width*3/4);
		imagePager.setLayoutParams(lp);
	}

	private void initData(){

		// Falls back to 0 when the extra is missing, and the detail request is still sent with
		// that id.
		businessId = getIntent().getIntExtra("businessId",0);
		getAppStayBusiness();
	}


	/**
	 * 获取民宿详情
	 */
	private void getAppStayBusiness(){

		showDialog();
		// The progress dialog shown here is hidden in the callback's onComplete.
		HttpRequestHelper.getDatas(getAppStayBusiness,HttpRequestParamHelper.getAppStayBusiness(UserInfoHelper.getUserInfo().getUserId(),businessId),callBack);
	}

	/**
	 * 添加商家收藏
	 */
	private void addAppBusinessCollect(){

		showDialog();
		HttpRequestHelper.getDatas(addAppBusinessCollect,HttpRequestParamHelper.addAppBusinessCollect(UserInfoHelper.getUserInfo().getUserId(),UserInfoHelper.getUserInfo().getToken(),businessId),callBack);
	}

	/**
	 * 取消收藏
	 */
	private void deleteAppBusinessCollect(){

		showDialog();
		// Deletes by collectId, not businessId, so it depends on a collectId from the detail reply
		// or an earlier successful add.
		HttpRequestHelper.getDatas(deleteAppBusinessCollect,HttpRequestParamHelper.deleteAppBusinessCollect(UserInfoHelper.getUserInfo().getUserId(),UserInfoHelper.getUserInfo().getToken(),collectId),callBack);
	}


	/**
	 * 异步返回数据
	 */
	RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {

			hideDialog();
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {

			switch (response.getWhat()) {
				case getAppStayBusiness:

					// A flag of "1" means success; otherwise only this detail request shows the
					// server's "msg" as a toast, while failed favourite requests change nothing
					// and show nothing.
					if(response.getResults().getString("flag").equals("1")){

						setData(response.getResults().getItem("data"));
					}else {

						showToast(response.getResults().getString("msg"));
					}

					break;
				case addAppBusinessCollect:

					if(response.getResults().getString("flag").equals("1")){

						// Keeps the new record id so the next tap can delete it.
						collectId = response.getResults().getItem("data").getIntValue("id");
						isCollect = true;
						collectButton.setBackground(getResources().getDrawable(R.drawable.common35));
					}
					break;
				case deleteAppBusinessCollect:

					if(response.getResults().getString("flag").equals("1")){

						isCollect = false;
						collectButton.setBackground(getResources().getDrawable(R.drawable.common29));
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
		}
	};

	/**
	 * Fills every section of the screen from the reply's "data" item and installs fresh pager and
	 * list adapters.
	 */
	protected void setData(ResultItem resultItem){

		nameText.setText(resultItem.getString("name"));

		// A positive collectId marks the business as already saved; 0 or less leaves the not-saved
		// default.
		if(resultItem.getIntValue("collectId")>0){

			collectButton.setBackground(getResources().getDrawable(R.drawable.common35));
			collectId = resultItem.getIntValue("collectId");
			isCollect = true;
		}

		// Cleared first so a repeated call does not stack more icons.
		rankContainer.removeAllViews();
		int rank = resultItem.getIntValue("rank");
		// Draws rank filled icons and then 5-rank empty ones, e.g. rank 3 gives three level0 icons
		// then two level1 icons; a rank above 5 gives only filled icons.
		for(int i=0; i<rank; i++){

			ImageView iv = new ImageView(mContext);
			iv.setBackground(getResources().getDrawable(R.drawable.level0));
			rankContainer.addView(iv);
		}
		for(int i=0; i<5-rank;i++){

			ImageView iv = new ImageView(mContext);
			iv.setBackground(getResources().getDrawable(R.drawable.level1));
			rankContainer.addView(iv);
		}
		
		workDayText.setText(resultItem.getString("workDay"));
		workTimeText.setText(resultItem.getString("workTime"));
		addressText.setText(resultItem.getString("address"));
		phoneText.setText(resultItem.getString("phone"));

		// An empty notice falls back to the string resource common0.
		if(resultItem.getString("notice").length()>0){

			noticeHeadingText.setText(resultItem.getString("notice"));
		}else {

			noticeHeadingText.setText(getResources().getString(R.string.common0));
		}
		// Each photo URL is kept as the view's tag so MPagerAdapter can load it again; with no
		// "photos" array the pager gets one placeholder page.
		if (resultItem.getItems("photos") != null) {
			List<ResultItem> list = resultItem.getItems("photos");
			imageViewList = new ArrayList<ImageView>();
			for (int i = 0; i < list.size(); i++) {
				ImageView iv = new ImageView(mContext);
				iv.setTag(list.get(i).getString("photo"));
				ViewUtils.showImage(iv, list.get(i).getString("photo"));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageViewList.add(iv);
			}
		}else {
			imageViewList = new ArrayList<ImageView>();
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.common36);
			imageViewList.add(iv);
		}
		imagePager.setFocusable(true);
		// A new adapter is needed because imageViewList was just replaced.
		imagePager.setAdapter(new MPagerAdapter());

		xpoint = resultItem.getDoubleValue("xpoint");
		ypoint = resultItem.getDoubleValue("ypoint");
		// Kept for the dial action in onClick.
		phone = resultItem.getString("phone");
		phoneText.setText(phone);

		// ListAdapter.getCount calls size() on this list.
		mItems = resultItem.getItems("stays");
		stayListView.setFocusable(false);
		stayListView.setAdapter(new ListAdapter());
		stayListView.setDividerHeight(0);
		stayListView.setOnItemClickListener(this);
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	final class ViewHolder {
		ImageView photoView;//图片
		TextView nameText;//名称
		TextView priceText;//销售价格
		TextView marketPriceText;//市场价
		TextView extraText;
		TextView salesText;//销售量
	}

	/**
	 * Binds one row per entry in mItems; getItem and getItemId both return the position itself.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mItems.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder viewHolder;
			// Only a new row is inflated and has its photo sized; a recycled row reuses its
			// holder.
			if (convertView == null) {

				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_stay_detail_list, null);
				viewHolder.photoView = (ImageView) convertView.findViewById(R.id.itemStayBusiness0);
				// Photo is a third of the screen wide and three quarters of that tall, in integer
				// steps: 1080/3 = 360, 360*3/4 = 270.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/3,width/3*3/4);
				int common_margin = (int) getResources().getDimension(R.dimen.common_margin);
				lp.setMargins(common_margin,common_margin,0,common_margin);
				viewHolder.photoView.setLayoutParams(lp);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.itemStayBusiness1);
				viewHolder.priceText = (TextView) convertView.findViewById(R.id.itemStayBusiness3);
				viewHolder.marketPriceText = (TextView) convertView.findViewById(R.id.itemStayBusiness4);
				viewHolder.extraText = (TextView) convertView.findViewById(R.id.itemStayBusiness5);
				viewHolder.salesText = (TextView) convertView.findViewById(R.id.itemStayBusiness6);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}
			ResultItem item = mItems.get(position);
			ViewUtils.showImage(viewHolder.photoView, item.getString("stayPhoto"));
			viewHolder.nameText.setText(item.getString("stayName"));
			// Prefix string stay8 followed by the double's default text, e.g. 199.0.
			viewHolder.priceText.setText(getResources().getString(R.string.stay8)+item.getDoubleValue("sprice"));

			viewHolder.marketPriceText.setText(getResources().getString(R.string.stay8)+item.getDoubleValue("mprice"));
			viewHolder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中间水平线

			viewHolder.salesText.setText(getResources().getString(R.string.stay23)+item.getString("saleNum"));

			return convertView;
		}
	}

	/**
	 * Sets up the global ImageLoader singleton, which the library needs before displayImage is
	 * used: lower thread priority, one cached size per image, MD5 disk-cache names, and LIFO so
	 * the newest request loads first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// Opens the room detail screen for the tapped row's stayId.
		int stayId = mItems.get(position).getIntValue("stayId");
		Intent intent = new Intent();
		intent.putExtra("stayId", stayId);
		intent.setClass(this,StayDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * Branches on the clicked view's id: back, share, favourite toggle, previous or next photo,
	 * navigation, and dial.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.stayBusiness0:
				finish();
				break;
			case R.id.stayBusiness2:

				intent = new Intent();
				intent.setClass(this,ShareActivity.class);
				startActivity(intent);
				break;
			case R.id.stayBusiness1:

				if(isCollect){

					deleteAppBusinessCollect();
				}else {

					addAppBusinessCollect();
				}
				break;
			case R.id.stayBusiness3:
				// Keeps currentItem within 0..imageViewList.size()-1, starting from the page shown,
				// which a swipe may have changed.
				currentItem = imagePager.getCurrentItem();
				if(currentItem-1>=0){
					currentItem--;
					imagePager.setCurrentItem(currentItem);
				}
				break;
			case R.id.stayBusiness5:
				// Steps forward only while below the last index, e.g. with 3 photos on page 2
				// nothing happens.
				currentItem = imagePager.getCurrentItem();
				if(currentItem+1<imageViewList.size()){
					currentItem++;
					imagePager.setCurrentItem(currentItem);
				}
				break;
			case R.id.stayBusiness11:
				//导航
				intent = new Intent();
				// Passes the coordinates stored by setData.
				intent.setClass(this,NavigationActivity.class);
				intent.putExtra("xpoint",xpoint);
				intent.putExtra("ypoint",ypoint);
				startActivity(intent);
				break;
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			case R.id.stayBusiness13:
				//拨打电话
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phone));
				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phoneIntent);
				break;
		}

	}

	/**
	 * Pages are the prebuilt ImageViews: instantiateItem adds the view at a position and returns
	 * that view as the page key, isViewFromObject compares by identity, and destroyItem removes
	 * the same view.
	 */
	private  class MPagerAdapter extends PagerAdapter {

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
			// Reloads the image from the URL tag each time the page is instantiated.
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

			// Returning null saves no adapter state.
			return null;
		}
	}
}
