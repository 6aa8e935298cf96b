/*
 * Shows the list of lodging-order categories and opens the order detail screen for the one tapped.
 * It reuses the activity_order_repast_stay layout and its view ids from the catering screen,
 * changing only the title text and the string arrays read. businessTypeId comes from the launching
 * intent in onCreate. Each category click turns the first entry of its array into waterStatus and
 * starts OrderDetailActivity with both values.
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
 * 住宿订单流水界面
 *
 */
public class OrderStayActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Title label of the shared layout; the name comes from the catering screen that uses the same
	 * layout.
	 */
	private TextView orderRepastStay1;
	
	private int businessTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_repast_stay);
		
		ActivityManagers.getInstance().addActivity(this);

		initView();
		initData();
	}

	private void initView() {
		orderRepastStay1=(TextView)findViewById(R.id.orderRepastStay1);
		// The lodging title replaces the one in the shared layout; the rest of the screen is
		// identical to the catering version.
		orderRepastStay1.setText(getResources().getString(R.string.main9));
	}

	private void initData() {
		// Defaults to 0 when the launching intent lacks the extra.
		businessTypeId=getIntent().getIntExtra("businessTypeId", 0);
	}

	@Override
	public void onClick(View v) {
		String[] stayWaterStatus0;
		String[] stayWaterStatus1;
		String[] stayWaterStatus2;
		String[] stayWaterStatus3;
		String[] stayWaterStatus4;
		int waterStatus;
		Intent intent=new Intent();
		intent.putExtra("businessTypeId", businessTypeId);
		// The case labels are the shared layout's ids, but each branch reads the lodging arrays,
		// so the same button positions map to different statuses than on the catering screen.
		switch (v.getId()) {
		case R.id.orderRepastStay0:
			finish();
			break;
		case R.id.orderRepastStay2:
			stayWaterStatus0=getResources().getStringArray(R.array.stayWaterStatus0);
			// Only element 0 is used. A non-integer string there makes Integer.valueOf throw
			// NumberFormatException.
			waterStatus=Integer.valueOf(stayWaterStatus0[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderRepastStay3:
			stayWaterStatus1=getResources().getStringArray(R.array.stayWaterStatus1);
			waterStatus=Integer.valueOf(stayWaterStatus1[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderRepastStay4:
			stayWaterStatus2=getResources().getStringArray(R.array.stayWaterStatus2);
			waterStatus=Integer.valueOf(stayWaterStatus2[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderRepastStay5:
			stayWaterStatus3=getResources().getStringArray(R.array.stayWaterStatus3);
			waterStatus=Integer.valueOf(stayWaterStatus3[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.orderRepastStay6:
			stayWaterStatus4=getResources().getStringArray(R.array.stayWaterStatus4);
			waterStatus=Integer.valueOf(stayWaterStatus4[0]);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			break;
		}
	}

}
