/*
 * Shows a dish in a dialog-style screen, lets the user pick a quantity and posts it to the
 * front-desk cart. onCreate reads the screen width, then initView sizes the photo and binds the
 * views, and initData fills them from the launching Intent, so initView must run first. The +/-
 * handlers read and rewrite the count text in popupNum7, which holds the quantity.
 * addAppRepastShopcart reads that text again and sends it with the user's id and token. callBack
 * closes the screen only when the server returns flag "1".
 */
package com.zalnetor.wldm.activity.repast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

import java.text.DecimalFormat;

/**
 * 添加菜谱到前台购物车，并计算金额
 */
public class RepastShopcartDialogActivity extends BaseActivity {

	private WindowManager wm;

	private ImageView popupNum0;
	private TextView popupNum1;
	private TextView popupNum2;
	private TextView popupNum3;
	private TextView popupNum7;

	/**
	 * num mirrors the count text, and each handler re-parses popupNum7 before using it, so the
	 * text is what counts, not this field.
	 */
	private int repastId, businessId, num;
	private String name, photo;
	private double sprice;

	private int width;

	/**
	 * Request code passed to getDatas and matched against response.getWhat() in callBack.
	 */
	private static final int addAppRepastShopcart = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_num);
		ActivityManagers.getInstance().addActivity(this);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Full display width in pixels; initView derives the photo size from it, so it must be set
		// before initView runs.
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		num = 0;
		popupNum0 = (ImageView) findViewById(R.id.popupNum0);
		// The photo takes two fifths of the screen width at a 4:3 ratio, e.g. a 1080 px screen
		// gives 432 x 324.
		int imageWidth = width * 2 / 5;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth * 3 / 4);
		lp.setMargins(0, 0, 0, 0);
		popupNum0.setLayoutParams(lp);
		popupNum0.setScaleType(ImageView.ScaleType.CENTER_CROP);
		popupNum1 = (TextView) findViewById(R.id.popupNum1);
		popupNum2 = (TextView) findViewById(R.id.popupNum2);
		popupNum3 = (TextView) findViewById(R.id.popupNum3);
		popupNum7 = (TextView) findViewById(R.id.popupNum7);
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		Intent intent = getIntent();
		repastId = intent.getIntExtra("repastId", 0);
		businessId = intent.getIntExtra("businessId", 0);
		name = intent.getStringExtra("name");
		// Missing extras fall back to 0, so with no price every computed total is 0.0.
		sprice = intent.getDoubleExtra("sprice", 0);
		photo = intent.getStringExtra("photo");
		popupNum1.setText(name);
		popupNum3.setText(getResources().getString(R.string.common16) + intent.getDoubleExtra("sprice", 0));
		// The total text starts hidden; the +/- handlers still write to it.
		popupNum2.setVisibility(View.GONE);
		ViewUtils.showImage(popupNum0, photo);
	}

	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {

		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			ResultItem resultItem = response.getResults();
			switch (response.getWhat()) {
			case addAppRepastShopcart:
				// Only flag "1" closes the screen; any other flag shows the server message and
				// leaves the dialog open. onError and onComplete do nothing.
				if (resultItem.getString("flag").equals("1")) {
					showToast(resultItem.getString("msg"));
					finish();
				} else {
					showToast(resultItem.getString("msg"));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 点击事件
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.popupNum9:// 加入购物车
			// Integer.valueOf throws on text that is not a whole number; a count of 0 sends
			// nothing.
			int count = Integer.valueOf(popupNum7.getText().toString().trim());
			if (count > 0) {
				addAppRepastShopcart();
			}
			break;
		case R.id.popupNum8:// 加1
			num = Integer.valueOf(popupNum7.getText().toString().trim());
			num++;
			popupNum7.setText(String.valueOf(num));
			// The total is the count times the unit price in yuan and cents. For example, 3 * 12.5
			// gives 37.5.
			popupNum2.setText(getResources().getString(R.string.common16)
					+ new DecimalFormat("########0.0#").format(num * sprice));
			break;
		case R.id.popupNum6:// 减1
			num = Integer.valueOf(popupNum7.getText().toString().trim());
			// Decreasing stops at 1, so this button never takes the count below 1.
			if (num > 1) {
				num--;
				popupNum7.setText(String.valueOf(num));
				// The pattern keeps one or two decimals, e.g. 2 * 12.345 gives 24.69 and 3 * 10
				// gives 30.0.
				popupNum2.setText(getResources().getString(R.string.common16)
						+ new DecimalFormat("########0.0#").format(num * sprice));
			}

			break;
		case R.id.popupNum4:// 关闭
			finish();

			break;

		default:
			break;
		}
	}

	/**
	 * 添加菜谱到前台购物车
	 */
	private void addAppRepastShopcart() {
		// Re-reads the count so the request carries exactly what the screen shows; the reply
		// arrives in callBack under addAppRepastShopcart.
		num = Integer.valueOf(popupNum7.getText().toString().trim());
		HttpRequestHelper.getDatas(
				addAppRepastShopcart,
				HttpRequestParamHelper.addAppRepastShopcart(UserInfoHelper.getUserInfo().getUserId(),UserInfoHelper.getUserInfo().getToken(), businessId, repastId, num),
				callBack);
	}
}
