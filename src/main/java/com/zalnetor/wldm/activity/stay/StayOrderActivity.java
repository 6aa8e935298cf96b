/*
 * Shows an order confirmation for one item whose details arrive as intent extras: business, photo,
 * notice, name, unit price, quantity and model. It computes the total from price and quantity, and
 * lets the user pick one of three payment options. The choice is held in payWay, and onClick keeps
 * exactly one option icon marked as selected.
 */
package com.zalnetor.wldm.activity.stay;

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

public class StayOrderActivity extends BaseActivity implements View.OnClickListener {

	private int width;
	private WindowManager wm;

	private TextView repastOrder1;
	private TextView repastOrder2;
	private ImageView repastOrder3;
	private TextView repastOrder4;
	private TextView repastOrder5;
	private TextView repastOrder6;
	private TextView repastOrder7;
	private ImageView repastOrder9;
	private ImageView repastOrder11;
	private ImageView repastOrder13;
	private EditText repastOrder16;
	private TextView repastOrder14;
	private TextView repastOrder17;
	private TextView repastOrder18;

	private int receiveId;

	/**
	 * Selected payment option, 1 to 3; it starts at 1 to match the first icon, which initData
	 * marks selected.
	 */
	private int payWay = 1;

	private int repastId;
	private String name;

	private int num;

	private String photo;

	private double sprice;

	private double amt;

	private String modelName;
	
	private int businessId;
	
	private String businessName;
	
	private String orderNotice;

	private final int receive = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repast_order);
		ActivityManagers.getInstance().addActivity(this);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The width must be read before initView, which sizes the photo from it.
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
		repastOrder18 = (TextView) findViewById(R.id.repastOrder18);
		// This field is hidden on this screen.
		repastOrder17.setVisibility(View.GONE);
		repastOrder3 = (ImageView) findViewById(R.id.repastOrder3);
		int commonMargin = (int) getResources().getDimension(R.dimen.common_margin);
		int leftMargin = (int) getResources().getDimension(R.dimen.left_margin);
		// The photo takes a third of the screen width at 4:3 with integer division, e.g. width
		// 1080 gives 360 x 270, and width 1000 gives 333 x 249.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 3, width / 3 * 3 / 4);
		lp.setMargins(leftMargin, leftMargin, commonMargin, leftMargin);
		repastOrder3.setLayoutParams(lp);
		repastOrder3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		repastOrder9 = (ImageView) findViewById(R.id.repastOrder9);
		repastOrder11 = (ImageView) findViewById(R.id.repastOrder11);
		repastOrder13 = (ImageView) findViewById(R.id.repastOrder13);
	}

	private void initData() {
		Intent intent = getIntent();
		// Missing numeric extras default to 0, so a missing price or quantity gives a total of
		// 0.0. Missing strings come back null.
		repastId = intent.getIntExtra("repastId", 0);
		businessId = intent.getIntExtra("businessId", 0);
		name = intent.getStringExtra("name");
		businessName = intent.getStringExtra("businessName");
		num = intent.getIntExtra("num", 0);
		photo = intent.getStringExtra("photo");
		modelName = intent.getStringExtra("modelName");
		sprice = intent.getDoubleExtra("sprice", 0);
		orderNotice = intent.getStringExtra("orderNotice");

		repastOrder1.setText(businessName);

		ViewUtils.showImage(repastOrder3, photo);

		repastOrder2.setText(new StringBuilder().append(getResources().getString(R.string.repast7)).append(orderNotice)
				.toString());

		repastOrder4.setText(name);

		repastOrder5.setText(new StringBuilder().append(getResources().getString(R.string.common16)).append(sprice)
				.toString());

		repastOrder6.setText(new StringBuilder().append(getResources().getString(R.string.common26)).append(num)
				.toString());
		// The total is unit price times quantity, e.g. 19.9 x 3 = 59.7, shown in yuan and cents as
		// the other order screens do.
		amt = sprice * num;
		// The pattern keeps at least one integer digit and one to two decimals, e.g. 60 becomes
		// "60.0" and 3.456 becomes "3.46".
		DecimalFormat df = new DecimalFormat("########0.0#");
		repastOrder7.setText(new StringBuilder().append(getResources().getString(R.string.common16)).append(df.format(amt))
				.toString());

		// Marks the first payment option as selected, in line with the initial payWay of 1.
		repastOrder9.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));

		// The footer repeats the same formatted total, after its label and currency text.
		repastOrder14.setText(new StringBuilder().append(getResources().getString(R.string.common15))
				.append(getResources().getString(R.string.common16)).append(df.format(amt)).toString());

		repastOrder18.setText(modelName);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repastOrder0:
			finish();
			break;
		// Each payment row sets its own icon to pay1 and the other two to pay0, then records its
		// number in payWay.
		case R.id.repastOrder8:
			repastOrder9.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			repastOrder11.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			repastOrder13.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			payWay = 1;
			break;
		case R.id.repastOrder10:
			repastOrder9.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			repastOrder11.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			repastOrder13.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			payWay = 2;
			break;
		case R.id.repastOrder12:
			repastOrder9.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			repastOrder11.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay0));
			repastOrder13.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay1));
			payWay = 3;
			break;
		}
	}
}
