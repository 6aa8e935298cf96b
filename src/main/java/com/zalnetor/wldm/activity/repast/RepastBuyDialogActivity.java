/*
 * Lets the user choose how many of one dish to buy before ordering. The dish id, business id,
 * name, photo, notice and unit price come in through the intent and are shown. The minus and plus
 * buttons change the count and the total price. The count is read back from the text view
 * popupRepastNum9 at each step, so the shown text is the working value and the field num follows
 * it. Confirm passes all the data plus the count to RepastOrderActivity and closes this screen.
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
import com.zalnetor.wldm.common.view.ViewUtils;

import java.text.DecimalFormat;

public class RepastBuyDialogActivity extends BaseActivity {

	/**
	 * Starts at 1, and the minus guard reads this field, so it must stay in step with the shown
	 * count.
	 */
	private int num = 1;
	private int width;
	private int repastId;
	private int businessId;
	private WindowManager wm;
	private String name;
	private String orderNotice;
	private String photo;
	private double sprice;

	private ImageView popupRepastNum0;
	private TextView popupRepastNum1;
	private TextView popupRepastNum3;
	private TextView popupRepastNum4;
	private TextView popupRepastNum5;
	private TextView popupRepastNum7;
	private TextView popupRepastNum9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_goods_num);

		ActivityManagers.getInstance().addActivity(this);

		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		initView();
		initData();
	}

	private void initView() {
		popupRepastNum0 = (ImageView) findViewById(R.id.popupGoodsNum0);
		// The image takes two fifths of the screen width at 4:3: width 1080 gives 432 by 324
		// pixels.
		int imageWidth = width * 2 / 5;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth * 3 / 4);
		lp.setMargins(0, 0, 0, 0);
		popupRepastNum0.setLayoutParams(lp);
		popupRepastNum0.setScaleType(ImageView.ScaleType.CENTER_CROP);
		popupRepastNum1 = (TextView) findViewById(R.id.popupGoodsNum1);
		popupRepastNum3 = (TextView) findViewById(R.id.popupGoodsNum3);
		popupRepastNum4 = (TextView) findViewById(R.id.popupGoodsNum4);
		// These two text views of the shared layout are hidden on this screen.
		popupRepastNum4.setVisibility(View.GONE);
		popupRepastNum5 = (TextView) findViewById(R.id.popupGoodsNum5);
		popupRepastNum5.setVisibility(View.GONE);
		popupRepastNum7 = (TextView) findViewById(R.id.popupGoodsNum7);
		popupRepastNum9 = (TextView) findViewById(R.id.popupGoodsNum9);
	}

	private void initData() {
		Intent intent = this.getIntent();
		repastId = intent.getIntExtra("repastId", 0);
		businessId = intent.getIntExtra("businessId", 0);
		name = intent.getStringExtra("name");
		photo = intent.getStringExtra("photo");
		orderNotice = intent.getStringExtra("orderNotice");
		// A missing extra gives 0.0, so every total would show 0.0.
		sprice = intent.getDoubleExtra("sprice", 0);

		popupRepastNum1.setText(name);
		// Shows the unit price, which is the total for the starting count of 1.
		popupRepastNum3.setText(getResources().getString(R.string.common16) + sprice);
		popupRepastNum7.setText(getResources().getString(R.string.common42));
		ViewUtils.showImage(popupRepastNum0, photo);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.popupGoodsNum6:// 关闭
			finish();
			break;
		case R.id.popupGoodsNum8:// 减少
			// The count never goes below 1 through this button.
			if (num > 1) {
				num = Integer.valueOf(popupRepastNum9.getText().toString().trim());
				--num;
				popupRepastNum9.setText(String.valueOf(num));
				// The total is num * sprice in yuan and cents: 3 * 12.5 shows 37.5, 3 * 19.9 shows 59.7.
				popupRepastNum3.setText(getResources().getString(R.string.common16) + new DecimalFormat("########0.0#").format(num * sprice));
			}
			break;
		case R.id.popupGoodsNum10:// 增加
			num = Integer.valueOf(popupRepastNum9.getText().toString().trim());
			++num;
			popupRepastNum9.setText(String.valueOf(num));
			popupRepastNum3.setText(getResources().getString(R.string.common16) + new DecimalFormat("########0.0#").format(num * sprice));
			break;
		case R.id.popupGoodsNum11:// 确定
			// Orders only when the count shown is above 0.
			if (Integer.valueOf(popupRepastNum9.getText().toString().trim()) > 0) {
				goBuyActivity();
			}
			break;
		}
	}

	private void goBuyActivity() {
		// Reads the count again from the view so the order gets the number on screen.
		num = Integer.valueOf(popupRepastNum9.getText().toString().trim());
		Intent intent = new Intent();
		intent.putExtra("repastId", repastId);
		intent.putExtra("sprice", sprice);
		intent.putExtra("orderNotice", orderNotice);
		intent.putExtra("name", name);
		intent.putExtra("num", num);
		intent.putExtra("businessId", businessId);
		intent.putExtra("photo", photo);
		intent.setClass(this, RepastOrderActivity.class);
		startActivity(intent);
		// Closing this screen makes Back from the order screen skip the quantity step.
		finish();
	}

}
