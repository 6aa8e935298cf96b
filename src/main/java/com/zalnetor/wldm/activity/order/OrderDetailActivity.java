/*
 * Shows one list of orders of a chosen kind and status, and lets the user delete or cancel a row
 * by swiping it. The intent extras businessTypeId (1 to 4) and waterStatus pick the title text,
 * the load request and the status label that every row shows. onCreate measures the screen width,
 * builds the swipe menu, then sends one load request. The shared callBack appends the returned
 * rows to resultItemList and attaches a new MListViewAdapter. A swipe delete queues its row in
 * delItems before sending, and a successful delete response removes the oldest queued row and
 * refreshes the adapter; each row's detail view opens OrderWaterActivity with that row's fields as
 * extras.
 */
package com.zalnetor.wldm.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate before initView runs, because the swipe menu items and the
	 * adapter's inflater both read it.
	 */
	private Context context;
	private WindowManager wm;
	/**
	 * Display width in pixels, read once in onCreate; the delete button is one fifth of it and
	 * each row image two fifths.
	 */
	private int width ;
	/**
	 * Order kind from the intent, 1 to 4; it picks the title, the load and delete requests, and
	 * the row status text. Any other value, including the default 0, leaves the title unset, sends
	 * no request and keeps the list empty.
	 */
	private int businessTypeId;
	/**
	 * Status filter from the intent, sent with the load request and used with businessTypeId to
	 * pick the title and each row's status text; a value with no matching branch leaves those
	 * texts unset.
	 */
	private int waterStatus;
	//存放所有的订单详情信息
	private List<ResultItem> resultItemList = new ArrayList<ResultItem>(); 
	private TextView orderDetail1;         //标题
	private SwipeMenuListView mListView;   //显示订单详情的列表
	private MListViewAdapter mAdapter;     //自定义的适配器
	/**
	 * These codes are passed to HttpRequestHelper as the request's what value and come back
	 * through response.getWhat() to select a branch in callBack. The four delete codes must stay
	 * numerically above the four load codes, because onComplete treats every code from 5 up as a
	 * delete and pops delItems for it.
	 */
	private final int getAppStayWaters = 1;                   //享受包月桶装水接口
	private final int getAppRepastWaters = 2;                 //享受包月桶餐饮接口
	private final int getAppGoodsWaters = 3;                  //订购桶装水接口
	private final int getAppBookWaters = 4;                   //订购桶餐饮的接口
	private final int updateAppStayWaterIsDel = 5;            //删除享受包月桶装水记录接口
	private final int updateAppRepastWaterIsDel = 6;          //删除享受包月桶餐饮记录接口
	private final int updateAppGoodsWaterIsDel = 7;           //删除订购桶装水记录接口
	private final int updateAppBookWaterStatusById = 8;       //取消（删除）订购桶餐饮记录接口
	/**
	 * Rows whose delete was requested and not yet answered, oldest first. Requests run one after
	 * another, so each delete response belongs to the first row here.
	 */
	private List<ResultItem> delItems = new ArrayList<ResultItem>();              //点击删除的条目
	
	/**
	 * Order matters here: width and context must be set before initView, whose menu and adapter
	 * read them, and initView must run before initData, which writes the title into orderDetail1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ActivityManagers.getInstance().addActivity(this);
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// getWidth on the default display gives the screen width in pixels, for example 1080.
		width = wm.getDefaultDisplay().getWidth();
		context = this;
		initView();
		initData();          
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		orderDetail1 = (TextView) this.findViewById(R.id.orderDetail1);
		mListView = (SwipeMenuListView) this.findViewById(R.id.orderDetail2);
		// 为listView设置菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// 创建删除按钮
				SwipeMenuItem delItem = new SwipeMenuItem(context);
				delItem.setBackground(new ColorDrawable(getResources().getColor(R.color.common1)));
				// On a 1080 pixel screen the delete button is 1080/5 = 216 pixels wide.
				delItem.setWidth(width/5);
				delItem.setTitle(getResources().getString(R.string.goods7));
				delItem.setTitleSize(14);
				delItem.setTitleColor(getResources().getColor(R.color.common5));
				menu.addMenuItem(delItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// index is the button's position within the swipe menu; the creator adds a single
				// button, so only index 0 can arrive.
				switch (index) {
				case 0:
					// Queue the row before sending the request. The callback only gets the
					// request code, not the row.
					delItems.add(resultItemList.get(position));
					ResultItem resultItem = resultItemList.get(position);
					// Each kind calls its own delete endpoint with the row's id; kinds 1 to 3 pass
					// 1 as the last argument and kind 4 passes 4. Rows exist only after a load,
					// which is sent only for kinds 1 to 4, so one branch matches whenever a row
					// can be swiped.
					if(businessTypeId==1){
						//包月桶装水  删除记录
						HttpRequestHelper.getDatas(updateAppStayWaterIsDel,HttpRequestParamHelper.updateAppStayWaterIsDel(
								UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(),resultItem.getIntValue("id"),1), callBack);
					}else if(businessTypeId==2){
						//包月桶餐饮 删除记录
						HttpRequestHelper.getDatas(updateAppRepastWaterIsDel,HttpRequestParamHelper.updateAppRepastWaterIsDel(
								UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(),resultItem.getIntValue("id"),1), callBack);
					}else if(businessTypeId==3){
						//订购桶装水 删除记录
						HttpRequestHelper.getDatas(updateAppGoodsWaterIsDel,HttpRequestParamHelper.updateAppGoodsWaterIsDel(
								UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(),resultItem.getIntValue("id"),1), callBack);
					}else if(businessTypeId==4){
						//订购桶餐饮 取消订单
						HttpRequestHelper.getDatas(updateAppBookWaterStatusById,HttpRequestParamHelper.updateAppBookWaterStatusById(
								UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(),resultItem.getIntValue("id"),4), callBack);
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 显示列表数据
	 */
	private void initData() {
		Intent intent = this.getIntent();
		// getIntExtra returns 0 when the extra is missing, and 0 matches no kind below.
		businessTypeId =intent.getIntExtra("businessTypeId", 0);
		waterStatus =intent.getIntExtra("waterStatus", 0);
		
		//设置标题
		if(businessTypeId==1){
			// The title depends on both values: kinds 1 and 2 handle statuses 0 to 4, kind 3
			// handles 0 to 5 and kind 4 handles 0 to 3.
			if(waterStatus==0){
				orderDetail1.setText(getResources().getString(R.string.order8));
			}else if(waterStatus==1){
				orderDetail1.setText(getResources().getString(R.string.order9));
			}else if(waterStatus==2){
				orderDetail1.setText(getResources().getString(R.string.order10));
			}else if(waterStatus==3){
				orderDetail1.setText(getResources().getString(R.string.order11));
			}else if(waterStatus==4){
				orderDetail1.setText(getResources().getString(R.string.order12));
			}
		}else if(businessTypeId==2){
			if(waterStatus==0){
				orderDetail1.setText(getResources().getString(R.string.order13));
			}else if(waterStatus==1){
				orderDetail1.setText(getResources().getString(R.string.order14));
			}else if(waterStatus==2){
				orderDetail1.setText(getResources().getString(R.string.order15));
			}else if(waterStatus==3){
				orderDetail1.setText(getResources().getString(R.string.order16));
			}else if(waterStatus==4){
				orderDetail1.setText(getResources().getString(R.string.order17));
			}
		}else if(businessTypeId==3){
			if(waterStatus==0){
				orderDetail1.setText(getResources().getString(R.string.order18));
			}else if(waterStatus==1){
				orderDetail1.setText(getResources().getString(R.string.order19));
			}else if(waterStatus==2){
				orderDetail1.setText(getResources().getString(R.string.order20));
			}else if(waterStatus==3){
				orderDetail1.setText(getResources().getString(R.string.order21));
			}else if(waterStatus==4){
				orderDetail1.setText(getResources().getString(R.string.order22));
			}else if(waterStatus==5){
				orderDetail1.setText(getResources().getString(R.string.order23));
			}
		}else if(businessTypeId==4){
			if(waterStatus==0){
				orderDetail1.setText(getResources().getString(R.string.order24));
			}else if(waterStatus==1){
				orderDetail1.setText(getResources().getString(R.string.order25));
			}else if(waterStatus==2){
				orderDetail1.setText(getResources().getString(R.string.order26));
			}else if(waterStatus==3){
				orderDetail1.setText(getResources().getString(R.string.order27));
			}
		}
		
		//显示所有的订单
		if(businessTypeId==1){
			//包月桶装水
			String[] stayBusinessStatus = getResources().getStringArray(R.array.stayBusinessStatus);
			// The first entry of each string array is parsed as a status sent with the load;
			// Integer.valueOf throws NumberFormatException if that entry is not a plain integer.
			int businessStatus = Integer.valueOf(stayBusinessStatus[0]);
			String[] stayStatus = getResources().getStringArray(R.array.stayStatus);
			int stayStatusId = Integer.valueOf(stayStatus[0]);
			// The response arrives in callBack.onScuess under the same code. Kinds 1 to 3 send two
			// statuses read from arrays, while kind 4 sends only the one from bookStatus.
			HttpRequestHelper.getDatas(getAppStayWaters,HttpRequestParamHelper.getAppStayWaters(
					UserInfoHelper.getUserInfo().getUserId(),UserInfoHelper.getUserInfo().getToken(),
					waterStatus, businessStatus,stayStatusId),callBack);
		}else if(businessTypeId==2){
			//包月桶餐饮
			String[] repastBusinessStatus = getResources().getStringArray(R.array.repastBusinessStatus);
			int businessStatus = Integer.valueOf(repastBusinessStatus[0]);
			String[] repastStatus = getResources().getStringArray(R.array.repastStatus);
			int repastStatusId = Integer.valueOf(repastStatus[0]);
			HttpRequestHelper.getDatas(getAppRepastWaters,HttpRequestParamHelper.getAppRepastWaters(
					UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(),
					waterStatus,businessStatus,repastStatusId),callBack);
		}else if(businessTypeId==3){
			//订购桶装水
			String[] goodsBusinessStatus = getResources().getStringArray(R.array.goodsBusinessStatus);
			int businessStatus = Integer.valueOf(goodsBusinessStatus[0]);
			String[] goodsStatus = getResources().getStringArray(R.array.goodsStatus);
			int goodsStatusId = Integer.valueOf(goodsStatus[0]);
			HttpRequestHelper.getDatas(getAppGoodsWaters,HttpRequestParamHelper.getAppGoodsWaters(
					UserInfoHelper.getUserInfo().getUserId(),UserInfoHelper.getUserInfo().getToken(),
					waterStatus, businessStatus,goodsStatusId),callBack);
		}else if(businessTypeId==4){
			//订购桶餐饮
			String[] bookStatus = getResources().getStringArray(R.array.bookStatus);
			int status = Integer.valueOf(bookStatus[0]);
			HttpRequestHelper.getDatas(getAppBookWaters,HttpRequestParamHelper.getAppBookWaters(
					UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(),
					waterStatus,status),callBack);
		}
	}
	
	/**
	 * 发出请求后获取回调的数据
	 */
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		// Dispatches on the request code. Every branch treats a flag of "1" as success and
		// otherwise shows the response's msg text as a toast.
		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
			case getAppStayWaters:  
				//包月桶装水
				if(response.getResults().getString("flag").equals("1")){
					// A success without a data list changes nothing; the list and adapter stay as
					// they were.
					if(response.getResults().getItems("data")!=null){
						List<ResultItem> list = response.getResults().getItems("data");
						if(list!=null){
							// Rows are appended rather than replaced, and a new adapter is set
							// each time. The delete branches call mAdapter, which is assigned only
							// here in the load branches.
							resultItemList.addAll(list);
							mAdapter = new MListViewAdapter();
							mListView.setAdapter(mAdapter);
						}
					}
				}else{
					showToast(response.getResults().getString("msg"));
				}
				break;
			case getAppRepastWaters:
				//包月桶餐饮 
				if(response.getResults().getString("flag").equals("1")){
					if(response.getResults().getItems("data")!=null){
						List<ResultItem> list = response.getResults().getItems("data");
						if(list!=null){
							resultItemList.addAll(list);
							mAdapter = new MListViewAdapter();
							mListView.setAdapter(mAdapter);
						}
					}
				}else{
					showToast(response.getResults().getString("msg"));
				}
				break;
			case getAppGoodsWaters:
				//订购桶装水
				if(response.getResults().getString("flag").equals("1")){
					if(response.getResults().getItems("data")!=null){
						List<ResultItem> list = response.getResults().getItems("data");
						if(list!=null){
							resultItemList.addAll(list);
							mAdapter = new MListViewAdapter();
							mListView.setAdapter(mAdapter);
						}
					}
				}else{
					showToast(response.getResults().getString("msg"));
				}
				break;
			case getAppBookWaters:
				//订购桶餐饮
				if(response.getResults().getString("flag").equals("1")){
					if(response.getResults().getItems("data")!=null){
						List<ResultItem> list = response.getResults().getItems("data");
						if(list!=null){
							resultItemList.addAll(list);
							mAdapter = new MListViewAdapter();
							mListView.setAdapter(mAdapter);
						}
					}
				}else{
					showToast(response.getResults().getString("msg"));
				}
				break;
			case updateAppStayWaterIsDel:
				//删除包月桶装水记录
				if(response.getResults().getString("flag").equals("1")){
					// Removes the oldest queued row by object rather than by position, so a row
					// whose position shifted after earlier deletes is still found. If that row is
					// no longer in the list, remove leaves the list unchanged.
					resultItemList.remove(delItems.get(0));
					// notifyDataSetChanged makes the list view rebuild its rows from
					// resultItemList, so the removed row disappears.
					mAdapter.notifyDataSetChanged();
				}else{
					showToast(response.getResults().getString("msg"));
				}
				break;
			case updateAppRepastWaterIsDel:
				//删除包月桶餐饮记录
				if(response.getResults().getString("flag").equals("1")){
					resultItemList.remove(delItems.get(0));
					mAdapter.notifyDataSetChanged();
				}else{
					showToast(response.getResults().getString("msg"));
				}
				break;
			case updateAppGoodsWaterIsDel:
				//删除订购桶装水 记录
				if(response.getResults().getString("flag").equals("1")){
					resultItemList.remove(delItems.get(0));
					mAdapter.notifyDataSetChanged();
				}else{
					showToast(response.getResults().getString("msg"));
				}
				break;
			case updateAppBookWaterStatusById:
				//取消（删除 ）订购桶餐饮记录
				if(response.getResults().getString("flag").equals("1")){
					resultItemList.remove(delItems.get(0));
					mAdapter.notifyDataSetChanged();
				}else{
					showToast(response.getResults().getString("msg"));
				}
				break;
			}
		}

		// Nothing happens on error. A failed request shows no message and leaves the list as it
		// was. On completion an answered delete (codes 5 to 8) leaves the queue.
		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			// Popping index 0 pairs with the add in the menu listener, which keeps one queue entry
			// for each delete request sent.
			if(response.getWhat()>=updateAppStayWaterIsDel){
				delItems.remove(0);
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
			
		}
	};

	/**
	 * Finishes the activity when the clicked view has the id orderDetail0; any other id does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderDetail0:
			this.finish();
			break;
		}
	}
	
	/**
	 * 列表的adapter
	 */
	private class MListViewAdapter extends BaseAdapter {

		/**
		 * Reads resultItemList directly, so rows added or removed there appear once the adapter is
		 * set or notified.
		 */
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
			// The position doubles as the id, so the ids of lower rows shift when a row above them
			// is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder in the view tag, so the six findViewById lookups
			// run only when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_order_detail, null);
				holder.itemOrder0 = (ImageView) convertView.findViewById(R.id.itemOrder0);
				holder.itemOrder1 = (TextView) convertView.findViewById(R.id.itemOrder1);
				holder.itemOrder2 = (TextView) convertView.findViewById(R.id.itemOrder2);
				holder.itemOrder3 = (TextView) convertView.findViewById(R.id.itemOrder3);
				holder.itemOrder4 = (TextView) convertView.findViewById(R.id.itemOrder4);
				holder.itemOrder5 = (TextView) convertView.findViewById(R.id.itemOrder5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ResultItem resultItem = resultItemList.get(position);
			//图片的尺寸
			int commonMargin = (int)getResources().getDimension(R.dimen.common_margin);
			// The image is two fifths of the screen wide with a 4:3 shape. On a 1080 pixel screen
			// that is 1080*2/5 = 432 wide and 432*3/4 = 324 high, both by integer division. The
			// layout params are rebuilt on every call, recycled rows included.
			int imageWidth = width*2/5;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth*3/4);
			lp.setMargins(commonMargin, commonMargin, commonMargin, commonMargin);
			holder.itemOrder0.setLayoutParams(lp);
			//显示图片
			if(resultItem.getString("photo")!=null&&!resultItem.getString("photo").equals("")){
				// A null or empty photo shows the default drawable common37 instead.
				ViewUtils.showImage(holder.itemOrder0, resultItem.getString("photo"));
			}else{
				holder.itemOrder0.setImageResource(R.drawable.common37);
			}
			//显示水的名字
			if(resultItem.getString("name").length()>10){
				// Names longer than 10 characters are cut to their first 10 and followed by the
				// common43 string; a 14 character name shows 10 characters plus that suffix. The
				// detail intent gets the same shortened name.
				holder.itemOrder1.setText(resultItem.getString("name").substring(0, 10)+getResources().getString(R.string.common43));
			}else{
				holder.itemOrder1.setText(resultItem.getString("name"));
			}
			//显示水的数量
			holder.itemOrder2.setText(getResources().getString(R.string.common42)+resultItem.getIntValue("num"));
			//显示水的状态
			if(businessTypeId==1){
				//包月桶装水
				if(waterStatus==0){
					// The status label depends only on businessTypeId and waterStatus, not on the
					// row, so every row shows the same text. Kind 3 maps its statuses to a
					// different set of strings than kinds 1, 2 and 4.
					holder.itemOrder3.setText(getResources().getString(R.string.order0));
				}else if(waterStatus==1){
					holder.itemOrder3.setText(getResources().getString(R.string.order6));
				}else if(waterStatus==2){
					holder.itemOrder3.setText(getResources().getString(R.string.order1));
				}else if(waterStatus==3){
					holder.itemOrder3.setText(getResources().getString(R.string.order3));
				}else if(waterStatus==4){
					holder.itemOrder3.setText(getResources().getString(R.string.order7));
				}
			}else if(businessTypeId==2){
				//包月桶餐饮
				if(waterStatus==0){
					holder.itemOrder3.setText(getResources().getString(R.string.order0));
				}else if(waterStatus==1){
					holder.itemOrder3.setText(getResources().getString(R.string.order6));
				}else if(waterStatus==2){
					holder.itemOrder3.setText(getResources().getString(R.string.order1));
				}else if(waterStatus==3){
					holder.itemOrder3.setText(getResources().getString(R.string.order3));
				}else if(waterStatus==4){
					holder.itemOrder3.setText(getResources().getString(R.string.order7));
				}
			}else if(businessTypeId==3){
				//订购桶装水水
				if(waterStatus==0){
					holder.itemOrder3.setText(getResources().getString(R.string.order0));
				}else if(waterStatus==1){
					holder.itemOrder3.setText(getResources().getString(R.string.order5));
				}else if(waterStatus==2){
					holder.itemOrder3.setText(getResources().getString(R.string.order4));
				}else if(waterStatus==3){
					holder.itemOrder3.setText(getResources().getString(R.string.order1));
				}else if(waterStatus==4){
					holder.itemOrder3.setText(getResources().getString(R.string.order2));
				}else if(waterStatus==5){
					holder.itemOrder3.setText(getResources().getString(R.string.order3));
				}
			}else if(businessTypeId==4){
				//订购桶餐饮
				if(waterStatus==0){
					holder.itemOrder3.setText(getResources().getString(R.string.order0));
				}else if(waterStatus==1){
					holder.itemOrder3.setText(getResources().getString(R.string.order6));
				}else if(waterStatus==2){
					holder.itemOrder3.setText(getResources().getString(R.string.order7));
				}else if(waterStatus==3){
					holder.itemOrder3.setText(getResources().getString(R.string.order3));
				}
			}
			//显示订单总额
			holder.itemOrder4.setText(getResources().getString(R.string.common15) + getResources().getString(R.string.common16)+resultItem.getDoubleValue("tradeAmt"));
			// A new listener is set on every getView call, so a recycled row view always opens the
			// row at its current position.
			holder.itemOrder5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						ResultItem resultItem = resultItemList.get(position);
						Intent intent = new Intent();
						// orderId is the row's id. The other extras repeat what the row shows, and
						// photo is added only when it is non-empty.
						intent.putExtra("orderId", resultItem.getIntValue("id"));
						intent.putExtra("businessTypeId", businessTypeId);
						intent.putExtra("waterStatus", waterStatus);
						if(resultItem.getString("photo")!=null&&!resultItem.getString("photo").equals("")){
							intent.putExtra("photo", resultItem.getString("photo"));
						}
						if(resultItem.getString("name").length()>10){
							intent.putExtra("name", resultItem.getString("name").substring(0, 10)+getResources().getString(R.string.common43));
						}else{
							intent.putExtra("name", resultItem.getString("name"));
						}
						intent.putExtra("num", resultItem.getIntValue("num"));
						intent.putExtra("tradeAmt", resultItem.getDoubleValue("tradeAmt"));
						// All four kinds open OrderWaterActivity. With any other kind no activity
						// starts, but such a kind never loads rows to click.
						if(businessTypeId==1){
							//包月桶装水
							intent.setClass(context, OrderWaterActivity.class);
							startActivity(intent);
						}else if(businessTypeId==2){
							//包月桶餐饮
							intent.setClass(context, OrderWaterActivity.class);
							startActivity(intent);
						}else if(businessTypeId==3){
							//订购桶装水
							intent.setClass(context, OrderWaterActivity.class);
							startActivity(intent);
						}else if(businessTypeId==4){
							//订购桶餐饮
							intent.setClass(context, OrderWaterActivity.class);
							startActivity(intent);
						}
				}
			});
			// The same view is returned whether it was just inflated or recycled; only its
			// contents and listener change.
			return convertView;
		}

		/**
		 * Holds the six child views of one inflated row and is stored in that row's tag.
		 */
		class ViewHolder {
			ImageView itemOrder0;
			TextView itemOrder1;
			TextView itemOrder2;
			TextView itemOrder3;
			TextView itemOrder4;
			TextView itemOrder5;
		}
	}
}
