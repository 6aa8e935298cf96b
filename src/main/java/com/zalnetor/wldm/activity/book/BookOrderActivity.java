/*
 * Order confirmation page built from BookActivity's Intent extras. initData reads the zone, the
 * total and the parallel per-type arrays. setData adds a visible row and request parameters for
 * each type with a positive count, and isPay tracks which of three payment options is chosen. The
 * submit button checks the typed ID number; addAppBookWater then posts the order with the
 * logged-in user's id and token, and a response flag of "1" leads to callPayMethod.
 */
package com.zalnetor.wldm.activity.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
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
import com.zalnetor.wldm.common.util.CertNoUtil;
import com.zalnetor.wldm.common.util.UserInfoHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单生成
 * 页面
 *
 */
public class BookOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Three option indicators in the order bookOrder12, 13, 14, matching isPay indices 0, 1, 2.
	 */
	private ImageView[] ivbookOrder = new ImageView[3];
	private TextView bookOrder1;
	private TextView bookOrder2;
	private TextView bookOrder11;
	private TextView bookOrder15;
	private EditText bookOrder10;
	private LinearLayout bookOrder3;
	private String openTime;
	private double[] price;
	private double amt;
	private String name;
	/**
	 * Request parameters that setData builds and addAppBookWater sends.
	 */
	private List<Map<String, Object>> list;
	private String idCard;
	public static final int addAppBookWater = 1;
	private int status;
	private int width;
	private ResultItem resultItem;
	private String[] typeName;
	private int[] num;
	private int zoneId;
	private int[] bookTypeId;
	/**
	 * Exactly one entry is true after initData or any option click; setImage draws the chosen one
	 * with pay1 and the rest with pay0.
	 */
	private boolean[] isPay;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_order);
		ActivityManagers.getInstance().addActivity(this);

		// 获取屏幕宽度
		Display display = this.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		initView();
		initData();
	}

	private void initView() {
		bookOrder1 = (TextView) findViewById(R.id.bookOrder1);
		bookOrder2 = (TextView) findViewById(R.id.bookOrder2);
		bookOrder11 = (TextView) findViewById(R.id.bookOrder11);
		bookOrder15 = (TextView) findViewById(R.id.bookOrder15);
		int[] ivId = new int[] { R.id.bookOrder12, R.id.bookOrder13,
				R.id.bookOrder14 };
		for (int i = 0; i < ivbookOrder.length; i++) {
			ivbookOrder[i] = (ImageView) findViewById(ivId[i]);
		}
		bookOrder10 = (EditText) findViewById(R.id.bookOrder10);
		bookOrder3 = (LinearLayout) findViewById(R.id.bookOrder3);
	}

	private void initData() {
		String[] str = getResources().getStringArray(R.array.bookStatus);
		// The first entry of the bookStatus array must be a numeric string, or Integer.valueOf
		// throws.
		status = Integer.valueOf(str[0]);
		Intent intent = getIntent();
		zoneId = intent.getIntExtra("zoneId", 0);
		name = intent.getStringExtra("name");
		openTime = intent.getStringExtra("openTime");
		amt = intent.getDoubleExtra("amt", 0);
		// setData indexes typeName, price and bookTypeId with the same i as num, so all four
		// arrays need the same length.
		num = intent.getIntArrayExtra("pageSize");

		price = intent.getDoubleArrayExtra("price");
		typeName = intent.getStringArrayExtra("typeName");
		bookTypeId = intent.getIntArrayExtra("bookTypeId");
		setData();
		// isPay is created after setData and before setImage, which reads it.
		isPay = new boolean[3];
		isPay[0] = true;
		setImage();
	}

	private void setData() {
		bookOrder1.setText(name);
		bookOrder2.setText(getResources().getString(R.string.common23)
				+ openTime);
		bookOrder11.setText(getResources().getString(R.string.common16) + new DecimalFormat("########0.0#").format(amt));
		bookOrder15.setText(getResources().getString(R.string.common15)
				+ getResources().getString(R.string.common16) + new DecimalFormat("########0.0#").format(amt));

		// j counts only the chosen types, so counts {0,2,1} give keys list[0].* for type 1 and
		// list[1].* for type 2.
		int j = 0;
		list = new ArrayList<Map<String, Object>>();
		// All indexed keys go into this one map, and j keeps the entries for different types
		// distinct.
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < num.length; i++) {
			if (num[i] > 0) {
				View view = View.inflate(getApplicationContext(),
						R.layout.item_book_order, null);
				TextView bookName = (TextView) view
						.findViewById(R.id.itemBookOrder0);
				TextView bookPrice = (TextView) view
						.findViewById(R.id.itemBookOrder1);
				TextView bookNum = (TextView) view
						.findViewById(R.id.itemBookOrder2);
				bookName.setText(typeName[i]);
				bookPrice.setText(getResources().getString(R.string.common16)
						+ price[i]);
				bookNum.setText(getResources().getString(R.string.common26)
						+ num[i]);
				bookOrder3.addView(view);
				// Line amount is discounted price times count; 2 tickets at 30.0 give 60.0.
				map.put("list[" + j + "].amt", price[i] * num[i]);
				map.put("list[" + j + "].bookTypeId", bookTypeId[i]);
				map.put("list[" + j + "].num", num[i]);
				j++;
				list.add(0, map);
			}
		}

	}

	// 保存购票信息
	private void addAppBookWater() {
		showDialog();
		HttpRequestHelper.getDatas(addAppBookWater,
				HttpRequestParamHelper.addAppBookWater(UserInfoHelper
						.getUserInfo().getUserId(), UserInfoHelper.getUserInfo()
						.getToken(), status, zoneId, idCard, list), callBack);
	}

	/**
	 * 网络请求回调接口
	 */
	RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onComplete(RequestResopnse<ResultItem> resopnse) {
			// 网络请求结束，隐藏对话框
			hideDialog();
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			// 获取网络请求结果
			ResultItem resultItem = response.getResults();
			switch (response.getWhat()) {
			case addAppBookWater: {
				if (resultItem.getString("flag").equals("1")) {
					callPayMethod();
				} else {
					showToast(resultItem.getString("msg"));
				}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookOrder0:
			this.finish();
			break;
		// The three option rows act as a single choice: each click sets its own flag and clears
		// the other two.
		case R.id.bookOrder17:
			isPay[0] = true;
			isPay[1] = false;
			isPay[2] = false;
			setImage();
			break;
		case R.id.bookOrder18:
			isPay[0] = false;
			isPay[1] = true;
			isPay[2] = false;
			setImage();
			break;
		case R.id.bookOrder19:
			isPay[0] = false;
			isPay[1] = false;
			isPay[2] = true;
			setImage();
			break;
		case R.id.bookOrder16:
			idCard = bookOrder10.getText().toString().trim();
			// 身份证号校验通过后提交订单
			if (idCard.length() == 18 && CertNoUtil.vidCartByCode(idCard)) {
				addAppBookWater();
			} else {
				showToast(getResources().getString(R.string.common35));
			}
			break;

		default:
			break;
		}
	}

	// =====================================第三方支付================================================
	protected void callPayMethod() {
		boolean isWeixin = isPay[0];
		boolean isAli = isPay[1];
		boolean isYl = isPay[2];
	}

	// =======================================自定义方法==============================================

	private void setImage() {
		// Draws pay1 for the chosen option and pay0 for each of the others.
		for (int i = 0; i < isPay.length; i++) {
			if (isPay[i])
				ivbookOrder[i].setImageResource(R.drawable.pay1);
			else
				ivbookOrder[i].setImageResource(R.drawable.pay0);
		}
	}

}
