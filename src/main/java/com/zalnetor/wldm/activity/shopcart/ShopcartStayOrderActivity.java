/*
 * Shows an order confirmation screen for a list of Stay items passed in through the launching
 * intent. It totals price times quantity, shows that total twice, and lists each item with its
 * photo, name, model, unit price and quantity through an inner adapter. Clicks either pick one of
 * three payment options, tracked in payWay and shown by swapping pay1 and pay0 backgrounds, or
 * submit the order. Submitting turns every Stay into a map, adds the note typed in its row, and
 * posts them with the logged-in user's id and token; the callback matches the reply by request
 * code and shows the server message when the flag isn't "1".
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
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.entity.Stay;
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

public class ShopcartStayOrderActivity extends BaseActivity implements View.OnClickListener {
	private WindowManager wm;
	/**
	 * Screen width in pixels, read once in onCreate; the adapter sizes each row image from it.
	 */
	private int width;
	private Context context;
	private TextView shopcartOrder4, shopcartOrder11;
	private ImageView shopcartOrder6, shopcartOrder8,shopcartOrder10;
	private MListView shopcartOrder3;
	private MListViewAdapter mAdapter;
	private List<Stay> stayList = new ArrayList<Stay>();
	/**
	 * Selected payment option, 1 to 3; it starts at 1, matching the pay1 background that initData
	 * puts on shopcartOrder6.
	 */
	private int payWay = 1;
	/**
	 * Order total summed in initData; it starts at zero and is only ever added to, so initData
	 * must run once per instance.
	 */
	private double amt = 0d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcart_order);
		ActivityManagers.getInstance().addActivity(this);
		this.context = this;
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// initView must run first, since initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initView() {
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
		// The launching intent must carry a serializable List of Stay under the key "stay"; the
		// loop below and the adapter both read this list.
		stayList = (List<Stay>) this.getIntent().getSerializableExtra("stay");
		mAdapter = new MListViewAdapter();
		shopcartOrder3.setAdapter(mAdapter);
		for (int i = 0; i < stayList.size(); i++) {
			Stay sa = stayList.get(i);
			// Each line adds unit price times quantity, e.g. 12.5 x 3 adds 37.5 to the total.
			amt = amt + sa.getSprice()*sa.getNum();
		}
		// This pattern gives one or two decimals (cents kept) with at least one integer digit,
		// rounding half-even. For example, 19.9 x 2 plus 5 x 1 shows as "44.8", 12.35 as "12.35".
		DecimalFormat df = new DecimalFormat("########0.0#");
		String result = df.format(amt);
		shopcartOrder4.setText(getResources().getString(
				R.string.common16)
				+ result);
		shopcartOrder6
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
		// The second label shows the same formatted total with common15 put in front of the
		// common16 prefix.
		shopcartOrder11.setText(getResources().getString(
				R.string.common15)
				+getResources().getString(
						R.string.common16)+result);
	}

	@Override
	public void onClick(View v) {
		int staywaterStatus0;
		// Back closes the screen, each of the three payment rows selects one option and repaints
		// all three indicators, and shopcartOrder12 submits the order.
		switch (v.getId()) {
		case R.id.shopcartOrder0:
			finish();
			break;
		case R.id.shopcartOrder5:
			shopcartOrder6
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			shopcartOrder8
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			shopcartOrder10
			.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			payWay = 1;
			break;
		case R.id.shopcartOrder7:
			shopcartOrder6
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			shopcartOrder8
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			shopcartOrder10
			.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			payWay = 2;
			break;
		case R.id.shopcartOrder9:
			shopcartOrder6
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			shopcartOrder8
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			shopcartOrder10
			.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			payWay = 3;
			break;
		case R.id.shopcartOrder12:
			// One map per cart item, in stayList order, sent as the order lines.
			List<Map<String, Object>> staywaterList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < stayList.size(); i++) {
				Stay sa = stayList.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("businessId", sa.getBusinessId());
				map.put("stayId", sa.getStayId());
				map.put("num", sa.getNum());
				map.put("price", sa.getSprice());
				DecimalFormat df = new DecimalFormat("########0.0#");
				// The line amount uses the same pattern as the total, e.g. price 19.9 with num 2
				// gives "39.8".
				map.put("tradeAmt", df.format(sa.getSprice()*sa.getNum()));
				// the buyer's note is read from the list row's input field, if that row exists
				View view = shopcartOrder3.getChildAt(i);
				// getChildAt counts only rows currently attached to the list, so an item whose row
				// has no view sends an empty note.
				if(view!=null){
					EditText itemShopcartOrder8 = (EditText) view
							.findViewById(R.id.itemShopcartOrder8);
					if(itemShopcartOrder8.getText()!=null){
						map.put("msg", itemShopcartOrder8.getText().toString().trim());
					}else{
						map.put("msg", "");
					}
				}else{
					map.put("msg", "");
				}
				staywaterList.add(map);
			}
			// The status sent is the first entry of the stayWaterStatus0 string array parsed as an
			// integer; a non-numeric entry throws NumberFormatException.
			staywaterStatus0 = Integer.valueOf(getResources().getStringArray(
					R.array.stayWaterStatus0)[0]);
			// The request code addAppStayWaters comes back through getWhat, so the callback can
			// tell which request answered.
			HttpRequestHelper.getDatas(
					addAppStayWaters,
					HttpRequestParamHelper.addAppStayWaters(UserInfoHelper
							.getUserInfo().getUserId(), UserInfoHelper
							.getUserInfo().getToken(), staywaterStatus0, staywaterList), callBack);
			break;
		}
	}

	private final int addAppStayWaters = 1;

	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onError(RequestResopnse<ResultItem> requestResopnse) {
		}

		@Override
		public void onComplete(RequestResopnse<ResultItem> requestResopnse) {
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> requestResopnse) {
			switch (requestResopnse.getWhat()) {
			case addAppStayWaters:
				// A flag of "1" means success; any other flag shows the server's msg as a toast.
				if (requestResopnse.getResults().getString("flag").equals("1")) {
					requestResopnse.getResults().getItems(
							"data");
				} else {
					showToast(requestResopnse.getResults().getString("msg"));
				}
				break;
			}
		}
	};

	/**
	 * Reads rows straight from stayList; getItem and getItemId both return the position rather
	 * than the Stay.
	 */
	private class MListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stayList.size();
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
			ViewHodler vh;
			// Rows are inflated once and reused; the holder stored in the row's tag keeps the
			// looked-up views, so recycled rows skip findViewById.
			if (convertView == null) {
				vh = new ViewHodler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_shopcart_order, null);
				vh.itemShopcartOrder0 = (ImageView) convertView
						.findViewById(R.id.itemShopcartOrder0);
				vh.itemShopcartOrder1 = (TextView) convertView
						.findViewById(R.id.itemShopcartOrder1);
				vh.itemShopcartOrder2 = (TextView) convertView
						.findViewById(R.id.itemShopcartOrder2);
				vh.itemShopcartOrder6 = (TextView) convertView
						.findViewById(R.id.itemShopcartOrder6);
				vh.itemShopcartOrder7 = (TextView) convertView
						.findViewById(R.id.itemShopcartOrder7);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
			}
			Stay sa = stayList.get(position);
			int right = (int) getResources().getDimension(R.dimen.common_margin);
			int left = (int) getResources().getDimension(R.dimen.left_margin);
			// The photo is a third of the screen wide with a 4:3 ratio, e.g. a 1080-pixel screen
			// gives 360 by 270.
			int w = width / 3;
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					w, w * 3 / 4);
			// Margins go left, top, right, bottom, so only the right side uses common_margin.
			lp.setMargins(left, left, right, left);
			vh.itemShopcartOrder0.setLayoutParams(lp);
			vh.itemShopcartOrder0.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A null or empty photo skips image loading and shows the placeholder.
			if(sa.getPhoto()!=null&&!sa.getPhoto().equals("")){
				ViewUtils.showImage(vh.itemShopcartOrder0, sa.getPhoto());
			}else{
				vh.itemShopcartOrder0.setImageResource(R.drawable.common37);
			}
			vh.itemShopcartOrder1.setText(sa.getName());
			vh.itemShopcartOrder2.setVisibility(View.VISIBLE);
			vh.itemShopcartOrder2.setText(sa.getModelName());
			// The unit price is appended as the raw double, unlike the totals, which go through
			// DecimalFormat.
			vh.itemShopcartOrder6.setText(getResources().getString(
					R.string.common16)
					+ sa.getSprice());
			vh.itemShopcartOrder7.setText(getResources().getString(
					R.string.common26)
					+ sa.getNum());
			return convertView;
		}

		/**
		 * Holds one row's views; the note EditText isn't kept here and is looked up again from the
		 * row on submit.
		 */
		class ViewHodler {
			ImageView itemShopcartOrder0;
			TextView itemShopcartOrder1, itemShopcartOrder2, itemShopcartOrder6,
					itemShopcartOrder7;
		}
	}
}
