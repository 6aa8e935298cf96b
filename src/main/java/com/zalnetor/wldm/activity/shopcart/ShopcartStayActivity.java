/*
 * Shows the user's stay shopping cart: initData asks the server for the cart rows, and the shared
 * callBack stores them in resultItemList and binds MListViewAdapter. Each row has a select button,
 * minus and plus quantity buttons and a detail link. Selecting a row adds price times quantity to
 * the running total amt and puts a Stay copy into list. Quantity changes on selected rows adjust
 * both. Swiping a row offers delete, which queues the row in delItems and sends a request; the
 * reply removes the row and, if it was selected, its share of amt and list. The order button hands
 * list to ShopcartStayOrderActivity.
 */
package com.zalnetor.wldm.activity.shopcart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.activity.stay.StayDetailActivity;
import com.zalnetor.wldm.activity.user.LoginActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.entity.Stay;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.ViewUtils;
import com.zalnetor.wldm.swipe.SwipeMenu;
import com.zalnetor.wldm.swipe.SwipeMenuCreator;
import com.zalnetor.wldm.swipe.SwipeMenuItem;
import com.zalnetor.wldm.swipe.SwipeMenuListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopcartStayActivity extends BaseActivity implements OnClickListener {
	private Context context;
	private TextView shopcartDetail1;
	private TextView shopcartDetail3;
	private SwipeMenuListView mListView;
	private MListViewAdapter mAdapter;
	// 等待删除答复的行，先删的在前；请求依次执行，答复也依次回来
	private List<ResultItem> delItems = new ArrayList<ResultItem>();
	
	/**
	 * Request codes passed to HttpRequestHelper.getDatas and read back through getWhat(), so the
	 * single callBack can tell which request answered.
	 */
	private final int getAppStayShopcart = 1;
	private final int deleteAppStayShopcart = 2;
	/**
	 * Filter values sent with the cart request; initData fills both from the first entry of their
	 * string arrays.
	 */
	private int businessStatus;
	private int stayStatus;
	
	private WindowManager wm;
	/**
	 * Screen width in pixels; it sizes the swipe delete button (one fifth) and each row image (one
	 * third).
	 */
	private int width;
	/**
	 * Counts only checked rows: checking adds num*sprice, unchecking subtracts it, and each plus
	 * or minus on a checked row moves it by one sprice.
	 */
	private double amt = 0; // 所有的店铺总价
	/**
	 * Rows in list order; an adapter position indexes this list, and each row's isCheck and
	 * stayNum are written back into its ResultItem.
	 */
	private List<ResultItem> resultItemList = new ArrayList<ResultItem>();
	/**
	 * One Stay per checked row, matched to rows by stayId; this is what the order button sends on.
	 */
	private List<Stay> list = new ArrayList<Stay>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcart_detail);
		ActivityManagers.getInstance().addActivity(ShopcartStayActivity.this);
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Must be set before initView, because the menu creator and getView both read width.
		width = wm.getDefaultDisplay().getWidth();
		// Used by the swipe menu creator and the row inflater, which run after onCreate.
		context = this;
		initView();
		initData();
	}

	private void initView() {
		shopcartDetail1 = (TextView) findViewById(R.id.shopcartDetail1);
		shopcartDetail1.setText(getResources().getString(R.string.shopcart2));
		shopcartDetail3 = (TextView) findViewById(R.id.shopcartDetail3);
		mListView = (SwipeMenuListView) findViewById(R.id.shopcartDetail2);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.common1)));
				// A fifth of the screen, e.g. 1080 px wide gives a 216 px delete button.
				deleteItem.setWidth(width / 5);
				deleteItem.setTitle(getResources().getString(R.string.goods7));
				deleteItem.setTitleSize(14);
				deleteItem.setTitleColor(getResources().getColor(R.color.common5));
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				// Index 0 is the only item the creator adds, the delete button.
				case 0:
					// The callback gets only the request code, so the row is queued here for
					// when the delete reply arrives.
					delItems.add(resultItemList.get(position));
					// The row's own id, not its stayId, names the cart entry to delete.
					ResultItem info = ShopcartStayActivity.this.resultItemList.get(position);
					HttpRequestHelper.getDatas(deleteAppStayShopcart, HttpRequestParamHelper.deleteAppStayShopcart(UserInfoHelper.getUserInfo().getUserId(),UserInfoHelper.getUserInfo().getToken(), info.getIntValue("id")), callBack);
					break;
				}

				// false : close the menu; true : not close the menu
				return false;
			}
		});
	}

	private void initData() {
		String[] businessStatusStr = getResources().getStringArray(R.array.stayBusinessStatus);
		// Integer.valueOf throws NumberFormatException if the array entry is not a number.
		businessStatus = Integer.valueOf(businessStatusStr[0]);
		String[] stayStatusStr = getResources().getStringArray(R.array.stayStatus);
		stayStatus = Integer.valueOf(stayStatusStr[0]);
		getData();
	}

	/**
	 * Each successful reply is appended to resultItemList, so calling this again adds the rows a
	 * second time.
	 */
	private void getData() {
		HttpRequestHelper.getDatas(getAppStayShopcart, HttpRequestParamHelper.getAppStayShopcart(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), businessStatus, stayStatus), callBack);
	}

	/**
	 * Reads resultItemList directly, so notifyDataSetChanged is enough after a row is removed.
	 */
	private class MListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resultItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return resultItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; it shifts when an earlier row is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcart_detail, null);
				holder.itemShopcartDetail0 = (ImageButton) convertView.findViewById(R.id.itemShopcartDetail0);
				holder.itemShopcartDetail1 = (ImageView) convertView.findViewById(R.id.itemShopcartDetail1);
				holder.itemShopcartDetail2 = (TextView) convertView.findViewById(R.id.itemShopcartDetail2);
				holder.itemShopcartDetail3 = (TextView) convertView.findViewById(R.id.itemShopcartDetail3);
				holder.itemShopcartDetail4 = (TextView) convertView.findViewById(R.id.itemShopcartDetail4);
				holder.itemShopcartDetail5 = (TextView) convertView.findViewById(R.id.itemShopcartDetail5);
				holder.itemShopcartDetail6 = (ImageButton) convertView.findViewById(R.id.itemShopcartDetail6);
				holder.itemShopcartDetail7 = (TextView) convertView.findViewById(R.id.itemShopcartDetail7);
				holder.itemShopcartDetail8 = (ImageButton) convertView.findViewById(R.id.itemShopcartDetail8);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row's quantity view, captured so the listeners below read the quantity currently
			// shown.
			final TextView tv = holder.itemShopcartDetail7;
			// 单选框
			holder.itemShopcartDetail0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ResultItem mResultItem = resultItemList.get(position);
					boolean isCheck = mResultItem.getBooleanValue("isCheck");
					double sprice = mResultItem.getDoubleValue("sprice");
					// The quantity comes from the displayed text rather than stayNum; the two
					// agree because plus and minus update both.
					int num = Integer.valueOf(tv.getText().toString().trim());
					if (isCheck) {
						view.setBackgroundDrawable(getResources().getDrawable(R.drawable.un_opt));
						mResultItem.addValue("isCheck", false);
						// E.g. a quantity of 2 at a sprice of 88.5 takes 177 off amt.
						amt = amt - num * sprice;
						// Removes every Stay with this stayId, so two rows with the same stayId
						// would both leave list.
						for (Iterator<Stay> it = list.iterator(); it.hasNext();) {
							Stay stay = it.next();
							if (stay.getStayId() == mResultItem.getIntValue("stayId")) {
								it.remove();
							}
						}
					} else {
						view.setBackgroundDrawable(getResources().getDrawable(R.drawable.opt));
						mResultItem.addValue("isCheck", true);
						amt = amt + num * sprice;
						Stay mStay = new Stay();
						mStay.setStayId(mResultItem.getIntValue("stayId"));
						mStay.setBusinessId(mResultItem.getIntValue("businessId"));
						mStay.setName(mResultItem.getString("stayName"));
						mStay.setNum(num);
						// Leaves the Stay's photo unset when the row has no photo or an empty one.
						if( mResultItem.getString("photo")!=null && !mResultItem.getString("photo").equals("")){
							mStay.setPhoto(mResultItem.getString("photo"));
						}
						mStay.setSprice(mResultItem.getDoubleValue("sprice"));
						mStay.setModelName(mResultItem.getString("modelName"));
						list.add(mStay);
					}
					// At least one integer digit and one decimal, cents kept, e.g. 12.34 shows
					// as "12.34".
					DecimalFormat decimalFormat = new DecimalFormat("########0.0#");
					// A negative total shows the shopcart3 text instead of a number.
					if (amt < 0){
						shopcartDetail3.setText(getResources().getString(R.string.shopcart3));
					}else{
						shopcartDetail3.setText(getResources().getString(R.string.common16) + decimalFormat.format(amt));
					}
				}
			});
			// Read at bind time for display; the listeners look the row up again when clicked.
			final ResultItem info = resultItemList.get(position);
			// 复用的行也按本行的isCheck显示选中状态
			holder.itemShopcartDetail0.setBackgroundDrawable(getResources().getDrawable(info.getBooleanValue("isCheck") ? R.drawable.opt : R.drawable.un_opt));
			// 图片
			int commonMargin = (int) getResources().getDimension(R.dimen.common_margin);
			int leftMargin = (int) getResources().getDimension(R.dimen.left_margin);
			int imgWidth = width/3;
			// One third of the screen wide with a 4:3 ratio, e.g. 1080 px gives a 360 by 270
			// image.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth*3/4);
			layoutParams.setMargins(commonMargin, leftMargin, commonMargin, leftMargin);
			holder.itemShopcartDetail1.setLayoutParams(layoutParams);
			// The image is loaded only when a non-empty photo address is given; otherwise the
			// placeholder is shown.
			if( info.getString("photo")!=null && !info.getString("photo").equals("")){
				ViewUtils.showImage(holder.itemShopcartDetail1, info.getString("photo"));
			}else{
				holder.itemShopcartDetail1.setImageResource(R.drawable.common37);
			}
			// 客栈名称
			holder.itemShopcartDetail2.setText(info.getString("stayName"));
			// 规格
			holder.itemShopcartDetail3.setVisibility(View.VISIBLE);
			holder.itemShopcartDetail3.setText(info.getString("modelName"));
			// 客栈详情
			holder.itemShopcartDetail4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ResultItem mResultItem = resultItemList.get(position);
					// Logged-out users are sent to LoginActivity instead of the stay detail.
					if (UserInfoHelper.getUserInfo().isLogin()) {
						Intent intent = new Intent();
						intent.putExtra("stayId", mResultItem.getIntValue("stayId"));
						intent.setClass(ShopcartStayActivity.this,StayDetailActivity.class);
						ShopcartStayActivity.this.startActivity(intent);
					}else{
						ShopcartStayActivity.this.startActivity(new Intent(ShopcartStayActivity.this,LoginActivity.class));
					}
				}
			});
			// 价格
			holder.itemShopcartDetail5.setText(getResources().getString(R.string.common16) + info.getDoubleValue("sprice"));
			// 减小数量
			holder.itemShopcartDetail6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Wired again on every bind, so a recycled view acts on the row it now shows.
					ResultItem mResultItem = resultItemList.get(position);
					int num = Integer.valueOf(tv.getText().toString().trim());
					num--;
					// The button stops at 1: when the result would be 0, nothing changes.
					if (num > 0) {
						tv.setText(String.valueOf(num));
						mResultItem.addValue("stayNum", num);
						boolean isCheck = mResultItem.getBooleanValue("isCheck");
						double sprice = mResultItem.getDoubleValue("sprice");
						if (isCheck) {
							// Only one unit's price comes off, since the quantity fell by exactly
							// one; unchecked rows leave amt untouched.
							amt = amt - sprice;
							for (int i = 0; i < list.size(); i++) {
								Stay mStay = list.get(i);
								if (mStay.getStayId() == mResultItem.getIntValue("stayId")) {
									mStay.setNum(num);
								}
							}
						}
						DecimalFormat decimalFormat = new DecimalFormat("########0.0#");
						if (amt < 0){
							shopcartDetail3.setText(getResources().getString(R.string.shopcart3));
						}else{
							shopcartDetail3.setText(getResources().getString(R.string.common16) + decimalFormat.format(amt));
						}
					}
				}
			});
			// 数量
			holder.itemShopcartDetail7.setText(String.valueOf(info.getIntValue("stayNum")));
			// 加大数量
			holder.itemShopcartDetail8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ResultItem mResultItem = resultItemList.get(position);
					int num = Integer.valueOf(tv.getText().toString().trim());
					// There is no upper limit on the quantity.
					num = num + 1;
					tv.setText(String.valueOf(num));
					mResultItem.addValue("stayNum", num);
					boolean isCheck = mResultItem.getBooleanValue("isCheck");
					double sprice = mResultItem.getDoubleValue("sprice");
					if (isCheck) {
						amt = amt + sprice;
						for (int i = 0; i < list.size(); i++) {
							Stay mStay = list.get(i);
							if (mStay.getStayId() == mResultItem.getIntValue("stayId")) {
								mStay.setNum(num);
							}
						}
					}
					DecimalFormat decimalFormat = new DecimalFormat("########0.0#");
					if (amt < 0){
						shopcartDetail3.setText(getResources().getString(R.string.shopcart3));
					}else{
						shopcartDetail3.setText(getResources().getString(R.string.common16) + decimalFormat.format(amt));
					}
				}
			});
			// The same view is reused; its listeners were replaced above to point at this
			// position.
			return convertView;
		}

		/**
		 * Holds the nine child views of a row so a recycled view skips findViewById.
		 */
		class ViewHolder {
			ImageButton itemShopcartDetail0;
			ImageView itemShopcartDetail1;
			TextView itemShopcartDetail2;
			TextView itemShopcartDetail3;
			TextView itemShopcartDetail4;
			TextView itemShopcartDetail5;
			ImageButton itemShopcartDetail6;
			TextView itemShopcartDetail7;
			ImageButton itemShopcartDetail8;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Handles clicks from views with ids shopcartDetail0 (closes the screen) and
		// shopcartDetail4 (places the order).
		case R.id.shopcartDetail0:
			finish();
			break;
		case R.id.shopcartDetail4:
			// With no row checked, the order button does nothing.
			if (list.size() > 0){
				Intent intent = new Intent();
				// list is an ArrayList, which is Serializable, so it can travel as a single extra.
				intent.putExtra("stay", (Serializable) list);
				intent.setClass(ShopcartStayActivity.this,ShopcartStayOrderActivity.class);
				ShopcartStayActivity.this.startActivity(intent);
			}
			break;
		}
	}

	/**
	 * onError does nothing, so a failed request leaves the screen as it was; onComplete only
	 * takes an answered delete off the queue.
	 */
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		@Override
		public void onError(RequestResopnse<ResultItem> mRequestResopnse) {

		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> mRequestResopnse) {
			switch (mRequestResopnse.getWhat()) {
			case getAppStayShopcart:
				// A flag of "1" means success; any other value shows the server's msg as a toast.
				String flag = mRequestResopnse.getResults().getString("flag");
				if(flag.equals("1")){
					if (mRequestResopnse.getResults().getItems("data") != null) {
					List<ResultItem> lists = mRequestResopnse.getResults().getItems("data");
					if (lists != null) {
						// Rows are appended and a fresh adapter is set each time the list arrives.
						resultItemList.addAll(lists);
						mAdapter = new MListViewAdapter();
						mListView.setAdapter(mAdapter);
					}
				   }
				}else{
					showToast(mRequestResopnse.getResults().getString("msg"));
				}
				break;
			case deleteAppStayShopcart:
				String flag1 = mRequestResopnse.getResults().getString("flag");
				if(flag1.equals("1")){
					// Only checked rows are counted in amt and list, so only they are taken out.
					if (delItems.get(0).getBooleanValue("isCheck")) {
						// 数量取自stayNum（加减都写回），行不在屏幕上也能读到
						int num = delItems.get(0).getIntValue("stayNum");
						// E.g. stayNum 3 at a sprice of 50 takes 150 off amt.
						double sprice = delItems.get(0).getDoubleValue("sprice");
						amt = amt - num * sprice;
						DecimalFormat decimalFormat = new DecimalFormat("########0.0#");
						if (amt < 0){
							shopcartDetail3.setText(getResources().getString(R.string.shopcart3));
						}else{
							shopcartDetail3.setText(getResources().getString(R.string.common16)+ decimalFormat.format(amt));
						}
						for (Iterator<Stay> it = list.iterator(); it.hasNext();) {
							Stay stay = it.next();
							if (stay.getStayId() == delItems.get(0).getIntValue("stayId")) {
								it.remove();
							}
						}
					}
					// Removes by object, not by position, so earlier deletions that shift
					// positions cannot remove the wrong row.
					resultItemList.remove(delItems.get(0));
					// mAdapter is already set here, since a row can only be swiped after the cart
					// list has been bound.
					mAdapter.notifyDataSetChanged();
				}else{
					showToast(mRequestResopnse.getResults().getString("msg"));
				}
				break;
			}
		}

		@Override
		public void onComplete(RequestResopnse<ResultItem> mRequestResopnse) {
			// 删除请求已有答复（成功或失败），它的行出队
			if (mRequestResopnse.getWhat() == deleteAppStayShopcart) {
				// onScuess reads the head of delItems, so this removal has to come after it; an
				// error reply also dequeues its row, which keeps later replies lined up with their
				// rows.
				delItems.remove(0);
			}
		}
	};
}
