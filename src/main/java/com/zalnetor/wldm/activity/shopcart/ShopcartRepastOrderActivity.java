/*
 * Shows an order confirmation screen for a list of Repast items passed in the launching intent
 * under "repast". It sums each item's unit price times quantity, shows that total in two text
 * views, lists the items through an inner adapter, and tracks which of three payment choices is
 * picked. On the confirm click it turns every item into a map of ids, quantity, price, line total
 * and the remark typed into that item's row, then sends the list with the user's id and token. The
 * shared callBack receives the reply under the addAppRepastWaters code. onCreate must run initView
 * before initData, since initData writes into the views that initView finds.
 */
package com.zalnetor.wldm.activity.shopcart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.entity.Repast;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.MListView;
import com.zalnetor.wldm.common.view.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交订单界面
 */
public class ShopcartRepastOrderActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set to this activity in onCreate and used by the adapter to inflate its rows.
	 */
	private Context context;
	private ImageView shopcartOrder10;
	private TextView shopcartOrder11;
	private MListView shopcartOrder3;
	private TextView shopcartOrder4;
	private ImageView shopcartOrder6;
	private ImageView shopcartOrder8;
	private List<Repast> repastList = new ArrayList<Repast>();
	private MListViewAdapter mAdapter;
	/**
	 * Display width in pixels, read once in onCreate; each row's image is sized from it.
	 */
	private int width;
	private WindowManager wm;
	private int payWay = 1;//支付方式   1：微信支付   2：支付宝   3：网上银行
	/**
	 * Running total built in initData; it starts at 0 and is only ever added to, so initData is
	 * meant to run once per instance.
	 */
	private double amt = 0;
	
	/**
	 * Request code passed to HttpRequestHelper.getDatas and matched against response.getWhat() in
	 * callBack.
	 */
	private final int addAppRepastWaters = 0x01;//下订单
	/**
	 * Only success replies for the order request are handled: a "flag" of "1" counts as accepted,
	 * and any other flag shows the server's "msg" as a toast; errors, completion and other request
	 * codes do nothing.
	 */
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		
		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
			case addAppRepastWaters:
				if(response.getResults().getString("flag").equals("1")){
					response.getResults().getItems("data");
				}else{
					showToast(response.getResults().getString("msg"));
				}
				break;
			}
		}
		
		@Override
		public void onError(RequestResopnse<ResultItem> response) {}
		
		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcart_order);
		ActivityManagers.getInstance().addActivity(this);
		context = this;
		wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        
		initView();
		initData();
	}

	private void initView() {
		shopcartOrder4 = (TextView)findViewById(R.id.shopcartOrder4);
		shopcartOrder11 = (TextView)findViewById(R.id.shopcartOrder11);
		shopcartOrder6 = (ImageView)findViewById(R.id.shopcartOrder6);
		shopcartOrder8 = (ImageView)findViewById(R.id.shopcartOrder8);
		shopcartOrder10 = (ImageView)findViewById(R.id.shopcartOrder10);
		shopcartOrder3 = (MListView)findViewById(R.id.shopcartOrder3);
		shopcartOrder3.setFocusable(false);//避免ListView抢占焦点
	}

	private void initData() {
		// The launching intent must carry a List of Repast under "repast"; the total loop and the
		// adapter both read it without a null check.
		repastList = (List<Repast>) getIntent().getSerializableExtra("repast");
		mAdapter = new MListViewAdapter();
		shopcartOrder3.setAdapter(mAdapter);
		//总金额
		for(int i=0;i<repastList.size();i++){
			Repast repast = repastList.get(i);
			// For example, items priced 12.5 x 2 and 3.25 x 1 give amt = 25.0 + 3.25 = 28.25,
			// shown as "28.25".
			amt += repast.getSprice()*repast.getNum();
		}
		// At least one integer digit and one or two decimals, so 28 shows as "28.0" and 3.14 as
		// "3.14".
		DecimalFormat df = new DecimalFormat("########0.0#");
		// The same pattern is used again in onClick for each line total, so the shown total and
		// the sent line totals round alike.
		String result = df.format(amt);
		shopcartOrder4.setText(getResources().getString(R.string.common16)+result);
		//默认支付方式
		shopcartOrder6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
		
		// The second summary line joins common15, common16 and the same formatted total, so both
		// labels show one value.
		shopcartOrder11.setText(getResources().getString(R.string.common15)+getResources().getString(R.string.common16)+result);
	}
	
	
	@Override
	public void onClick(View v) {
		// Each payment case gives its own indicator pay1 and the other two pay0, so exactly one
		// choice is highlighted, and it records payWay as 1, 2 or 3; the initial highlight set in
		// initData matches the default payWay of 1.
		switch (v.getId()) {
		case R.id.shopcartOrder0://返回
			finish();
			break;
		case R.id.shopcartOrder5://微信支付
			shopcartOrder6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			shopcartOrder8.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			shopcartOrder10.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			payWay = 1;
			break;
		case R.id.shopcartOrder7://支付宝
			shopcartOrder6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			shopcartOrder8.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			shopcartOrder10.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			payWay = 2;
			break;
		case R.id.shopcartOrder9://网上银行 
			shopcartOrder6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			shopcartOrder8.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			shopcartOrder10.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			payWay = 3;
			break;
		case R.id.shopcartOrder12://确认订单
			//网络请求 addAppRepastWaters
			List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
			// One map is built per item, in repastList order, which is also the adapter's row
			// order.
			for(int i=0;i<repastList.size();i++){
				Repast repast = repastList.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("businessId", repast.getBusinessId());//商家Id
				map.put("repastId", repast.getRepastId());//商品Id
				map.put("numId", repast.getNumId());//规格Id
				map.put("num", repast.getNum());//购买数量
				map.put("price", repast.getSprice());//商品单价
				DecimalFormat df = new DecimalFormat("########0.0#");
				// Line totals use the same format as the shown total and are sent as strings, while
				// price goes as the raw double.
				map.put("tradeAmt", df.format(repast.getSprice()*repast.getNum()));//订单交易金额
				// The remark lives only in the row's EditText, because getView never binds it. The
				// child at index i is read only if one exists; otherwise an empty msg is sent for
				// that item.
				View view = shopcartOrder3.getChildAt(i);
				if(view!=null){
					EditText et = (EditText)view.findViewById(R.id.itemShopcartOrder8);//顾客备注
					if(et.getText()!=null){
						map.put("msg", et.getText().toString().trim());//顾客备注
					}else{
						map.put("msg", "");//顾客备注
					}
				}else{
					map.put("msg", "");//顾客备注
				}
				list.add(map);
			}
			// The status sent with the order is parsed from the first entry of the
			// repastWaterStatus0 array; a non-numeric entry makes Integer.valueOf throw.
			int status = Integer.valueOf(getResources().getStringArray(R.array.repastWaterStatus0)[0]);
			// The user's id and token come from UserInfoHelper at click time; the reply reaches
			// callBack tagged with addAppRepastWaters.
			HttpRequestHelper.getDatas(addAppRepastWaters, HttpRequestParamHelper.addAppRepastWaters(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), status, list), callBack);
			break;
		}
	}
	
	/******************************下单ListView**************************************/
	private class MListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Row count follows repastList directly, so the list shows every item passed in.
			return repastList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position itself rather than the Repast.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler;
			
			// A new row is inflated and its child views cached in a ViewHodler only when no
			// recycled view is given; a recycled view reuses the holder stored in its tag.
			if(convertView == null){
				viewHodler = new ViewHodler();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcart_order, null);
				viewHodler.itemShopcartOrder0 = (ImageView)convertView.findViewById(R.id.itemShopcartOrder0);
				viewHodler.itemShopcartOrder1 = (TextView)convertView.findViewById(R.id.itemShopcartOrder1);
				viewHodler.itemShopcartOrder2 = (TextView)convertView.findViewById(R.id.itemShopcartOrder2);
				viewHodler.itemShopcartOrder6 = (TextView)convertView.findViewById(R.id.itemShopcartOrder6);
				viewHodler.itemShopcartOrder7 = (TextView)convertView.findViewById(R.id.itemShopcartOrder7);
				convertView.setTag(viewHodler);
			}else{
				viewHodler = (ViewHodler)convertView.getTag();
			}
			
			Repast item = repastList.get(position);
			
			/*****************设置菜品图片********************************************/
			int margin = (int)getResources().getDimension(R.dimen.common_margin);
			int left_margin = (int)getResources().getDimension(R.dimen.left_margin);
			// The image is a third of the screen wide with a 4:3 box, e.g. width 1080 gives 360 x
			// 270 pixels.
			int width_iv = width/3;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width_iv, width_iv*3/4);
			// left_margin is applied to the left, top and bottom, and common_margin only to the
			// right.
			lp.setMargins(left_margin,left_margin, margin, left_margin);
			viewHodler.itemShopcartOrder0.setLayoutParams(lp);
			viewHodler.itemShopcartOrder0.setScaleType(ImageView.ScaleType.CENTER_CROP);
			//图片
			if(item.getPhoto()!=null && !item.getPhoto().equals("")){
				// A non-empty photo is loaded through ViewUtils.showImage; a null or empty one
				// falls back to the common37 drawable.
				ViewUtils.showImage(viewHodler.itemShopcartOrder0, item.getPhoto());
			}else{
				viewHodler.itemShopcartOrder0.setImageResource(R.drawable.common37);
			}
			/******************设置菜品信息*********************************************/
			viewHodler.itemShopcartOrder1.setText(item.getName());//菜品名称
			// Set visible on every bind, so a recycled row always shows the size name.
			viewHodler.itemShopcartOrder2.setVisibility(View.VISIBLE);
			viewHodler.itemShopcartOrder2.setText(item.getNumName());//菜品规格
			// The price is the raw double appended to common16, so 3.0 shows as "3.0" and 12.5 as
			// "12.5", unlike the formatted total.
			viewHodler.itemShopcartOrder6.setText(getResources().getString(R.string.common16)+item.getSprice());//菜品价格
			viewHodler.itemShopcartOrder7.setText(getResources().getString(R.string.common26)+item.getNum());//菜品数量
			
			return convertView;
		}
		
		/**
		 * Caches the row's child views so a recycled row skips the findViewById lookups.
		 */
		class ViewHodler{
			ImageView itemShopcartOrder0;//图片
			TextView itemShopcartOrder1;//菜品名称
			TextView itemShopcartOrder2;//规格
			TextView itemShopcartOrder6;//价格
			TextView itemShopcartOrder7;//数量
		}
		
	}

}
