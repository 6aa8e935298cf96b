/*
 * Shows the list of catering-order categories and opens the order detail screen for the one
 * tapped. It shares the activity_order_repast_stay layout with the lodging screen and tells them
 * apart only by the title text set in initView. onCreate reads businessTypeId from the launching
 * intent. Each category click parses the first entry of a matching string array into waterStatus
 * and starts OrderDetailActivity with both values.
 */
package com.zalnetor.wldm.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;

/**
 * 餐饮订单流水界面
 *
 */
public class OrderRepastActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Title label of the shared layout; it is not one of the clickable ids handled in onClick.
	 */
	private TextView orderRepastStay1;
	
	private int businessTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_repast_stay);
		
		ActivityManagers.getInstance().addActivity(this);

		// initView must follow setContentView, because findViewById returns views only from the
		// layout already set.
		initView();
		initData();
	}

	private void initView() {
		orderRepastStay1=(TextView)findViewById(R.id.orderRepastStay1);
		// The shared layout gets its catering title here, which is the only visible difference
		// from the lodging screen.
		orderRepastStay1.setText(getResources().getString(R.string.main11));
	}

	private void initData() {
		businessTypeId=getIntent().getIntExtra("businessTypeId", 0);
	}

	@Override
	public void onClick(View v) {
		String[] repastWaterStatus0;
		String[] repastWaterStatus1;
		String[] repastWaterStatus2;
		String[] repastWaterStatus3;
		String[] repastWaterStatus4;
		int waterStatus;
		Intent intent=new Intent();
		// Attached before the switch, so each category branch carries businessTypeId to
		// OrderDetailActivity. The back branch discards the intent.
		intent.putExtra("businessTypeId", businessTypeId);
		switch (v.getId()) {
		// orderRepastStay1 is skipped in this switch because it is the title label, so the
		// category ids run 2 to 6.
		case R.id.orderRepastStay0:
			finish();
			break;
		case R.id.orderRepastStay2:
			repastWaterStatus0=getResources().getStringArray(R.array.repastWaterStatus0);
			// Parses element 0 of the array. A non-numeric entry throws NumberFormatException, and
			// an empty array throws ArrayIndexOutOfBoundsException.
			waterStatus=Integer.valueOf(repastWaterStatus0[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderRepastStay3:
			repastWaterStatus1=getResources().getStringArray(R.array.repastWaterStatus1);
			waterStatus=Integer.valueOf(repastWaterStatus1[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderRepastStay4:
			repastWaterStatus2=getResources().getStringArray(R.array.repastWaterStatus2);
			waterStatus=Integer.valueOf(repastWaterStatus2[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderRepastStay5:
			repastWaterStatus3=getResources().getStringArray(R.array.repastWaterStatus3);
			waterStatus=Integer.valueOf(repastWaterStatus3[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderRepastStay6:
			repastWaterStatus4=getResources().getStringArray(R.array.repastWaterStatus4);
			waterStatus=Integer.valueOf(repastWaterStatus4[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		}
	}

}
