/*
 * Shows an order confirmation screen for goods handed over from the shopping cart, totals their
 * cost and lets the user pick a receiving address and one of three payment options before sending
 * the order to the server. onCreate reads the screen width and binds the views, then initData
 * takes the goods list from the launching Intent, attaches the list adapter and shows the total.
 * The address comes back from GoodsReceiveActivity through onActivityResult, which sets receiveId.
 * onClick will not submit while that id is zero. Submission builds one map per goods item and
 * posts the list with HttpRequestHelper, and callBack handles the reply by its request code.
 */
package com.zalnetor.wldm.activity.shopcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zalnetor.wldm.activity.goods.GoodsReceiveActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.entity.Goods;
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
 * Acts as its own click listener: onClick dispatches on the id of the clicked view.
 */
public class ShopcartGoodsOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout shopcartOrder1, shopcartOrder13;
	private TextView shopcartOrder2, shopcartOrder4, shopcartOrder11;
	private ImageView shopcartOrder6, shopcartOrder8, shopcartOrder10;
	private MListView shopcartOrder3;
	private MListViewAdapter mAdapter;
	private List<Goods> goodsList = new ArrayList<Goods>();
	private Context context;

	/**
	 * Read once in onCreate and used by getView to size each row image to a third of the screen.
	 */
	private int width;// screen width
	private WindowManager wm;

	/**
	 * Zero means no address has been chosen yet. onActivityResult sets it, and onClick blocks
	 * submission while it stays zero.
	 */
	private int receiveId = 0;// id of the chosen receiving address

	/**
	 * Changed only by the three payment cases in onClick. The default of 1 matches initData, which
	 * highlights the first option.
	 */
	private int payWay = 1;// selected payment option: 1, 2 or 3
	/**
	 * Summed once in initData and never reset, so it stays correct only because initData runs a
	 * single time per activity.
	 */
	private double amt = 0;// total order amount

	// request codes
	private final int addAppGoodsWaters = 1;
	/**
	 * Used as the startActivityForResult request code and matched in onActivityResult. The other
	 * code, addAppGoodsWaters, is the "what" of the HTTP request and is matched in callBack.
	 */
	private final int receive = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcart_order);
		ActivityManagers.getInstance().addActivity(this);
		this.context = this;

		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		initView();

		initData();
	}

	private void initView() {
		shopcartOrder1 = (LinearLayout) findViewById(R.id.shopcartOrder1);
		shopcartOrder1.setVisibility(View.VISIBLE);
		shopcartOrder13 = (LinearLayout) findViewById(R.id.shopcartOrder13);
		shopcartOrder13.setVisibility(View.VISIBLE);
		shopcartOrder2 = (TextView) findViewById(R.id.shopcartOrder2);
		shopcartOrder4 = (TextView) findViewById(R.id.shopcartOrder4);
		shopcartOrder11 = (TextView) findViewById(R.id.shopcartOrder11);
		shopcartOrder6 = (ImageView) findViewById(R.id.shopcartOrder6);
		shopcartOrder8 = (ImageView) findViewById(R.id.shopcartOrder8);
		shopcartOrder10 = (ImageView) findViewById(R.id.shopcartOrder10);
		shopcartOrder3 = (MListView) findViewById(R.id.shopcartOrder3);
		shopcartOrder3.setFocusable(false);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// Replaces the empty list with the "goods" extra. The caller must put it in the Intent, or
		// the loop below fails on null.
		goodsList = (List<Goods>) this.getIntent().getSerializableExtra("goods");
		mAdapter = new MListViewAdapter();
		shopcartOrder3.setAdapter(mAdapter);

		for(int i=0;i<goodsList.size();i++){
			Goods goods = goodsList.get(i);
			// Price times quantity plus shipping when logistWay is non-zero. For example, sprice
			// 12.5, num 2, logistWay 1 and logistAmt 5 add 30 to amt.
			amt += goods.getSprice()*goods.getNum();
			if(goods.getLogistWay()!=0){// shipping cost is added
				amt += goods.getLogistAmt();
			}
		}
		// This keeps the cents, so 30 shows as "30.0" and 12.36 as "12.36".
		DecimalFormat df = new DecimalFormat("########0.0#");
		String result = df.format(amt);
		// The common16 string is placed in front of the formatted amount here, in each row's price
		// and in the bottom total.
		shopcartOrder4.setText(getResources().getString(R.string.common16) + result);
		// Highlights the first payment icon so the screen agrees with the default payWay of 1.
		shopcartOrder6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
		shopcartOrder11.setText(getResources().getString(R.string.common15)+ getResources().getString(R.string.common16)+ result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopcartOrder0:
			finish();
			break;

		case R.id.shopcartOrder1:
			// Opens the address picker. Its result arrives in onActivityResult under the receive
			// request code.
			Intent recieve = new Intent(ShopcartGoodsOrderActivity.this, GoodsReceiveActivity.class);
			this.startActivityForResult(recieve, this.receive);
			break;

		case R.id.shopcartOrder5:
			// Each payment case sets its own icon to pay1 and the other two to pay0, so exactly
			// one option looks selected.
			shopcartOrder6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			shopcartOrder8.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			shopcartOrder10.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			payWay = 1;
			break;

		case R.id.shopcartOrder7:
			shopcartOrder6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			shopcartOrder8.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			shopcartOrder10.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			payWay = 2;
			break;

		case R.id.shopcartOrder9:
			shopcartOrder6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			shopcartOrder8.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			shopcartOrder10.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			payWay = 3;
			break;

		case R.id.shopcartOrder12:// submit order
			// An address must have been picked first. Otherwise the goods35 toast is shown and
			// nothing is sent.
			if (receiveId != 0) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < goodsList.size(); i++) {
					Goods goods = goodsList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("businessId", goods.getBusinessId());
					map.put("goodsId", goods.getGoodsId());
					map.put("propertyId", goods.getPropertyId());
					map.put("num", goods.getNum());
					map.put("price", goods.getSprice());
					map.put("logistWay", goods.getLogistWay());
					map.put("logistAmt", goods.getLogistAmt());
					// Each item's tradeAmt uses the same pattern and shipping rule as the screen
					// total. For example, 12.5 × 2 + 5 is sent as "30.0".
					DecimalFormat df = new DecimalFormat("########0.0#");
					if(goods.getLogistWay()!=0){// shipping cost is added
						map.put("tradeAmt",df.format(goods.getSprice()*goods.getNum()+goods.getLogistAmt()));
					}else{
						map.put("tradeAmt",df.format(goods.getSprice()*goods.getNum()));
					}
					// The buyer's message is read from the list child at the same index. When no
					// child view exists there, an empty message is sent.
					View view = shopcartOrder3.getChildAt(i);
					if (view != null) {
						EditText et = (EditText) view.findViewById(R.id.itemShopcartOrder8);
						if (et.getText() != null) {
							map.put("msg", et.getText().toString().trim());
						} else {
							map.put("msg", "");
						}
					} else {
						map.put("msg", "");
					}
					list.add(map);
				}
				// The order status is the first entry of the goodsWaterStatus0 array parsed as an
				// int. A non-numeric entry would throw NumberFormatException.
				int status = Integer.valueOf(getResources().getStringArray(R.array.goodsWaterStatus0)[0]);
				// The request is tagged with addAppGoodsWaters so callBack's onScuess can
				// recognise the reply.
				HttpRequestHelper.getDatas(addAppGoodsWaters,
						HttpRequestParamHelper.addAppGoodsWaters(
								UserInfoHelper.getUserInfo().getUserId(),
								UserInfoHelper.getUserInfo().getToken(),
								status, receiveId, list), callBack);
			} else {
				this.showToast(getResources()
						.getString(R.string.goods35));
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. A cancelled picker leaves receiveId and the shown address
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case receive:
				// A missing extra defaults to 0, which keeps submission blocked.
				receiveId = data.getIntExtra("receiveId", 0);
				String address = data.getStringExtra("address");
				// A null or empty address keeps the previous text on screen, even though receiveId
				// has already been updated.
				if (address != null && !address.equals("")) {
					shopcartOrder2.setText(address);
				}

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Rows are built straight from goodsList. getItem and getItemId both return the position, not
	 * the Goods object.
	 */
	private class MListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches a row's child views on its tag, so recycled rows skip the findViewById lookups.
		 */
		class ViewHodler {
			ImageView itemShopcartOrder0;
			TextView itemShopcartOrder1, itemShopcartOrder2,
					itemShopcartOrder4, itemShopcartOrder5, itemShopcartOrder6,
					itemShopcartOrder7;
			LinearLayout itemShopcartOrder3;
		}

		@Override
		public View getView(final int position, View conertView, ViewGroup parent) {
			ViewHodler holder = null;

			// A new row is inflated only when there is no view to recycle. Otherwise the holder is
			// taken from the tag set below.
			if (conertView == null) {
				holder = new ViewHodler();
				conertView = LayoutInflater.from(context).inflate(R.layout.item_shopcart_order, null);
				holder.itemShopcartOrder0 = (ImageView) conertView.findViewById(R.id.itemShopcartOrder0);
				holder.itemShopcartOrder1 = (TextView) conertView.findViewById(R.id.itemShopcartOrder1);
				holder.itemShopcartOrder2 = (TextView) conertView.findViewById(R.id.itemShopcartOrder2);
				holder.itemShopcartOrder3 = (LinearLayout) conertView.findViewById(R.id.itemShopcartOrder3);
				holder.itemShopcartOrder4 = (TextView) conertView.findViewById(R.id.itemShopcartOrder4);
				holder.itemShopcartOrder5 = (TextView) conertView.findViewById(R.id.itemShopcartOrder5);
				holder.itemShopcartOrder6 = (TextView) conertView.findViewById(R.id.itemShopcartOrder6);
				holder.itemShopcartOrder7 = (TextView) conertView.findViewById(R.id.itemShopcartOrder7);
				conertView.setTag(holder);
			} else {
				holder = (ViewHodler) conertView.getTag();
			}

			Goods item = goodsList.get(position);

			int commonMargin = (int) getResources().getDimension(R.dimen.common_margin);
			int leftMargin = (int) getResources().getDimension(R.dimen.left_margin);
			// The image is a third of the screen wide with a 4:3 ratio. For example, a width of
			// 1080 gives 360 by 270.
			int imageWidth = width / 3;// image width: a third of the screen
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth * 3 / 4);
			lp.setMargins(leftMargin, leftMargin, commonMargin, leftMargin);
			holder.itemShopcartOrder0.setLayoutParams(lp);
			holder.itemShopcartOrder0.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Falls back to the common37 drawable when the photo path is null or empty, so a
			// recycled row never keeps the previous item's image.
			if (item.getPhoto() != null && !item.getPhoto().equals("")) {
				ViewUtils.showImage(holder.itemShopcartOrder0, item.getPhoto());
			} else {
				holder.itemShopcartOrder0.setImageResource(R.drawable.common37);
			}
			holder.itemShopcartOrder1.setText(item.getName());
			if (item.getPropertyName() != null && !item.getPropertyName().equals("")) {
				holder.itemShopcartOrder2.setVisibility(View.VISIBLE);
				holder.itemShopcartOrder2.setText(item.getPropertyName());
			} else {
				holder.itemShopcartOrder2.setVisibility(View.GONE);
			}
			holder.itemShopcartOrder3.setVisibility(View.VISIBLE);
			// logistWay 0 shows the goods2 and shopcart3 texts. Any other value shows the shipping
			// amount, matching the items whose logistAmt initData adds to the total.
			if (item.getLogistWay() == 0) {
				holder.itemShopcartOrder4.setText(getResources().getString(R.string.goods0)+ getResources().getString(R.string.goods2));
				holder.itemShopcartOrder5.setText(getResources().getString(R.string.goods3)+ getResources().getString(R.string.shopcart3));
			} else {
				holder.itemShopcartOrder4.setText(getResources().getString(R.string.goods0)+ getResources().getString(R.string.goods1));
				holder.itemShopcartOrder5.setText(getResources().getString(R.string.goods3)+ getResources().getString(R.string.common16)+ item.getLogistAmt());
			}
			holder.itemShopcartOrder6.setText(getResources().getString(R.string.common16) + item.getSprice());
			holder.itemShopcartOrder7.setText(getResources().getString(R.string.common26) + item.getNum());

			return conertView;
		}
	}

	/**
	 * Receives the result of the order submission. Only onScuess acts on it, switching on the
	 * request's "what" code.
	 */
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
			case addAppGoodsWaters:
				String flag = response.getResults().getString("flag");
				// A "flag" of "1" from the server means success. Any other value shows the
				// server's "msg" as a toast.
				if (flag.equals("1")) {
					response.getResults().getItems("data");
				}else{
					ShopcartGoodsOrderActivity.this.showToast(response.getResults().getString("msg"));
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
}
