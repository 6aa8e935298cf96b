/*
 * Shows one product's details, lets the user pick one option in each property group, and hands the
 * choices on to the cart or buy dialog. onCreate sets up the image loader and views, then initData
 * sends the detail request for the goodsId from the launching intent. The shared callBack handles
 * that response and the favorite add and delete responses, choosing the branch by request code. It
 * fills the views and stores values such as businessId, coordinates, sprice, photo and shipping in
 * fields, which onClick later copies into intents. Option taps in the nested adapters record one
 * name and id per group in nameList and idList, and the cart and buy branches check these against
 * parentList.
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.zalnetor.wldm.activity.comment.CommentActivity;
import com.zalnetor.wldm.activity.park.NavigationActivity;
import com.zalnetor.wldm.activity.shopcart.ShopcartActivity;
import com.zalnetor.wldm.activity.user.LoginActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.CommonUtils;
import com.zalnetor.wldm.common.util.DetailImageUtil;
import com.zalnetor.wldm.common.util.DetailTagUtil;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.MGridView;
import com.zalnetor.wldm.common.view.MListView;
import com.zalnetor.wldm.common.view.MViewPagerView;
import com.zalnetor.wldm.common.view.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Most fields are filled only when the detail response arrives, so a click before then sends
 * defaults such as 0 or null in its intent extras.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ImageButton goodsDetail1;// 收藏
	private MViewPagerView goodsDetail3;// 商品图片
	private TextView goodsDetail6;// 商品名称
	private TextView goodsDetail7;// 运费方式
	private TextView goodsDetail8;// 运费金额
	private TextView goodsDetail9;// 优惠价格
	private TextView goodsDetail10;// 市场价格
	private TextView goodsDetail11;// 月销售量
	private TextView goodsDetail13;// 商品评价
	private TextView goodsDetail14;// 商家名称
	private TextView goodsDetail15;// 商家地址
	private TextView goodsDetail16;// 商家电话
	private TextView goodsDetail17;// 商品详情
	private MListView goodsDetail25;// 商品属性
	private LinearLayout goodsDetail27;// 是否显示商品属性
	/**
	 * One ImageView per returned photo, replaced as a whole by each detail response; the pager
	 * adapter and the next-image bound both read this list.
	 */
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Property groups from the response's "propertys"; its size is the number of choices the cart
	 * and buy branches require. Responses are appended to it, not replacing it.
	 */
	private List<ResultItem> parentList = new ArrayList<ResultItem>();
	/**
	 * Hand-off slot: MParentAdapter.getView points it at a fresh list of one group's options just
	 * before creating the MChildAdapter that copies the reference.
	 */
	private List<ResultItem> childList = new ArrayList<ResultItem>();
	/**
	 * Parallel lists of the chosen option name and id, kept in tap order rather than group order:
	 * tapping Red in one group, L in another, then Blue in the first leaves names [L, Blue].
	 */
	private List<String> nameList = new ArrayList<String>();
	private List<Integer> idList = new ArrayList<Integer>();
	/**
	 * Request codes passed to HttpRequestHelper.getDatas and read back through getWhat so onScuess
	 * can tell the responses apart.
	 */
	private final int getAppGoods = 1;
	private final int addAppGoodsCollect = 2;
	private final int deleteAppGoodsCollect = 3;
	private int currentItem = 0;
	private WindowManager wm;
	private int width;
	/**
	 * Read from the "goodsId" extra, which falls back to 0 when the extra is absent.
	 */
	private int goodsId;
	private String name;
	/**
	 * Copied from the response's "isLogist"; when it is 0, logistAmt is forced to 0.
	 */
	private int logistWay;
	private double logistAmt;
	/**
	 * Favorite state: isCollect picks delete or add in onClick, and collectId is the key the
	 * delete request sends.
	 */
	private int collectId;
	private boolean isCollect = false;
	private int businessId;
	private double xpoint;
	private double ypoint;
	private double sprice;
	/**
	 * Holds the last non-empty photo URL in the photo list; it is passed to the cart and buy
	 * dialogs.
	 */
	private String photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: width must be known before initView sizes the pager, and views must
		// exist before initData starts the request whose callback writes into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		ActivityManagers.getInstance().addActivity(this);
		context = this;
		initImageLoader(context);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initData();
	}

	/**
	 * Looks up every view the callback and onClick use; must run before any response arrives.
	 */
	private void initView() {
		// 收藏
		goodsDetail1 = (ImageButton) findViewById(R.id.goodsDetail1);
		// 商品图片
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 4 * 3);
		// The params built just above give the pager a height of three quarters of the screen
		// width, dividing first in integers: a width of 1080 gives 1080 / 4 = 270, times 3 = 810.
		goodsDetail3 = (MViewPagerView) findViewById(R.id.goodsDetail3);
		goodsDetail3.setLayoutParams(lp);
		// 商品名称
		goodsDetail6 = (TextView) findViewById(R.id.goodsDetail6);
		// 运费方式
		goodsDetail7 = (TextView) findViewById(R.id.goodsDetail7);
		// 运费
		goodsDetail8 = (TextView) findViewById(R.id.goodsDetail8);
		// 优惠价格
		goodsDetail9 = (TextView) findViewById(R.id.goodsDetail9);
		// 市场价格
		goodsDetail10 = (TextView) findViewById(R.id.goodsDetail10);
		// 月销售量
		goodsDetail11 = (TextView) findViewById(R.id.goodsDetail11);
		// 商品评价
		goodsDetail13 = (TextView) findViewById(R.id.goodsDetail13);
		// 商家名称
		goodsDetail14 = (TextView) findViewById(R.id.goodsDetail14);
		// 商家地址
		goodsDetail15 = (TextView) findViewById(R.id.goodsDetail15);
		// 商家电话
		goodsDetail16 = (TextView) findViewById(R.id.goodsDetail16);
		// 商品详情
		goodsDetail17 = (TextView) findViewById(R.id.goodsDetail17);
		// 商品属性
		goodsDetail25 = (MListView) findViewById(R.id.goodsDetail25);
		goodsDetail25.setFocusable(false);
		// 是否显示商品属性
		goodsDetail27 = (LinearLayout) findViewById(R.id.goodsDetail27);
	}

	/**
	 * Starts the detail request; its result comes back to callBack with the getAppGoods code.
	 */
	private void initData() {
		goodsId = getIntent().getIntExtra("goodsId", 0);
		HttpRequestHelper.getDatas(getAppGoods, HttpRequestParamHelper.getAppGoods(UserInfoHelper.getUserInfo()
				.getUserId(), goodsId), callBack);
	}

	/**
	 * One handler for every clickable view, chosen by id; a blank Intent is made up front for the
	 * branches that fill in extras and a target class.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.goodsDetail0:
			finish();
			break;
		case R.id.goodsDetail1:
			// Favoriting needs a login; otherwise the login screen opens. The view change and the
			// stored favorite state wait for the server response in callBack.
			if (UserInfoHelper.getUserInfo().isLogin()) {
				if (isCollect) {
					HttpRequestHelper.getDatas(deleteAppGoodsCollect,
							HttpRequestParamHelper.deleteAppGoodsCollect(UserInfoHelper.getUserInfo().getUserId(),
									UserInfoHelper.getUserInfo().getToken(), collectId), callBack);
				} else {
					HttpRequestHelper.getDatas(addAppGoodsCollect, HttpRequestParamHelper.addAppGoodsCollect(
							UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(),
							goodsId), callBack);
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.goodsDetail2:
			intent = new Intent();
			intent.setClass(this, ShareActivity.class);
			startActivity(intent);
			break;
		case R.id.goodsDetail4:
			// Starts from the page shown, which a swipe may have changed. Bounds keep currentItem
			// within 0 to size - 1.
			currentItem = goodsDetail3.getCurrentItem();
			if ((currentItem - 1) >= 0) {
				currentItem -= 1;
				goodsDetail3.setCurrentItem(currentItem);
			}
			break;
		case R.id.goodsDetail5:
			currentItem = goodsDetail3.getCurrentItem();
			// Upper bound for the next button: with three images, pressing it on page index 2 does
			// nothing.
			if ((currentItem + 1) < imageViewList.size()) {
				currentItem += 1;
				goodsDetail3.setCurrentItem(currentItem);
			}
			break;
		case R.id.goodsDetail26:
			// Takes the first entry of each string array resource and parses it as an int; a
			// non-numeric entry would throw NumberFormatException.
			String[] messageTypeIds = getResources().getStringArray(R.array.messageGoods);
			int messageTypeId = Integer.valueOf(messageTypeIds[0]);
			int waterStatus = Integer.valueOf(getResources().getStringArray(R.array.goodsWaterStatus5)[0]);
			intent.putExtra("messageTypeId", messageTypeId);
			intent.putExtra("waterStatus", waterStatus);
			intent.putExtra("id", goodsId);
			intent.setClass(this, CommentActivity.class);
			startActivity(intent);
			// This screen closes once the comment screen starts, so going back does not return
			// here.
			finish();
			break;
		case R.id.goodsDetail22:
			intent.putExtra("businessId", businessId);
			intent.setClass(this, GoodsBusinessActivity.class);
			startActivity(intent);
			// Also closes this screen after opening the business page.
			finish();
			break;
		case R.id.goodsDetail23:
			// 位置
			intent.setClass(this, NavigationActivity.class);
			intent.putExtra("xpoint", xpoint);
			intent.putExtra("ypoint", ypoint);
			startActivity(intent);
			break;
		case R.id.goodsDetail24:
			// 拨打电话
			if (!goodsDetail16.getText().toString().trim().equals("")) {
				String phoneNum = goodsDetail16.getText().toString().trim();
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.goodsDetail18:
			// 购物车
			startActivity(new Intent(this, ShopcartActivity.class));
			break;
		case R.id.goodsDetail19:
			// 加入购物车
			if (idList.size() == parentList.size() && nameList.size() == parentList.size()) {
				String propertyId = "";
				String propertyName = "";
				// Joins the parallel lists with commas and none after the last entry: ids [3, 7]
				// and names [Red, L] become "3,7" and "Red,L".
				for (int i = 0; i < nameList.size(); i++) {
					if ((i + 1) == nameList.size()) {
						propertyId += idList.get(i);
						propertyName += nameList.get(i);
					} else {
						propertyId += idList.get(i) + ",";
						propertyName += nameList.get(i) + ",";
					}
				}
				intent.putExtra("propertyId", propertyId);
				intent.putExtra("propertyName", propertyName);
				intent.putExtra("goodsId", goodsId);
				intent.putExtra("sprice", sprice);
				intent.putExtra("name", name);
				intent.putExtra("businessId", businessId);
				intent.putExtra("photo", photo);
				intent.putExtra("logistWay", logistWay);
				intent.putExtra("logistAmt", logistAmt);
				intent.setClass(this, GoodsShopcartDialogActivity.class);
				startActivity(intent);
			} else {
				// Shown when a group has no choice yet.
				showToast(getResources().getString(R.string.shopcart5));
			}
			break;
		case R.id.goodsDetail20:
			// 立刻购买
			if (idList.size() == parentList.size() && nameList.size() == parentList.size()) {
				String propertyId = "";
				String propertyName = "";
				for (int i = 0; i < nameList.size(); i++) {
					if ((i + 1) == nameList.size()) {
						propertyId += idList.get(i);
						propertyName += nameList.get(i);
					} else {
						propertyId += idList.get(i) + ",";
						propertyName += nameList.get(i) + ",";
					}
				}
				intent.putExtra("propertyId", propertyId);
				intent.putExtra("propertyName", propertyName);
				intent.putExtra("goodsId", goodsId);
				intent.putExtra("sprice", sprice);
				intent.putExtra("name", name);
				intent.putExtra("businessId", businessId);
				intent.putExtra("photo", photo);
				intent.putExtra("logistWay", logistWay);
				intent.putExtra("logistAmt", logistAmt);
				intent.setClass(this, GoodsBuyDialogActivity.class);
				startActivity(intent);
			} else {
				showToast(getResources().getString(R.string.shopcart5));
			}
			break;
		}
	}

	/**
	 * Shared by all three requests; onComplete and onError do nothing, so a failed request changes
	 * nothing on screen.
	 */
	@SuppressWarnings("deprecation")
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onComplete(RequestResopnse<ResultItem> requestResopnse) {
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> requestResopnse) {
			// Branches on the request code that getDatas was given.
			switch (requestResopnse.getWhat()) {
			case getAppGoods:// 商品详细
				// A "flag" of "1" marks success; otherwise the server's "msg" is shown.
				if (requestResopnse.getResults().getString("flag").equals("1")) {
					if (requestResopnse.getResults().getItem("data") != null) {
						// A non-empty collectId in the detail means the item is already a
						// favorite, so the filled icon and delete mode are set right away.
						if (requestResopnse.getResults().getItem("data").getString("collectId") != null
								&& !requestResopnse.getResults().getItem("data").getString("collectId").equals("")) {
							// 收藏ID
							collectId = requestResopnse.getResults().getItem("data").getIntValue("collectId");
							// 收藏按钮状态
							goodsDetail1.setBackgroundDrawable(getResources().getDrawable(R.drawable.common35));
							isCollect = true;
						}
						// 商家ID
						businessId = requestResopnse.getResults().getItem("data").getIntValue("businessId");
						// 经度
						xpoint = requestResopnse.getResults().getItem("data").getDoubleValue("xpoint");
						// 纬度
						ypoint = requestResopnse.getResults().getItem("data").getDoubleValue("ypoint");
						// 商品图片
						if (requestResopnse.getResults().getItem("data").getItems("photos") != null) {
							List<ResultItem> list = requestResopnse.getResults().getItem("data").getItems("photos");
							imageViewList = new ArrayList<ImageView>();
							for (int i = 0; i < list.size(); i++) {
								ImageView imageView = new ImageView(context);
								imageView.setTag(list.get(i).getString("photo"));
								if (list.get(i).getString("photo") != null) {
									if (!list.get(i).getString("photo").equals("")) {
										photo = list.get(i).getString("photo");
										ViewUtils.showImage(imageView, list.get(i).getString("photo"));
									} else {
										imageView.setImageResource(R.drawable.common37);
									}
								}
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imageViewList.add(imageView);
							}
						}
						// The adapter is set even when no photos came back; it then pages over
						// whatever imageViewList already holds.
						goodsDetail3.setFocusable(true);
						goodsDetail3.setAdapter(new MPagerAdapter());
						// 商品名称
						goodsDetail6.setText(requestResopnse.getResults().getItem("data").getString("name"));
						name = requestResopnse.getResults().getItem("data").getString("name");
						// 物流方式 
						logistWay = requestResopnse.getResults().getItem("data").getIntValue("isLogist");
						// A value of 0 shows the goods2 and shopcart3 strings and zero shipping;
						// any other value shows goods1 and the logistAmt amount behind the
						// common16 prefix.
						if (logistWay == 0) {
							goodsDetail7.setText(getResources().getString(R.string.goods0)
									+ getResources().getString(R.string.goods2));
							goodsDetail8.setText(getResources().getString(R.string.goods3)
									+ getResources().getString(R.string.shopcart3));
							logistAmt = 0;
						} else {
							goodsDetail7.setText(getResources().getString(R.string.goods0)
									+ getResources().getString(R.string.goods1));
							goodsDetail8.setText(getResources().getString(R.string.goods3)
									+ getResources().getString(R.string.common16)
									+ requestResopnse.getResults().getItem("data").getDoubleValue("logistAmt"));
							logistAmt = requestResopnse.getResults().getItem("data").getDoubleValue("logistAmt");
						}
						// 价格
						goodsDetail9.setText(getResources().getString(R.string.common16)
								+ requestResopnse.getResults().getItem("data").getDoubleValue("sprice"));
						sprice = requestResopnse.getResults().getItem("data").getDoubleValue("sprice");
						goodsDetail10.setText(getResources().getString(R.string.common16)
								+ requestResopnse.getResults().getItem("data").getDoubleValue("mprice"));
						// OR keeps the paint's other flags and adds a strike-through to the market
						// price.
						goodsDetail10.getPaint().setFlags(goodsDetail10.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						// 月销量
						goodsDetail11.setText(getResources().getString(R.string.stay23)
								+ requestResopnse.getResults().getItem("data").getIntValue("saleNum"));
						// 评价
						goodsDetail13.setText(requestResopnse.getResults().getItem("data").getIntValue("commentNum")
								+ getResources().getString(R.string.stay18));
						// 商家名称
						goodsDetail14.setText(requestResopnse.getResults().getItem("data").getString("businessName"));
						// 商家地址
						goodsDetail15.setText(requestResopnse.getResults().getItem("data").getString("address"));
						// 商家电话
						goodsDetail16.setText(requestResopnse.getResults().getItem("data").getString("phone"));
						// 商品详情
						goodsDetail17.setText(Html.fromHtml(
								CommonUtils.format(requestResopnse.getResults().getItem("data").getString("detail")),
								new DetailImageUtil(context, goodsDetail17, width), new DetailTagUtil(context)));
						// 商家评星
						int rank = requestResopnse.getResults().getItem("data").getIntValue("rank");
						// Draws rank level0 stars, then 5 - rank level1 stars: a rank of 3 gives
						// three of each drawable in turn, 3 + 2 = 5. Clearing first stops a repeat
						// response from stacking icons.
						LinearLayout goodsDetail21 = (LinearLayout) findViewById(R.id.goodsDetail21);
						goodsDetail21.removeAllViews();
						for (int i = 0; i < rank; i++) {
							ImageView imageView = new ImageView(context);
							imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.level0));
							goodsDetail21.addView(imageView);
						}
						for (int i = 0; i < (5 - rank); i++) {
							ImageView imageView = new ImageView(context);
							imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.level1));
							goodsDetail21.addView(imageView);
						}
						// 商品属性
						if (requestResopnse.getResults().getItem("data").getItems("propertys") != null
								&& requestResopnse.getResults().getItem("data").getItems("propertys").size() > 0) {
							goodsDetail27.setVisibility(View.VISIBLE);
							parentList.addAll(requestResopnse.getResults().getItem("data").getItems("propertys"));
							goodsDetail25.setVisibility(View.VISIBLE);
							MParentAdapter adapter = new MParentAdapter();
							goodsDetail25.setAdapter(adapter);
						}
					}
				} else {
					showToast(requestResopnse.getResults().getString("msg"));
				}
				break;
			case addAppGoodsCollect:
				if (requestResopnse.getResults().getString("flag").equals("1")) {
					// The new favorite's id becomes collectId so a later tap can delete it.
					collectId = requestResopnse.getResults().getItem("data").getIntValue("id");
					goodsDetail1.setBackgroundDrawable(getResources().getDrawable(R.drawable.common35));
					isCollect = true;
				} else {
					showToast(requestResopnse.getResults().getString("msg"));
				}
				break;
			case deleteAppGoodsCollect:
				if (requestResopnse.getResults().getString("flag").equals("1")) {
					// On a successful delete the icon returns to common29 and the next tap adds
					// again.
					goodsDetail1.setBackgroundDrawable(getResources().getDrawable(R.drawable.common29));
					isCollect = false;
				} else {
					showToast(requestResopnse.getResults().getString("msg"));
				}
				break;
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> requestResopnse) {
		}
	};

	/**
	 * Sets up the shared ImageLoader singleton with lowered thread priority, one cached size per
	 * image in memory, MD5 file names for the disc cache, and LIFO order so the most recent
	 * request loads first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Pages over the ready-made views in imageViewList; each page object is the ImageView itself,
	 * which is why isViewFromObject compares by identity.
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
			ImageView imageView = imageViewList.get(position);
			// The image URL is read back from the view's tag, which was set when the list was
			// built. An empty URL keeps the placeholder image.
			if (!"".equals(imageView.getTag())) {
				imageLoader.displayImage(imageView.getTag() + "", imageView);
			}
			((ViewPager) container).addView(imageViewList.get(position));
			return imageViewList.get(position);
		}

		/**
		 * Only detaches the view; it stays in imageViewList and is added again if the page
		 * returns.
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

		/**
		 * Returning null means the pager saves no adapter state.
		 */
		@Override
		public Parcelable saveState() {

			return null;
		}
	}

	/**
	 * One row per property group: the group name above a grid of its options.
	 */
	private class MParentAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return parentList.size();
		}

		@Override
		public Object getItem(int position) {

			return parentList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// View-holder pattern: a new row is inflated only when no recycled view is given;
			// otherwise the stored holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_property_parent, null);
				holder.itemPropertyParent0 = (TextView) convertView.findViewById(R.id.itemPropertyParent0);
				holder.itemPropertyParent1 = (MGridView) convertView.findViewById(R.id.itemPropertyParent1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ResultItem resultItem = parentList.get(position);
			holder.itemPropertyParent0.setText(resultItem.getString("name"));
			// Every call, including a rebind of a recycled row, gives the grid a new adapter over
			// this group's options, handed over through the childList field.
			if (resultItem.getItems("subPropertys") != null) {
				childList = new ArrayList<ResultItem>();
				childList.addAll(resultItem.getItems("subPropertys"));
				MChildAdapter adapter = new MChildAdapter();
				holder.itemPropertyParent1.setAdapter(adapter);
				holder.itemPropertyParent1.setFocusable(false);
			}
			return convertView;
		}

		class ViewHolder {
			TextView itemPropertyParent0;
			MGridView itemPropertyParent1;
		}

	}

	/**
	 * Lists one group's options and, on a tap, highlights the option and records it as the group's
	 * choice.
	 */
	private class MChildAdapter extends BaseAdapter {
		// This group's options: the childList field as it is when the adapter is created.
		private List<ResultItem> childList = GoodsDetailActivity.this.childList;

		@Override
		public int getCount() {

			return childList.size();
		}

		@Override
		public Object getItem(int position) {

			return childList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_property_child, null);
				holder.itemPropertyChild0 = (TextView) convertView.findViewById(R.id.itemPropertyChild0);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ResultItem resultItem = childList.get(position);
			// Captured so the click handler below sees this group's options when it runs later.
			final List<ResultItem> list = childList;
			holder.itemPropertyChild0.setText(resultItem.getString("name"));
			holder.itemPropertyChild0.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// Resets every cell in this grid to the gray style before highlighting the
					// tapped one, so only one option per group looks selected.
					for (int i = 0; i < parent.getChildCount(); i++) {
						TextView textView = (TextView) parent.getChildAt(i).findViewById(R.id.itemPropertyChild0);
						textView.setTextColor(getResources().getColor(R.color.common3));
						textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_normal));
					}
					TextView textView = (TextView) v;
					textView.setTextColor(getResources().getColor(R.color.common2));
					textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_yellow_normal));

					// Removes any recorded name or id that matches an option of this group, then
					// records the tapped one, so a new tap replaces the group's earlier choice
					// instead of adding a second.
					for (Iterator<String> it = nameList.iterator(); it.hasNext();) {
						String chosenName = it.next();
						for (int i = 0; i < list.size(); i++) {
							if (chosenName.equals(list.get(i).getString("name"))) {
								it.remove();
							}
						}
					}
					for (Iterator<Integer> it = idList.iterator(); it.hasNext();) {
						Integer chosenId = it.next();
						for (int i = 0; i < list.size(); i++) {
							// The Integer is unboxed before the comparison, so values are
							// compared, not references.
							if (chosenId == list.get(i).getIntValue("id")) {
								it.remove();
							}
						}
					}
					// position is captured from getView, so this records the option of the tapped
					// cell.
					ResultItem resultItem = list.get(position);
					nameList.add(resultItem.getString("name"));
					idList.add(resultItem.getIntValue("id"));
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView itemPropertyChild0;
		}
	}
}
