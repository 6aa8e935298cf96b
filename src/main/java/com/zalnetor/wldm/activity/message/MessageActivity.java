/*
 * Lists message categories and opens MessageDetailActivity on each category click, passing a
 * messageTypeId taken from the first element of a string array resource. Clicks on goods, stay and
 * repast also pass a waterStatus from the first element of a matching status array. Clicks on park
 * and scene pass no waterStatus, so the detail screen reads it as 0. A click on message0 closes
 * the screen.
 */
package com.zalnetor.wldm.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;

public class MessageActivity extends BaseActivity implements View.OnClickListener{
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message);
		ActivityManagers.getInstance().addActivity(this);

	}
	
	@Override
	public void onClick(View v) {
		// One intent is built per click; the values start at 0 and only the matching branch fills
		// them.
		Intent intent=new Intent();
		String[] str=null;
		int messageTypeId=0;
		int waterStatus=0;
		switch (v.getId()){
		case R.id.message0:
			this.finish();
			break;			
		case R.id.message1:					
			str=getResources().getStringArray(R.array.messageGoods);
			// Integer.valueOf throws NumberFormatException if the array's first element is not a
			// whole number.
			messageTypeId=Integer.valueOf(str[0]);//类型id
			waterStatus=Integer.valueOf(getResources().getStringArray(R.array.goodsWaterStatus5)[0]);
			intent.putExtra("messageTypeId", messageTypeId);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, MessageDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.message2:					
			str=getResources().getStringArray(R.array.messageStay);
			messageTypeId=Integer.valueOf(str[0]);//类型id
			waterStatus=Integer.valueOf(getResources().getStringArray(R.array.stayWaterStatus3)[0]);
			intent.putExtra("messageTypeId", messageTypeId);
			intent.putExtra("waterStatus", waterStatus);
			intent.setClass(this, MessageDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.message3:	
			str=getResources().getStringArray(R.array.messageRepast);
			messageTypeId=Integer.valueOf(str[0]);//类型id
			waterStatus=Integer.valueOf(getResources().getStringArray(R.array.repastWaterStatus3)[0]);
			intent.putExtra("messageTypeId", messageTypeId);
			intent.putExtra("waterStatus", waterStatus);			
			intent.setClass(this, MessageDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.message4:		
			// No waterStatus extra is added here; MessageDetailActivity reads the missing extra as
			// 0.
			str=getResources().getStringArray(R.array.messagePark);
			messageTypeId=Integer.valueOf(str[0]);//类型id
			intent.putExtra("messageTypeId", messageTypeId);
			intent.setClass(this, MessageDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.message5:	
			str=getResources().getStringArray(R.array.messageScene);
			messageTypeId=Integer.valueOf(str[0]);//类型id
			intent.putExtra("messageTypeId", messageTypeId);
			intent.setClass(this, MessageDetailActivity.class);
			startActivity(intent);
			break;	
		}
		
	}

}
