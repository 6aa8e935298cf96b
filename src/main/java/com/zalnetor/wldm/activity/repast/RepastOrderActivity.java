/*
 * Builds the order confirmation screen for one food item from launch extras: name, photo, order
 * notice, unit price, count and their product as the total. The photo view is sized to one third
 * of the screen width before initData loads the picture. The three payment rows act as a radio
 * group: each tap marks one pay image with pay1, marks the others with pay0, and stores 1, 2 or 3
 * in payWay.
 */
package com.zalnetor.wldm.activity.repast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.view.ViewUtils;

import java.text.DecimalFormat;

/**
 * 美食商家生成订单界面
 */
public class RepastOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Some of these show the same values: 1 and 4 both show the name, and 7 and 14 both show the
	 * formatted total.
	 */
	private TextView repastOrder1, repastOrder2, repastOrder4, repastOrder5,
			repastOrder6, repastOrder7, repastOrder14, repastOrder17,
			repastOrder18;
	private EditText repastOrder16;
	private ImageView repastOrder3, repastOrder9, repastOrder11, repastOrder13;
	private int width;
	private WindowManager wm;
	/**
	 * Starts at 1, matching repastOrder9 being marked as selected in initData.
	 */
	private int payWay = 1;
	private final int receive = 1;
	private int repastId, businessId, num,receiveId;
	private String name, photo, orderNotice ;
	private double sprice,amt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repast_order);
		ActivityManagers.getInstance().addActivity(this);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		initView();
		initData();
	}

	private void initView() {
		repastOrder1 = (TextView) findViewById(R.id.repastOrder1);
		repastOrder2 = (TextView) findViewById(R.id.repastOrder2);
		repastOrder4 = (TextView) findViewById(R.id.repastOrder4);
		repastOrder5 = (TextView) findViewById(R.id.repastOrder5);
		repastOrder6 = (TextView) findViewById(R.id.repastOrder6);
		repastOrder7 = (TextView) findViewById(R.id.repastOrder7);
		repastOrder14 = (TextView) findViewById(R.id.repastOrder14);
		repastOrder16 = (EditText) findViewById(R.id.repastOrder16);
		repastOrder17 = (TextView) findViewById(R.id.repastOrder17);
		// Views 17 and 18 start hidden.
		repastOrder17.setVisibility(View.GONE);
		repastOrder18 = (TextView) findViewById(R.id.repastOrder18);
		repastOrder18.setVisibility(View.GONE);
		repastOrder3 = (ImageView) findViewById(R.id.repastOrder3);
		int commonMargin = (int) getResources().getDimension(
				R.dimen.common_margin);
		int leftMargin = (int) getResources().getDimension(R.dimen.left_margin);
		// The image is a third of the screen width at a 4:3 ratio: width 1080 gives 360 by 270
		// pixels.
		int w = width / 3;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,
				w * 3 / 4);
		lp.setMargins(leftMargin, leftMargin, commonMargin, leftMargin);
		repastOrder3.setLayoutParams(lp);
		repastOrder3.setScaleType(ImageView.ScaleType.CENTER_CROP);

		repastOrder9 = (ImageView) findViewById(R.id.repastOrder9);
		repastOrder11 = (ImageView) findViewById(R.id.repastOrder11);
		repastOrder13 = (ImageView) findViewById(R.id.repastOrder13);
	}

	private void initData() {
		Intent intent = getIntent();
		repastId = intent.getIntExtra("repastId", 0);
		businessId = intent.getIntExtra("businessId", 0);
		name = intent.getStringExtra("name");
		// A missing count or price reads as 0, which gives a total of 0 shown as 0.0.
		num = intent.getIntExtra("num", 0);
		photo = intent.getStringExtra("photo");
		sprice = intent.getDoubleExtra("sprice", 0);
		orderNotice = intent.getStringExtra("orderNotice");
		
		repastOrder1.setText(name);// 名字
		ViewUtils.showImage(repastOrder3, photo);// 图片
		repastOrder2.setText(getResources().getString(R.string.repast7)
				+ orderNotice);// 温馨提示
		repastOrder4.setText(name);// 名字
		repastOrder5.setText(getResources().getString(R.string.common16)
				+ sprice);// 现价
		repastOrder6.setText(getResources().getString(R.string.common26) + num);// 数量
		// The total is price times count in yuan and cents: 12.5 x 3 gives 37.5.
		amt = sprice * num;
		// The pattern keeps at least one integer digit and one or two decimals: 37.5 prints as
		// 37.5 and 40 prints as 40.0.
		repastOrder7.setText(getResources().getString(R.string.common16) + new DecimalFormat("########0.0#").format(amt));// 总价
		repastOrder9.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pay1));
		repastOrder14.setText(getResources().getString(R.string.common15)
				+ getResources().getString(R.string.common16) + new DecimalFormat("########0.0#").format(amt));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repastOrder0:// 切换到上一个
			finish();
			break;
		// Each branch marks only its own pay image as pay1, so exactly one option appears
		// selected.
		case R.id.repastOrder8:
			repastOrder9.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pay1));
			repastOrder11.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pay0));
			repastOrder13.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pay0));
			payWay = 1;
			break;
		case R.id.repastOrder10:
			repastOrder9.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pay0));
			repastOrder11.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pay1));
			repastOrder13.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pay0));
			payWay = 2;
			break;
		case R.id.repastOrder12:
			repastOrder9.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pay0));
			repastOrder11.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pay0));
			repastOrder13.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pay1));
			payWay = 3;
			break;
		}
	}
}
