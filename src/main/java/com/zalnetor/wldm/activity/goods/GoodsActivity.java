/*
 * Shows a paged, pull-to-refresh grid of goods for a zone and lets the user narrow it by place,
 * business type, price range or a name search. Every listing request goes through getData, which
 * picks one of five query builders by the current type mode and tags the request as refresh or
 * load. The shared callBack routes each response by that tag, clearing mItems for a first page and
 * appending otherwise. Filter pickers are separate activities started for a result, and
 * onActivityResult stores the choice in fields, sets type, resets pageNo to 1 and requests again.
 * Filter fields persist between requests, so later queries reuse earlier choices.
 */
package com.zalnetor.wldm.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.activity.WheelStringActivity;
import com.zalnetor.wldm.activity.ZoneActivity;
import com.zalnetor.wldm.activity.user.LoginActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.FreshCallBack;
import com.zalnetor.wldm.common.view.MRefreshGridView;
import com.zalnetor.wldm.common.view.ViewUtils;
import com.zalnetor.wldm.common.view.adapter.ItemViewHandler;
import com.zalnetor.wldm.common.view.adapter.ResultItemAdapter;
import com.zalnetor.wldm.common.view.pulltorefresh.PullToRefreshBase;
import com.zalnetor.wldm.wheel.DataList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	private MRefreshGridView mRefreshGridView;
	private ResultItemAdapter mAdapter;
	private List<ResultItem> mItems = new ArrayList<ResultItem>();
	
	private EditText goods1;
	private TextView goods3;
	
	private WindowManager wm;
	private int width;
	
	private List<ResultItem> placeItems = new ArrayList<ResultItem>();
	private List<ResultItem> typeItems = new ArrayList<ResultItem>();
	
	/**
	 * These codes serve both as the HTTP request tag returned by response.getWhat() and as
	 * activity request codes, so they must stay distinct for the switches in onScuess and
	 * onActivityResult to tell them apart.
	 */
	private final int refresh = 1;
	private final int load = 2;
	private final int getAppPlaceByPlaceId = 3;
	private final int getAppBusinessType = 4;
	private final int zoneResult = 5;
	private final int placeResult = 6;
	private final int typeResult = 7;
	private final int priceResult = 8;

	/**
	 * One-based page index: a pull-down refresh resets it to 1 and a load-more adds 1 before the
	 * request is sent.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private int zoneId;
	private int placeId;
	private int businessTypeId;
	private int businessStatus;
	private int goodsStatus;
	private String code;
	private String zoneName;
	
	private int type = 0;
	// type=0 區域商品列表
	// type=1 點位id商品列表
	// type=2 根據商品售價範圍展示
	// type=3 商品名模糊查詢
	// type=4 根據最低售價展示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		ActivityManagers.getInstance().addActivity(this);
		
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		// Screen width in pixels, used below to size each grid cell.
		width = wm.getDefaultDisplay().getWidth();
		
		initView();
		initAdapter();
		initData();
	}
	
	private void initView() {
		goods1 = (EditText) findViewById(R.id.goods1);
		goods3 = (TextView) findViewById(R.id.goods3);
	}
	
	private void initAdapter() {
		
		mRefreshGridView = (MRefreshGridView) findViewById(R.id.com_gridview_flash);
		mAdapter = new ResultItemAdapter(mRefreshGridView, mItems, R.layout.item_goods,
				new String[] {}, new int[] {},
				new ItemViewHandler() {
					@Override
					public void handleView(View convertView, Object data, int position) {
						
						final ResultItem resultItem = (ResultItem) data;
						
						int margin = (int) getResources().getDimension(R.dimen.common_margin);
						// Two columns share the width with three margins (left, middle, right);
						// e.g. width 1080 and margin 30 give (1080-90)/2 = 495 px wide and 495*3/4
						// = 371 px tall after integer truncation.
						int marginWidth = (width - margin*3)/2;
				    	ImageView itemGoods0 = (ImageView) convertView.findViewById(R.id.itemGoods0);
				    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(marginWidth, marginWidth*3/4);
					    itemGoods0.setLayoutParams(lp);
				    	// The image load is skipped when the photo value is null or empty.
				    	if (resultItem.getString("photo") != null && !resultItem.getString("photo").equals("")) {
				    		ViewUtils.showImage(itemGoods0, resultItem.getString("photo"));
						}
				    	
				    	TextView itemGoods1 = (TextView) convertView.findViewById(R.id.itemGoods1);
				    	TextView itemGoods2 = (TextView) convertView.findViewById(R.id.itemGoods2);
				    	TextView itemGoods3 = (TextView) convertView.findViewById(R.id.itemGoods3);
				    	TextView itemGoods4 = (TextView) convertView.findViewById(R.id.itemGoods4);
				    	
				    	if (resultItem.getString("name") != null) {
							// Names longer than 10 characters are cut to their first 10 and
							// followed by the common43 string; a 12-character name shows 10
							// characters plus that suffix.
							if (resultItem.getString("name").length() > 10) {
								itemGoods1.setText(resultItem.getString("name").substring(0, 10)+getResources().getString(R.string.common43));
							} else {
								itemGoods1.setText(resultItem.getString("name"));
							}
						}
				    	itemGoods2.setText(getResources().getString(R.string.common16)+resultItem.getDoubleValue("sprice"));
				    	itemGoods3.setText(getResources().getString(R.string.common16)+resultItem.getDoubleValue("mprice"));
				    	// ORing with the current flags adds strike-through to the mprice text
				    	// without dropping other paint flags.
				    	itemGoods3.getPaint().setFlags(itemGoods3.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				    	itemGoods4.setText(getResources().getString(R.string.stay23)+resultItem.getIntValue("saleNum"));
				    	
					}
				});
		mRefreshGridView.getRefreshableView().setSelector(R.color.common8);
		mRefreshGridView.getRefreshableView().setAdapter(mAdapter);
		// Starts in the refreshing state so the spinner shows while the first request from
		// initData runs; setData or onError ends it with onRefreshComplete.
		mRefreshGridView.setState(PullToRefreshBase.State.MANUAL_REFRESHING, true);
		mRefreshGridView.getRefreshableView().setOnItemClickListener(this);
		mRefreshGridView.setCallBack(new FreshCallBack() {

			@Override
			public void onRefresh() {
				// A pull-down restarts from page 1 with whatever filters and type are current.
				pageNo = 1;
				getData(type, refresh);
			}

			@Override
			public void loadData() {
				// The page is advanced before the request; onError steps it back if the request
				// fails.
				pageNo += 1;
				getData(type, load);
			}
			
			@Override
			public boolean canLoadMore() {
				// Always reports more data, so load-more is offered even after the last page.
				return true;
			}

		});
	}
	
	/**
	 * type selects the query builder; every builder gets zoneId, businessTypeId, businessStatus,
	 * goodsStatus, pageNo and pageSize, while code, startPrice, endPrice and name come from fields
	 * set by the pickers or the search button. A type outside 0 to 4 sends nothing.
	 */
	private void getData(int type, int msgWhat) {
		if (type == 0) {
			HttpRequestHelper.getDatas(msgWhat, HttpRequestParamHelper.getAppGoodsByZoneId(zoneId, businessTypeId, businessStatus, goodsStatus, pageNo, pageSize), callBack);
		} else if (type == 1) {
			HttpRequestHelper.getDatas(msgWhat, HttpRequestParamHelper.getAppGoodsByPlace(zoneId, businessTypeId, code, businessStatus, goodsStatus, pageNo, pageSize), callBack);
		} else if (type == 2) {
			HttpRequestHelper.getDatas(msgWhat, HttpRequestParamHelper.getAppGoodsByPrice(zoneId, businessTypeId, startPrice, endPrice, businessStatus, goodsStatus, pageNo, pageSize), callBack);
		} else if (type == 3) {
			HttpRequestHelper.getDatas(msgWhat, HttpRequestParamHelper.getAppGoodsByName(zoneId, businessTypeId, name, businessStatus, goodsStatus, pageNo, pageSize), callBack);
		} else if (type == 4) {
			HttpRequestHelper.getDatas(msgWhat, HttpRequestParamHelper.getAppGoodsByLowPrice(zoneId, businessTypeId, startPrice, businessStatus, goodsStatus, pageNo, pageSize), callBack);
		}
	}
	
	private void initData() {
		Intent intent = getIntent();
		// Both ids fall back to 0 when the starting intent carries no such extra.
		zoneId = intent.getIntExtra("zoneId", 0);
		placeId = intent.getIntExtra("placeId", 0);
		goods3.setText(intent.getStringExtra("zoneName"));
		String[] businessTypeIdStr = getResources().getStringArray(R.array.goodsBusinessTypeId);
		// The first entry of each resource array is the default filter; Integer.valueOf throws
		// NumberFormatException if an entry is not numeric.
		businessTypeId = Integer.valueOf(businessTypeIdStr[0]);
		businessStatus = Integer.valueOf(getResources().getStringArray(R.array.goodsBusinessStatus)[0]);
    	goodsStatus = Integer.valueOf(getResources().getStringArray(R.array.goodsStatus)[0]);
		// Tagged load with pageNo still 1, so onScuess clears the list before filling it.
		getData(type, load);
	}
	
	/**
	 * A flag of "1" means success and appends the data.list items; any other flag shows the server
	 * message. The adapter is notified and the spinner stopped in both cases.
	 */
	private void setData(final RequestResopnse<ResultItem> response) {
		if (response.getResults().getString("flag").equals("1")) {
			List<ResultItem> tempItems;
			if (response.getResults().getItem("data") != null) {
				tempItems = response.getResults().getItem("data").getItems("list");
				if (tempItems != null) {
					mItems.addAll(tempItems);
				}
			}
		} else {
			showToast(response.getResults().getString("msg"));
		}
		mAdapter.notifyDataSetChanged();
		mRefreshGridView.onRefreshComplete();
	}
	
	
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {

		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			// The refresh case has no break and falls into load, so both go through setData; load
			// clears only when pageNo is 1, which keeps earlier pages on load-more.
			switch (response.getWhat()) {
			case refresh:
				mItems.clear();
			case load:
				if (pageNo == 1) {
					mItems.clear();
				}
				setData(response);
				break;
			// The place names go to the picker, and onActivityResult later matches the chosen name
			// back against placeItems, so this list must still hold the same items when the result
			// arrives.
			case getAppPlaceByPlaceId:
				if (response.getResults().getString("flag").equals("1")) {
					if (response.getResults().getItems("data") != null) {
						placeItems = response.getResults().getItems("data");
						if (placeItems != null) {
							List<String> data = new ArrayList<String>();
					    	for(int i = 0; i < placeItems.size(); i++) {
					    		data.add(placeItems.get(i).getString("name"));
					    	}
					    	Intent intent = new Intent(GoodsActivity.this, WheelStringActivity.class);
					    	DataList dataList = new DataList(data);
					    	intent.putExtra("data", dataList);
					    	startActivityForResult(intent, placeResult);
						}
					}
				}
				break;
			// Same flow as the place list, but the chosen name is matched against typeItems to
			// read a businessTypeId.
			case getAppBusinessType:
				if (response.getResults().getString("flag").equals("1")) {
					if (response.getResults().getItems("data") != null) {
						typeItems = response.getResults().getItems("data");
						if (typeItems != null) {
							List<String> data = new ArrayList<String>();
					    	for(int i = 0; i < typeItems.size(); i++) {
					    		data.add(typeItems.get(i).getString("name"));
					    	}
					    	Intent intent = new Intent(GoodsActivity.this, WheelStringActivity.class);
					    	DataList dataList = new DataList(data);
					    	intent.putExtra("data", dataList);
					    	startActivityForResult(intent, typeResult);
						}
					}
				}
				break;
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
			// A failed list request stops the spinner, and a failed load-more steps back to the
			// page already shown so the next pull asks for the same page again.
			if (response.getWhat() == refresh || response.getWhat() == load) {
				if (pageNo > 1) {
					pageNo -= 1;
				}
				mRefreshGridView.onRefreshComplete();
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.goods0:
			this.finish();
			break;
		case R.id.goods2:
			// 按商品名查詢，未輸入時顯示區域商品
			if (isConform()) {
				type = 3;
			} else {
				type = 0;
			}
			pageNo = 1;
			goods1.setText("");
			getData(type, load);
			break;
		case R.id.goods3:
			intent = new Intent(GoodsActivity.this, ZoneActivity.class);
			startActivityForResult(intent, zoneResult);
			break;
		case R.id.goods4:
			// Only starts the place request; the picker opens from onScuess when the response
			// arrives.
			HttpRequestHelper.getDatas(getAppPlaceByPlaceId, HttpRequestParamHelper.getAppPlaceByPlaceId(placeId), callBack);
			break;
		case R.id.goods5:
			String[] businessTypeIdStr = getResources().getStringArray(R.array.goodsBusinessTypeId);
			// businessTypeId is reset to the default before the type list is fetched, so the
			// current listing filter is lost even if the picker is cancelled.
			businessTypeId = Integer.valueOf(businessTypeIdStr[0]);
			HttpRequestHelper.getDatas(getAppBusinessType, HttpRequestParamHelper.getAppBusinessType(zoneId, businessTypeId), callBack);
			break;
		case R.id.goods6:
			intent = new Intent(GoodsActivity.this, WheelStringActivity.class);
	    	// The two lists form a two-column picker of minimum and maximum price.
	    	DataList dataList = new DataList(Arrays.asList(getResources().getStringArray(R.array.price_min)), Arrays.asList(getResources().getStringArray(R.array.price_max)));
	    	intent.putExtra("data", dataList);
	    	startActivityForResult(intent, priceResult);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mItems directly, so the adapter must be showing exactly this list.
		int goodsId = mItems.get(position).getIntValue("goodsId"); 
		if (UserInfoHelper.getUserInfo().isLogin()) {
			Intent intent = new Intent();
			intent.putExtra("goodsId", goodsId);
			intent.setClass(GoodsActivity.this, GoodsDetailActivity.class);
			startActivity(intent);
		} else {
			startActivity(new Intent(GoodsActivity.this, LoginActivity.class));
		}
	}
	
	private String name;
	private double startPrice;
	private double endPrice;
	/**
	 * Trims the input into name; when it is empty the box gets focus and is cleared, and false is
	 * returned.
	 */
	private boolean isConform() {
		name = goods1.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			goods1.requestFocus();
			goods1.setText("");
			return false;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns another result code and changes nothing.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case zoneResult:
				zoneName = data.getStringExtra("zoneName");
				// A new zone also replaces placeId and returns to the zone listing, but
				// businessTypeId and code keep their earlier values.
				zoneId = data.getIntExtra("zoneId", 0);
				placeId = data.getIntExtra("placeId", 0);
				goods3.setText(zoneName);
				type = 0;
				pageNo = 1;
				getData(type, load);
				break;
			case placeResult:
				ArrayList<String> placeList = bundle.getStringArrayList("list");
				// The first item whose name equals the chosen text supplies code; if none matches,
				// code keeps its previous value.
				for(int i = 0; i < placeItems.size(); i++) {
					if (placeItems.get(i).getString("name").equals(placeList.get(0))) {
						code = placeItems.get(i).getString("code");
						break;
					}
				}
				type = 1;
				pageNo = 1;
				getData(type, load);
				break;
			case typeResult:
				ArrayList<String> typeList = bundle.getStringArrayList("list");
				for(int i = 0; i < typeItems.size(); i++) {
					if (typeItems.get(i).getString("name").equals(typeList.get(0))) {
						businessTypeId = typeItems.get(i).getIntValue("businessTypeId");
						break;
					}
				}
				// The type picker always returns to the zone listing (type 0) with the new
				// businessTypeId.
				type = 0;
				pageNo = 1;
				getData(type, load);
				break;
			case priceResult:
				ArrayList<String> priceList = bundle.getStringArrayList("list");
				// The second column holding "不限" means there is no upper bound, so only the lower
				// price is used with type 4.
				if (TextUtils.equals("不限", priceList.get(1))) {
					startPrice = Double.valueOf(priceList.get(0));
					type = 4;
					pageNo = 1;
					getData(type, load);
				} else {
					// Both bounds are compared as integers: "50" and "100" request type 2 with
					// that range, while "100" and "50" only show the common45 message and send no
					// request.
					if (Integer.valueOf(priceList.get(0)) <= Integer.valueOf(priceList.get(1))) {
						startPrice = Double.valueOf(priceList.get(0));
						endPrice = Double.valueOf(priceList.get(1));
						type = 2;
						pageNo = 1;
						getData(type, load);
					} else if (Integer.valueOf(priceList.get(0)) > Integer.valueOf(priceList.get(1))) {
						showToast(getResources().getString(R.string.common45));
					}
				}
				
				break;
			}
		}
	}

}
