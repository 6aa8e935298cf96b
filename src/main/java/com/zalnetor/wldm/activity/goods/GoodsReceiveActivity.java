/*
 * Lists the user's saved delivery addresses from the server, lets the user add, edit, delete or
 * set a default, and returns a tapped address to the caller. initData sends the first fetch, and
 * callBack dispatches every reply by its request code. A successful fetch replaces resultItemList
 * and builds a new adapter; a successful set-default reloads everything, and each return from
 * GoodsAddReceiveActivity reloads too. Deletes are matched to their rows through the first-in,
 * first-out queue delItems. isScroll is shared between the row buttons and the fetch handler and
 * decides whether a reload scrolls back to the top.
 */
package com.zalnetor.wldm.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.zalnetor.wldm.common.view.MListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我选择收货地址
 */
public class GoodsReceiveActivity extends BaseActivity implements OnClickListener, OnItemClickListener{
	/**
	 * The activity itself, which the adapter uses to inflate rows.
	 */
	private Context context;
	private MListView goodsReceive2;
	/** 删除 */
	private final int deleteAppGoodsReceive = 2;
	/**
	 * Rows currently shown; getCount and getView read it, and each successful fetch swaps in a new
	 * list, so row listeners index whichever list is current when they are tapped.
	 */
	private List<ResultItem> resultItemList = new ArrayList<ResultItem>();
	/** 获取我的收货地址 */
	private final int getAppGoodsReceive = 1;
	/**
	 * delItems holds the rows of the pending delete requests, in the order they were sent; the
	 * replies come back in that order.
	 */
	private List<ResultItem> delItems = new ArrayList<ResultItem>();
	/** 更新设为默认 */
	private final int updateAppGoodsReceiveDefault = 3;
	/** 刷新更新 */
	private final int refresh = 4;
	/**
	 * Edit taps also set it, so the reload after an edit scrolls to the top as well; delete taps
	 * clear it, and the add button leaves it as it was.
	 */
	private boolean isScroll = false;//默认不滚动，更新默认刷新时，是true 需要滚动

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_receive);
		ActivityManagers.getInstance().addActivity(this);
		// Set before initView and initData, so an adapter built in a reply can inflate rows.
		context = this;
		initView();
		initData();
	}
	
	/**
	 * 初化化组件.findViewById
	 */
	private void initView() {
		goodsReceive2 = (MListView) findViewById(R.id.goodsReceive2);
		goodsReceive2.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		getAppGoodsReceive();
	}

	/**
	 * 查询我的收货地址
	 */
	private void getAppGoodsReceive() {
		// Sends the user id and token; the reply is handled under getAppGoodsReceive.
		HttpRequestHelper.getDatas(getAppGoodsReceive, HttpRequestParamHelper.getAppGoodsReceive(UserInfoHelper.getUserInfo().getUserId(),UserInfoHelper.getUserInfo().getToken()), callBack);
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodsReceive0:
			finish();
			break;
		case R.id.goodsReceive1://新增收货地址
			Intent intent = new Intent();
			// Opened with the request code refresh, so returning from the editor triggers a
			// reload.
			intent.putExtra("flag", 0);//0 新增收货地址  1 修改收获地址
			intent.setClass(GoodsReceiveActivity.this, GoodsAddReceiveActivity.class);
			startActivityForResult(intent, refresh);
			break;
		default:
			break;
		}
	}

	/** 
	 * 列表项 点击事件	
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the tapped row's icon as selected just before the screen closes.
		ImageView iv = (ImageView) view.findViewById(R.id.itemGoodsReceive0);
		iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
		int receiveId = resultItemList.get(position).getIntValue("id");
		String provinceName = resultItemList.get(position).getString("provinceName");
		String cityName = resultItemList.get(position).getString("cityName");
		String areaName = resultItemList.get(position).getString("areaName");
		String address = resultItemList.get(position).getString("address");
		Intent intent = new Intent();
		intent.putExtra("receiveId", receiveId);
		// Province, city, area and street are joined with no separators, so "P", "C", "A" and "12
		// Road" become "PCA12 Road".
		intent.putExtra("address", provinceName+cityName+areaName+address);
		// GoodsOrderActivity reads only RESULT_OK replies, taking their receiveId and address
		// extras.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload happens whatever the result code is, so backing out of the editor also
		// refetches.
		switch (requestCode) {
		case refresh://刷新
			getAppGoodsReceive();
			break;
		default:
			break;
		}
	}

	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		
		public void onScuess(RequestResopnse<ResultItem> requestResopnse) {
			int what = requestResopnse.getWhat();
			switch (what) {
			case getAppGoodsReceive:
				// Rows are replaced only when flag is "1" and data is non-null; a null data keeps
				// the old rows.
				if (requestResopnse.getResults().getString("flag").equals("1")) {
					if (requestResopnse.getResults().getItems("data") != null) {
						resultItemList.clear();
						resultItemList = requestResopnse.getResults().getItems("data");
						// A new adapter is built rather than notifying the old one, and the list
						// scrolls to the top only when a set-default or edit tap set isScroll.
						goodsReceive2.setAdapter(new MListViewAdapter());
						if (isScroll) {
							goodsReceive2.smoothScrollToPosition(0);
						}
					}
					
				}else{
					showToast(requestResopnse.getResults().getString("msg"));
				}
				break;
			case deleteAppGoodsReceive:
				if (requestResopnse.getResults().getString("flag").equals("1")) {
					// The row was queued when delete was tapped, so the row this reply is for is
					// dropped. Only the local row is removed, and no reload follows.
					resultItemList.remove(delItems.remove(0));
					goodsReceive2.setAdapter(new MListViewAdapter());
				}else{
					// The failed request's entry is still dequeued, keeping delItems in step with
					// the replies still pending.
					delItems.remove(0);
					showToast(requestResopnse.getResults().getString("msg"));
				}
				break;
			case updateAppGoodsReceiveDefault:
				// On success the whole list is reloaded, so every row's isDefault flag, not just
				// the tapped one, shows the server's state.
				if (requestResopnse.getResults().getString("flag").equals("1")) {
					getAppGoodsReceive();
				}else{
					showToast(requestResopnse.getResults().getString("msg"));
				}
				break;
				default:
				break;
			}
		}
		
		public void onError(RequestResopnse<ResultItem> requestResopnse) {
			// A failed delete also dequeues its entry; other request codes need no cleanup here.
			if (requestResopnse.getWhat() == deleteAppGoodsReceive) {
				delItems.remove(0);
			}
		}
		
		public void onComplete(RequestResopnse<ResultItem> requestResopnse) {
			
		}
	};
	
	
	/**
	 * 适配器
	 *
	 */
	private class MListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return resultItemList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position; onItemClick reads rows from
			// resultItemList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHodler viewHodler = null;
			// A fresh row is inflated only when there is no recycled view; its holder rides in the
			// view's tag so later calls skip the findViewById lookups.
			if (view == null) {
				viewHodler = new ViewHodler();
				view = LayoutInflater.from(context).inflate(R.layout.item_goods_receive, null);
				viewHodler.itemGoodsReceive0 = (ImageView) view.findViewById(R.id.itemGoodsReceive0);
				viewHodler.itemGoodsReceive1 = (TextView) view.findViewById(R.id.itemGoodsReceive1);
				viewHodler.itemGoodsReceive2 = (TextView) view.findViewById(R.id.itemGoodsReceive2);
				viewHodler.itemGoodsReceive3 = (TextView) view.findViewById(R.id.itemGoodsReceive3);
				viewHodler.itemGoodsReceive4 = (TextView) view.findViewById(R.id.itemGoodsReceive4);
				viewHodler.itemGoodsReceive5 = (TextView) view.findViewById(R.id.itemGoodsReceive5);
				viewHodler.itemGoodsReceive6 = (TextView) view.findViewById(R.id.itemGoodsReceive6);
				viewHodler.itemGoodsReceive7 = (TextView) view.findViewById(R.id.itemGoodsReceive7);
				viewHodler.itemGoodsReceive8 = (TextView) view.findViewById(R.id.itemGoodsReceive8);
				viewHodler.itemGoodsReceive9 = (TextView) view.findViewById(R.id.itemGoodsReceive9);
				viewHodler.itemGoodsReceive10 = (TextView) view.findViewById(R.id.itemGoodsReceive10);
				view.setTag(viewHodler);
			}else{
				viewHodler = (ViewHodler) view.getTag();
			}
			ResultItem resultItem = resultItemList.get(position);
			// An isDefault of 0 shows the set-default button and hides the default label; any
			// other value does the reverse, and INVISIBLE keeps their space in the layout.
			if (resultItem.getIntValue("isDefault") == 0) {//非默认
				viewHodler.itemGoodsReceive0.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
				viewHodler.itemGoodsReceive3.setVisibility(View.INVISIBLE);
				viewHodler.itemGoodsReceive8.setVisibility(View.VISIBLE);
				// The listener captures only the position and reads the row when tapped; the reply
				// reloads the list.
				viewHodler.itemGoodsReceive8.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isScroll = true;
						ResultItem resultItem = resultItemList.get(position);
						HttpRequestHelper.getDatas(updateAppGoodsReceiveDefault, HttpRequestParamHelper.updateAppGoodsReceiveDefault(UserInfoHelper.getUserInfo().getUserId(),UserInfoHelper.getUserInfo().getToken(),resultItem.getIntValue("id")), callBack);
					}
				});
			}else{
				viewHodler.itemGoodsReceive0.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
				viewHodler.itemGoodsReceive3.setVisibility(View.VISIBLE);
				viewHodler.itemGoodsReceive8.setVisibility(View.INVISIBLE);
			}
			viewHodler.itemGoodsReceive1.setText(resultItem.getString("name"));
			viewHodler.itemGoodsReceive2.setText(resultItem.getString("phone"));
			// The region line is the goods9 text followed by province, city and area with no
			// separators.
			viewHodler.itemGoodsReceive4.setText(getResources().getString(R.string.goods9)+resultItem.getString("provinceName")+resultItem.getString("cityName")+resultItem.getString("areaName"));
			viewHodler.itemGoodsReceive5.setText(getResources().getString(R.string.goods10)+resultItem.getString("address"));
			viewHodler.itemGoodsReceive6.setText(getResources().getString(R.string.goods11)+resultItem.getString("post"));
			// The tel line is filled only when tel is non-blank, and emptied otherwise.
			if (resultItem.getString("tel") != null && !resultItem.getString("tel").trim().equals("")) {
				viewHodler.itemGoodsReceive7.setText(getResources().getString(R.string.goods12)+resultItem.getString("tel"));
			}else{
				viewHodler.itemGoodsReceive7.setText("");
			}
			// The edit screen opens with flag 1 and every field of the row; tel is added only when
			// non-null, so a missing tel leaves that extra absent.
			viewHodler.itemGoodsReceive9.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isScroll = true;
					ResultItem resultItem = resultItemList.get(position);
					Intent intent = new Intent();
					intent.putExtra("flag", 1);//0 新增收货地址  1 修改收获地址
					intent.putExtra("id", resultItem.getIntValue("id"));
					intent.putExtra("name", resultItem.getString("name"));
					intent.putExtra("provinceCode", resultItem.getString("provinceCode"));
					intent.putExtra("provinceName", resultItem.getString("provinceName"));
					intent.putExtra("cityCode", resultItem.getString("cityCode"));
					intent.putExtra("cityName", resultItem.getString("cityName"));
					intent.putExtra("areaCode", resultItem.getString("areaCode"));
					intent.putExtra("areaName", resultItem.getString("areaName"));
					intent.putExtra("address", resultItem.getString("address"));
					intent.putExtra("post", resultItem.getString("post"));
					intent.putExtra("phone", resultItem.getString("phone"));
					if (resultItem.getString("tel") != null) {
						intent.putExtra("tel", resultItem.getString("tel"));
					}
					intent.putExtra("isDefault", resultItem.getIntValue("isDefault"));
					intent.setClass(GoodsReceiveActivity.this, GoodsAddReceiveActivity.class);
					startActivityForResult(intent, refresh);
				}
			});
			// The row is queued in delItems before the request goes out, so the reply handler can
			// tell which row to drop; isScroll is cleared because deleting does not reload.
			viewHodler.itemGoodsReceive10.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isScroll = false;
					ResultItem resultItem = resultItemList.get(position);
					delItems.add(resultItem);
					HttpRequestHelper.getDatas(deleteAppGoodsReceive, HttpRequestParamHelper.deleteAppGoodsReceive(UserInfoHelper.getUserInfo().getUserId(),UserInfoHelper.getUserInfo().getToken(),resultItem.getIntValue("id")), callBack);
				}
			});
			return view;
		}
		
		/**
		 * One holder per inflated row, reached through the row view's tag.
		 */
		class ViewHodler{
			/**收货地址是否为默认*/
			ImageView itemGoodsReceive0;
			/**收货人姓名*/
			TextView itemGoodsReceive1;
			/**收货人电话号码*/
			TextView itemGoodsReceive2;
			/**收货地址默认*/
			TextView itemGoodsReceive3;
			/**收货地址所在地区*/
			TextView itemGoodsReceive4;
			/**收获地址详细地址内容*/
			TextView itemGoodsReceive5;
			/**邮编*/
			TextView itemGoodsReceive6;
			/**电话*/
			TextView itemGoodsReceive7;
			/**设为默认收货地址*/
			TextView itemGoodsReceive8;
			/**编辑收货地址*/
			TextView itemGoodsReceive9;
			/**删除收货地址*/
			TextView itemGoodsReceive10;
		}
	}
}
