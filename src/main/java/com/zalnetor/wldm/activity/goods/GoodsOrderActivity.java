/*
 * Shows an order confirmation for one goods item passed in through Intent extras, lets the user
 * pick a delivery address and one of three payment options, and submits the order. onCreate reads
 * the screen width before initView, which sizes the goods image from it, and then initData fills
 * the labels and computes the total. onClick moves the payment highlight and payWay, opens
 * GoodsReceiveActivity for an address, and on submit sends a one-item list once onActivityResult
 * has set receiveId. Server replies reach callBack, matched by the request code addAppGoodsWaters.
 */
package com.zalnetor.wldm.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsOrderActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Total shown on screen, computed once in initData and not recomputed afterwards.
	 */
	private double amt;
	private TextView goodsOrder1;
	private TextView goodsOrder3;
	private TextView goodsOrder5;
	private TextView goodsOrder6;
	private TextView goodsOrder7;
	private TextView goodsOrder8;
	private TextView goodsOrder9;
	private TextView goodsOrder11;
	private TextView goodsOrder18;
	private EditText goodsOrder10;
	private ImageView goodsOrder4;
	/** 微信支付 */
	private ImageView goodsOrder13;
	/** 支付宝支付 */
	private ImageView goodsOrder15;
	/** 货到付款 */
	private ImageView goodsOrder17;
	/** 商品Id */
	private int goodsId;
	/** 商家Id */
	private int businessId;
	/** 商品名称 */
	private String name;
	/** 商品数量 */
	private int num;
	/** 商品图片 */
	private String photo;
	/** 商品售价 */
	private double sprice;
	
	/** 商品属性编号，数组串 */
	private String propertyId;
	/** 商品属性名称 */
	private String propertyName;
	
	/** 收货地址编号 */
	private int receiveId;
	/** 物流方式 */
	private int logistWay;
	/** 物流金额 */
	private double logistAmt;
	/** 建议（给商家） */
	private String msg;
	/** 支付方式 */
	private int payWay = 1;
	private WindowManager wm;
	/**
	 * Display width in pixels; it must be read before initView, because the goods image is sized
	 * from it.
	 */
	private int width;
	/** 生成订单流水 */
	private final int addAppGoodsWaters = 1;
	/** 选择收货地址 */
	private final int receive = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_order);
		ActivityManagers.getInstance().addActivity(this);
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initData();
	}
	
	//实例化各个组件
	private void initView(){
		goodsOrder1 = (TextView) findViewById(R.id.goodsOrder1);
		goodsOrder3 = (TextView) findViewById(R.id.goodsOrder3);
		goodsOrder5 = (TextView) findViewById(R.id.goodsOrder5);
		goodsOrder6 = (TextView) findViewById(R.id.goodsOrder6);
		goodsOrder7 = (TextView) findViewById(R.id.goodsOrder7);
		goodsOrder8 = (TextView) findViewById(R.id.goodsOrder8);
		goodsOrder9 = (TextView) findViewById(R.id.goodsOrder9);
		goodsOrder11 = (TextView) findViewById(R.id.goodsOrder11);
		goodsOrder18 = (TextView) findViewById(R.id.goodsOrder18);
		goodsOrder10 = (EditText) findViewById(R.id.goodsOrder10);
		goodsOrder4 = (ImageView) findViewById(R.id.goodsOrder4);
		// The image is a third of the screen wide with a 4:3 shape: on a 1080-pixel display it is
		// 360 by 270, with integer division dropping any remainder.
		int commonMargin = (int) getResources().getDimension(R.dimen.common_margin);
		int leftMargin = (int) getResources().getDimension(R.dimen.left_margin);
		int imageWidth = width / 3;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,imageWidth * 3 / 4);
		lp.setMargins(leftMargin, leftMargin, commonMargin, leftMargin);
		goodsOrder4.setLayoutParams(lp);
		goodsOrder4.setScaleType(ScaleType.CENTER_CROP);
		goodsOrder13 = (ImageView) findViewById(R.id.goodsOrder13);
		goodsOrder15 = (ImageView) findViewById(R.id.goodsOrder15);
		goodsOrder17 = (ImageView) findViewById(R.id.goodsOrder17);
	}
	
	/**
	 * Int and double extras fall back to 0 when absent, while string extras come back null.
	 */
	private void initData(){
		Intent intent = getIntent();
		goodsId = intent.getIntExtra("goodsId", 0);
		businessId = intent.getIntExtra("businessId", 0);
		name = intent.getStringExtra("name");
		num = intent.getIntExtra("num", 0);
		photo = intent.getStringExtra("photo");
		sprice = intent.getDoubleExtra("sprice", 0);
		propertyId = intent.getStringExtra("propertyId");
		propertyName = intent.getStringExtra("propertyName");
		logistWay = intent.getIntExtra("logistWay", 0);
		logistAmt = intent.getDoubleExtra("logistAmt", 0);

		goodsOrder1.setText(name);
		// The image is loaded only for a non-empty photo; otherwise it keeps whatever the layout
		// shows.
		if (photo != null && !photo.equals("")) {
			ViewUtils.showImage(goodsOrder4, photo);
		}
		// The property label is made visible only for a non-empty propertyName; otherwise it keeps
		// the layout's visibility.
		if (!propertyName.equals("")) {
			goodsOrder5.setVisibility(View.VISIBLE);
			goodsOrder5.setText(propertyName);
		}
		// A logistWay of 0 picks the goods2 and shopcart3 texts with no amount, and any other
		// value shows logistAmt as a raw double, so 6 shows as "6.0".
		if (logistWay == 0) {
			goodsOrder6.setText(getResources().getString(R.string.goods0)+getResources().getString(R.string.goods2));
			goodsOrder7.setText(getResources().getString(R.string.goods3)+getResources().getString(R.string.shopcart3));
		} else {
			goodsOrder6.setText(getResources().getString(R.string.goods0)+getResources().getString(R.string.goods1));
			goodsOrder7.setText(getResources().getString(R.string.goods3)+getResources().getString(R.string.common16) + logistAmt);
		}
		// sprice and num are appended unformatted, so a price of 12 shows as "12.0".
		goodsOrder8.setText(getResources().getString(R.string.common16) + sprice);
		goodsOrder9.setText(getResources().getString(R.string.common26) + num);
		// The shown total adds logistAmt only when logistWay is nonzero, as tradeAmt does. For
		// example, sprice 12.5, num 3 and logistAmt 6 give 43.5, or 37.5 with logistWay 0.
		amt = sprice * num + (logistWay != 0 ? logistAmt : 0);
		// The format keeps the cents and has no grouping: 43.25 stays "43.25", 43 shows "43.0".
		DecimalFormat df = new DecimalFormat("########0.0#");
		String result = df.format(amt);
		goodsOrder11.setText(getResources().getString(R.string.common16) + result);
		// The first payment icon starts highlighted to match the default payWay of 1.
		goodsOrder13.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
		// The same formatted total appears again in the bottom bar, after the common15 and
		// common16 texts.
		goodsOrder18.setText(getResources().getString(R.string.common15)+getResources().getString(R.string.common16)+result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodsOrder0:
			finish();
			break;
		case R.id.goodsOrder2:
			// The picked address comes back in onActivityResult under the request code receive.
			startActivityForResult(new Intent(GoodsOrderActivity.this,GoodsReceiveActivity.class), receive);
			break;
		// Each payment case highlights exactly one icon and clears the other two, setting payWay
		// to 1, 2 or 3 for goodsOrder12, 14 and 16.
		case R.id.goodsOrder12:
			goodsOrder13.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			goodsOrder15.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			goodsOrder17.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			payWay = 1;
			break;
		case R.id.goodsOrder14:
			goodsOrder13.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			goodsOrder15.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			goodsOrder17.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			payWay = 2;
			break;
		case R.id.goodsOrder16:
			goodsOrder13.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			goodsOrder15.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			goodsOrder17.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			payWay = 3;
			break;
		case R.id.goodsOrder19:
			// Submitting needs a picked address, since receiveId stays 0 until onActivityResult
			// sets it; without one, only the goods35 toast is shown.
			if (receiveId != 0) {
				// The message is trimmed, so whitespace alone becomes an empty string.
				msg = goodsOrder10.getText().toString().trim();
				// The request takes a list of item maps; this screen always sends exactly one.
				List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("businessId", businessId);
				map.put("goodsId", goodsId);
				map.put("propertyId", propertyId);
				map.put("num", num);
				// price and logistAmt are sent as doubles, while tradeAmt is sent as a string
				// that keeps the cents.
				map.put("price", sprice);
				map.put("logistWay", logistWay);
				map.put("logistAmt", logistAmt);
				DecimalFormat df = new DecimalFormat("########0.0#");
				// tradeAmt includes logistAmt only when logistWay is nonzero. With sprice 12.5,
				// num 3, logistAmt 6 and logistWay 0 it is sent as "37.5", the screen total.
				if (logistWay != 0) {
					map.put("tradeAmt", df.format(sprice * num + logistAmt));
				} else {
					map.put("tradeAmt", df.format(sprice * num));
				}
				map.put("msg", msg);
				list.add(map);
				// The status is the first entry of the goodsWaterStatus0 string array, which must
				// parse as an integer or Integer.valueOf throws.
				int status = Integer.valueOf(getResources().getStringArray(R.array.goodsWaterStatus0)[0]);
				// The reply comes back to callBack with what set to addAppGoodsWaters.
				HttpRequestHelper.getDatas(addAppGoodsWaters, HttpRequestParamHelper.addAppGoodsWaters(UserInfoHelper.getUserInfo().getUserId(),UserInfoHelper.getUserInfo().getToken(),status,receiveId,list), callBack);
			} else {
				showToast(getResources().getString(R.string.goods35));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker leaves receiveId and the address label
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case receive:
				// A missing receiveId extra gives 0, which keeps submitting blocked.
				receiveId = data.getIntExtra("receiveId", 0);
				String address = data.getStringExtra("address");
				// The address label is replaced only by a non-empty address.
				if (address != null && !address.equals("")) {
					goodsOrder3.setText(address);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		
		public void onScuess(RequestResopnse<ResultItem> requestResopnse) {
			int what = requestResopnse.getWhat();
			switch (what) {
			case addAppGoodsWaters:
				// A flag of "1" counts as success; any other flag shows the server's msg as a
				// toast.
				if (requestResopnse.getResults().getString("flag").equals("1")) {
					requestResopnse.getResults().getItems("data");
				}else{
					showToast(requestResopnse.getResults().getString("msg"));
				}
				break;
				default:
				break;
			}
		}
		
		public void onError(RequestResopnse<ResultItem> requestResopnse) {
			
		}
		
		public void onComplete(RequestResopnse<ResultItem> requestResopnse) {
			
		}
	};
	
}
