/*
 * Shows the list of goods-order categories and opens the order detail screen for the one tapped.
 * onCreate reads businessTypeId from the launching intent, and onClick later forwards it. Each
 * category button parses the first entry of its own string-array resource into an int waterStatus.
 * It then starts OrderDetailActivity with both values. The back button only finishes this screen.
 */
package com.zalnetor.wldm.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;

/**
 * 商品订单流水界面
 *
 */
public class OrderGoodsActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Taken from the launching intent, defaulting to 0 when the extra is absent. Every category
	 * click forwards it to OrderDetailActivity unchanged.
	 */
	private int businessTypeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_goods);
		
		// Registers this screen with the shared ActivityManagers instance before any data is read.
		ActivityManagers.getInstance().addActivity(this);
		
		initData();
		
	}

	private void initData() {
		businessTypeId=getIntent().getIntExtra("businessTypeId", 0);
	}

	@Override
	public void onClick(View v) {
		String[] goodsWaterStatus0;
		String[] goodsWaterStatus1;
		String[] goodsWaterStatus2;
		String[] goodsWaterStatus3;
		String[] goodsWaterStatus4;
		String[] goodsWaterStatus5;
		int waterStatus;
		// A fresh intent is built on each click with businessTypeId already attached, so every
		// category branch only has to add waterStatus and the target class.
		Intent intent=new Intent();
		intent.putExtra("businessTypeId", businessTypeId);
		// Clicks on views with any other id fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.orderGoods0:
			finish();
			break;
		case R.id.orderGoods1:
			goodsWaterStatus0=getResources().getStringArray(R.array.goodsWaterStatus0);
			// Only element 0 of the array is used. A non-numeric entry makes Integer.valueOf throw
			// NumberFormatException, and an empty array throws ArrayIndexOutOfBoundsException.
			waterStatus=Integer.valueOf(goodsWaterStatus0[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderGoods2:
			goodsWaterStatus1=getResources().getStringArray(R.array.goodsWaterStatus1);
			waterStatus=Integer.valueOf(goodsWaterStatus1[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderGoods3:
			goodsWaterStatus2=getResources().getStringArray(R.array.goodsWaterStatus2);
			waterStatus=Integer.valueOf(goodsWaterStatus2[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderGoods4:
			goodsWaterStatus3=getResources().getStringArray(R.array.goodsWaterStatus3);
			waterStatus=Integer.valueOf(goodsWaterStatus3[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderGoods5:
			goodsWaterStatus4=getResources().getStringArray(R.array.goodsWaterStatus4);
			waterStatus=Integer.valueOf(goodsWaterStatus4[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderGoods6:
			goodsWaterStatus5=getResources().getStringArray(R.array.goodsWaterStatus5);
			waterStatus=Integer.valueOf(goodsWaterStatus5[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		}
	}

}
