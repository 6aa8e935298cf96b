/*
 * Shows one merchant's detail page and lets the user favorite it, share it, dial it, open its
 * location and jump to its recommended goods. onCreate reads the screen width, sizes the pager,
 * wires the goods grid, then requests the merchant record for the businessId passed in the intent.
 * A single callback handles all three request codes (load, add favorite, remove favorite), telling
 * them apart by getWhat(). The load branch fills the photo pager, the star row, the text fields,
 * the coordinates and the goods list. onClick then reads that state: isCollect picks add or
 * delete, the arrows are bounded by imageViewList, and the map button sends xpoint and ypoint.
 */
package com.zalnetor.wldm.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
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
import com.zalnetor.wldm.activity.user.LoginActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.MGridView;
import com.zalnetor.wldm.common.view.MViewPagerView;
import com.zalnetor.wldm.common.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家详情
 */
public class GoodsBusinessActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton goodsBusiness1;
	private TextView goodsBusiness6;//标题
	private TextView goodsBusiness8;//营业时间描述
	private TextView goodsBusiness9;//营业时间详细
	private TextView goodsBusiness11;//地理位置
	private TextView goodsBusiness13;//电话号码
	private TextView goodsBusiness14;//商家公告
	private MGridView goodsBusiness15;//推荐商品
	private MViewPagerView goodsBusiness3;//viewPager 
	/**
	 * This is the same singleton that initImageLoader configures in onCreate, and the pager
	 * adapter relies on that configuration having run before it calls displayImage.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private WindowManager wm;
	/**
	 * Screen width in pixels. It sets the pager height in initView and the cell size in the grid
	 * adapter, so it must be read before initView runs.
	 */
	private int width;
	private int businessId;
	/**
	 * xpoint and ypoint come from the load response and go to NavigationActivity; until that
	 * response arrives they stay 0.0.
	 */
	private double xpoint;
	private double ypoint;
	/**
	 * One page view per photo. The load response replaces this list, the pager adapter indexes
	 * into it, and the next arrow is bounded by its size.
	 */
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	/**
	 * The recommended goods from the load response. The grid adapter and the item click listener
	 * both index it by grid position.
	 */
	private List<ResultItem> resultItemList = new ArrayList<ResultItem>();
	/**
	 * These codes are sent as the request's what value and matched again in callBack's switch, so
	 * each response is routed to the branch that matches its request.
	 */
	private final int getAppGoodsBusiness = 1;//获取商品商家
	private final int addAppBusinessCollect = 2;//添加商家收藏
	private final int deleteAppBusinessCollect = 3;//取消商家收藏
	private int currentItem = 0;
	/**
	 * collectId is the favorite record's id, and the delete request needs it. isCollect becomes
	 * true when the load response carries a non-empty collectId or an add succeeds, and false
	 * after a delete succeeds.
	 */
	private int collectId;
	private boolean isCollect = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_business);
		ActivityManagers.getInstance().addActivity(this);
		context = this;
		// The image loader is configured here, before any pager page can ask it to display an
		// image.
		initImageLoader(context);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initData();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		//详情标题
		goodsBusiness1 = (ImageButton)findViewById(R.id.goodsBusiness1);
		// The height is three quarters of the width, with integer division before the multiply.
		// For example, 1080 gives 1080 / 4 = 270 and 270 * 3 = 810, while 1083 also gives 810
		// because the remainder is dropped.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width / 4 * 3);
		//商品图片
		goodsBusiness3 = (MViewPagerView)findViewById(R.id.goodsBusiness3);
		goodsBusiness3.setLayoutParams(lp);
		//商家标题
		goodsBusiness6 = (TextView)findViewById(R.id.goodsBusiness6);
		//营业时间描述
		goodsBusiness8 = (TextView)findViewById(R.id.goodsBusiness8);
		//营业时间详细
		goodsBusiness9 = (TextView)findViewById(R.id.goodsBusiness9);
		//地理位置
		goodsBusiness11 = (TextView)findViewById(R.id.goodsBusiness11);
		//电话号码
		goodsBusiness13 = (TextView)findViewById(R.id.goodsBusiness13);
		//商家公告
		goodsBusiness14 = (TextView)findViewById(R.id.goodsBusiness14);
		//推荐商品
		goodsBusiness15 = (MGridView)findViewById(R.id.goodsBusiness15);
		goodsBusiness15.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A logged-in user opens the goods detail and this page closes. Anyone else is
				// sent to login, and this page stays on the stack.
				int goodsId = resultItemList.get(position).getIntValue("goodsId");
				if (UserInfoHelper.getUserInfo().isLogin()) {
					Intent intent = new Intent();
					intent.putExtra("goodsId", goodsId);
					intent.setClass(GoodsBusinessActivity.this, GoodsDetailActivity.class);
					startActivity(intent);
					GoodsBusinessActivity.this.finish();
				} else {
					startActivity(new Intent(GoodsBusinessActivity.this, LoginActivity.class));
				}
			}
		});
		goodsBusiness15.setFocusable(false);
	}
	
	/**
	 * 初始化加载数据
	 */
	private void initData() {
		//请求服务器
		businessId = getIntent().getIntExtra("businessId", 0);
		// The response arrives in callBack with what equal to getAppGoodsBusiness, and that branch
		// fills every view.
		HttpRequestHelper.getDatas(getAppGoodsBusiness, HttpRequestParamHelper.getAppGoodsBusiness(UserInfoHelper.getUserInfo().getUserId(), businessId), callBack);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回
			case R.id.goodsBusiness0:
				this.finish();
				break;
			//收藏
			case R.id.goodsBusiness1:
				// Chooses the request from the current favorite state. A delete sends the
				// collectId learned from the load or add response, and an add sends the
				// businessId.
				if (isCollect == true) {
					HttpRequestHelper.getDatas(deleteAppBusinessCollect, HttpRequestParamHelper.deleteAppBusinessCollect(UserInfoHelper.getUserInfo().getUserId(),
							UserInfoHelper.getUserInfo().getToken(), collectId), callBack);
				} else {
					HttpRequestHelper.getDatas(addAppBusinessCollect, HttpRequestParamHelper.addAppBusinessCollect(UserInfoHelper.getUserInfo().getUserId(),
							UserInfoHelper.getUserInfo().getToken(), businessId), callBack);
				}
				break;
			//分享
			case R.id.goodsBusiness2:
				Intent shareIntent = new Intent();
				shareIntent.setClass(this, ShareActivity.class);
				startActivity(shareIntent);
				break;
			//上一张 
			case R.id.goodsBusiness4:
				// Starts from the page shown, which a swipe may have changed, and keeps currentItem
				// within 0 .. imageViewList.size() - 1 before moving the pager.
				currentItem = goodsBusiness3.getCurrentItem();
				if (currentItem - 1 >= 0) {
					currentItem = currentItem - 1;
					goodsBusiness3.setCurrentItem(currentItem);
				}
				break;
			//下一张
			case R.id.goodsBusiness5:
				currentItem = goodsBusiness3.getCurrentItem();
				// Bounded by the number of pages. With 3 photos the pages are 0 to 2, so pressing
				// next on page 2 does nothing.
				if (currentItem + 1 < imageViewList.size()) {
					currentItem = currentItem + 1;
					goodsBusiness3.setCurrentItem(currentItem);
				}
				break;
			//地图
			case R.id.goodsBusiness10:
				Intent intent = new Intent();
				intent.setClass(this, NavigationActivity.class);
				// These are the coordinates from the load response, or 0.0 if it has not arrived.
				intent.putExtra("xpoint", xpoint);
				intent.putExtra("ypoint", ypoint);
				startActivity(intent);
				break;
			//电话
			case R.id.goodsBusiness12:
				// Dials only when a phone number is shown. ACTION_DIAL opens the dialer with the
				// number filled in and does not place the call.
				if (!goodsBusiness13.getText().toString().trim().equals("")) {
					String phoneNum = goodsBusiness13.getText().toString().trim();
					Intent dialIntent = new Intent(    
							Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNum));   
					dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
					startActivity(dialIntent);
				}
			default:
				break;
		}
	}
	
	/**
	 * 请求回调
	 */
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		@Override
		public void onComplete(RequestResopnse<ResultItem> resopnse) {		
		}
		@Override
		public void onScuess(RequestResopnse<ResultItem> resopnse) {
			switch (resopnse.getWhat()) {
				//获取商品商家
				case getAppGoodsBusiness:
					if (resopnse.getResults().getString("flag").equals("1")) {
						if (resopnse.getResults().getItem("data") != null) {
							// collectId must be both present and non-empty before it is parsed;
							// otherwise the favorite state keeps its default of false.
							if (resopnse.getResults().getItem("data").getString("collectId") != null) {
								if (!resopnse.getResults().getItem("data").getString("collectId").equals("")) {
									collectId = resopnse.getResults().getItem("data").getIntValue("collectId");
									goodsBusiness1.setBackgroundDrawable(getResources().getDrawable(R.drawable.common35));
									isCollect = true;
								}
							}
							//获取经纬度
							xpoint = resopnse.getResults().getItem("data").getDoubleValue("xpoint");
							ypoint = resopnse.getResults().getItem("data").getDoubleValue("ypoint");
							
							//获取图片
							if (resopnse.getResults().getItem("data").getItems("photos") != null) {
								List<ResultItem> list = resopnse.getResults().getItem("data").getItems("photos");
								imageViewList = new ArrayList<ImageView>();
								for (int i = 0; i < list.size(); i++) {
									ImageView imageView = new ImageView(context);
									// The tag carries the URL to instantiateItem. A null photo
									// gets neither an image nor the placeholder in this loop.
									imageView.setTag(list.get(i).getString("photo"));
									if (list.get(i).getString("photo") != null) {
										if (!list.get(i).getString("photo").equals("")) {
											ViewUtils.showImage(imageView, list.get(i).getString("photo"));
										} else {
											imageView.setImageResource(R.drawable.common37);
										}
									}
									//缩放方式
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									imageViewList.add(imageView);
								}
							}
							goodsBusiness3.setFocusable(true);
							// A new adapter is created for each response so the pager shows the
							// list that was just rebuilt.
							goodsBusiness3.setAdapter(new MPagerAdapter());
							
							//标题
							goodsBusiness6.setText(resopnse.getResults().getItem("data").getString("name"));
							//根据返回的数字显示对应的星级
							int rank = resopnse.getResults().getItem("data").getIntValue("rank");
							LinearLayout linearLayout = (LinearLayout)findViewById(R.id.goodsBusiness7);
							// Clearing the row first keeps a repeated load from adding stars
							// twice.
							linearLayout.removeAllViews();
							// Draws rank level0 icons and then level1 icons up to five in total.
							// Rank 3 gives three level0 and two level1, rank 0 gives five level1,
							// and a rank above 5 skips the second loop.
							for (int i = 0; i < rank; i++) {
								ImageView iv = new ImageView(context);
								iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.level0));
								linearLayout.addView(iv);
							}
							for (int i = 0; i < 5 - rank; i++) {
								ImageView iv = new ImageView(context);
								iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.level1));
								linearLayout.addView(iv);
							}
							//营业时间
							goodsBusiness8.setText(getResources().getString(R.string.common22) + resopnse.getResults().getItem("data").getString("workDay"));
							goodsBusiness9.setText(getResources().getString(R.string.common23) + resopnse.getResults().getItem("data").getString("workTime"));
							//地理位置
							goodsBusiness11.setText(resopnse.getResults().getItem("data").getString("address"));
							//联系电话
							goodsBusiness13.setText(resopnse.getResults().getItem("data").getString("phone"));
							//商家公告
							if (resopnse.getResults().getItem("data").getString("notice") != null) {
								goodsBusiness14.setText(resopnse.getResults().getItem("data").getString("notice"));
							}
							//推荐商品
							if (resopnse.getResults().getItem("data").getItems("goods") != null) {
								// Replaces the list that the grid and its click listener read,
								// then sets a fresh adapter over it.
								resultItemList = resopnse.getResults().getItem("data").getItems("goods");
								MGridViewAdapter mGridViewAdapter = new MGridViewAdapter();
								goodsBusiness15.setAdapter(mGridViewAdapter);
							}
						}
					} else {
						GoodsBusinessActivity.this.showToast(resopnse.getResults().getString("msg"));
					}
					break;
				//添加商家收藏
				case addAppBusinessCollect:
					if (resopnse.getResults().getString("flag").equals("1")) {
						// A new favorite's id comes from data.id and is kept so a later click can
						// delete it.
						collectId = resopnse.getResults().getItem("data").getIntValue("id");
						goodsBusiness1.setBackgroundDrawable(getResources().getDrawable(R.drawable.common35));
						isCollect = true;
					} else {
						GoodsBusinessActivity.this.showToast(resopnse.getResults().getString("msg"));
					}
					break;
					//取消商家收藏
				case deleteAppBusinessCollect:
					if (resopnse.getResults().getString("flag").equals("1")) {
						// collectId keeps its old value, but with isCollect now false the next
						// click sends an add instead.
						goodsBusiness1.setBackgroundDrawable(getResources().getDrawable(R.drawable.common29));
						isCollect = false;
					} else {
						GoodsBusinessActivity.this.showToast(resopnse.getResults().getString("msg"));
					}
					break;
			}
		}
		@Override
		public void onError(RequestResopnse<ResultItem> errorResopnse) {
		}
	};
	
	/**
	 * ViewPager适配器
	 */
	private class MPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = imageViewList.get(position);
			// The pages are the ImageViews themselves, built once per response. Each one is added
			// to the container here and removed by position in destroyItem. An empty URL keeps the
			// placeholder image.
			if (!"".equals(imageView.getTag())) {
				imageLoader.displayImage(imageView.getTag() + "", imageView);
			}
			((ViewPager) container).addView(imageViewList.get(position));
			return imageViewList.get(position);
		}
		@Override
		public int getCount() {
			// One page per photo view, and none before the load response arrives.
			return imageViewList.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, which is what instantiateItem returns.
			return view == object;
		}
		@Override
		public Parcelable saveState() {
			// Saves no pager state, and restoreState below ignores whatever it is given.
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}
	
	/**
	 * Configures the shared loader: thread priority two below normal, one cached size per image in
	 * memory, disk-cache file names taken from an MD5 hash of the URL, newest requests served
	 * first (LIFO), and debug logging.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 推荐商品GridView适配器
	 */
	private class MGridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return resultItemList.size();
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
			ViewHodler viewHodler = null;
			// Inflates a cell only when there is no recycled view, and caches its children in the
			// tag so later calls skip findViewById.
			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
				viewHodler.itemGoods0 = (ImageView)convertView.findViewById(R.id.itemGoods0);
				viewHodler.itemGoods1 = (TextView)convertView.findViewById(R.id.itemGoods1);
				viewHodler.itemGoods2 = (TextView)convertView.findViewById(R.id.itemGoods2);
				viewHodler.itemGoods3 = (TextView)convertView.findViewById(R.id.itemGoods3);
				viewHodler.itemGoods4 = (TextView)convertView.findViewById(R.id.itemGoods4);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler)convertView.getTag();
			}
			
			ResultItem ri = resultItemList.get(position);
			//计算大小
			int margin = (int)GoodsBusinessActivity.this.getResources().getDimension(R.dimen.common_margin);
			// Two columns with three margins, and the image is three quarters as tall as it is
			// wide. For example, width 1080 and margin 20 give (1080 - 60) / 2 = 510 wide and 3 *
			// 510 / 4 = 382 high.
			int mgvWidth = (width - 3 * margin) / 2;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mgvWidth, 3 * mgvWidth / 4);
			viewHodler.itemGoods0.setLayoutParams(lp);
			// Loads the photo only when its URL is non-null and non-empty.
			if (ri.getString("goodsPhoto") != null && !ri.getString("goodsPhoto").equals("")) {
				ViewUtils.showImage(viewHodler.itemGoods0, ri.getString("goodsPhoto"));
			}
			if (ri.getString("goodsName") != null) {
				// A name longer than 10 characters is cut to its first 10 characters and followed
				// by the common43 suffix.
				if (ri.getString("goodsName").length() > 10) {
					viewHodler.itemGoods1.setText(ri.getString("goodsName").substring(0, 10) + getResources().getString(R.string.common43));
				} else {
					viewHodler.itemGoods1.setText(ri.getString("goodsName"));
				}
			}
			viewHodler.itemGoods2.setText(getResources().getString(R.string.common16) + ri.getString("sprice"));
			viewHodler.itemGoods3.setText(getResources().getString(R.string.common16) + ri.getString("mprice"));
			// Adds the strike-through flag to the existing paint flags so the market price is
			// crossed out and the other flags are kept.
			viewHodler.itemGoods3.getPaint().setFlags(viewHodler.itemGoods3.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
			viewHodler.itemGoods4.setText(getResources().getString(R.string.stay23) + ri.getString("saleNum"));
			return convertView;
		}
		/**
		 * Holds the five child views of one cell. It is stored as the cell's tag and read back
		 * when the cell is reused.
		 */
		class ViewHodler {
			ImageView itemGoods0;
			TextView itemGoods1;
			TextView itemGoods2;
			TextView itemGoods3;
			TextView itemGoods4;
		}
	}
}
