/*
 * Lets the user pick a sex, 0 or 1, and returns it under the "sex" extra with RESULT_OK. initData
 * marks the current choice, read from the incoming "sex" extra, with the pay1 icon. A click on
 * either option swaps the icons, sets the result and finishes, while the popupSex2 view closes
 * without setting a result.
 */
package com.zalnetor.wldm.activity.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;

/**性别修改*/
public class SexDialogActivity extends BaseActivity implements View.OnClickListener {
	private TextView popupSex0,popupSex1;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_sex);
		ActivityManagers.getInstance().addActivity(this);
		initView();
		initData();
	}

	private void initView(){
		popupSex0 = (TextView) findViewById(R.id.popupSex0);
		popupSex1 = (TextView) findViewById(R.id.popupSex1);
	}

	private void initData(){
		// A missing extra defaults to 0, and any value other than 0 marks the second option.
		int sex = getIntent().getIntExtra("sex", 0);
		Drawable pay1 = getResources().getDrawable(R.drawable.pay1);
		// setCompoundDrawables draws with the drawable's existing bounds, so they are set from its
		// minimum size first; with empty bounds the icon would not show.
		pay1.setBounds(0, 0, pay1.getMinimumWidth(), pay1.getMinimumHeight());
		if(sex==0){
			popupSex0.setCompoundDrawables(pay1, null, null, null);
		}else{
			popupSex1.setCompoundDrawables(pay1, null, null, null);
		}
	}

	@Override public void onClick(View view) {
		Drawable pay1 = getResources().getDrawable(R.drawable.pay1);
		pay1.setBounds(0, 0, pay1.getMinimumWidth(), pay1.getMinimumHeight());
		Drawable pay0 = getResources().getDrawable(R.drawable.pay0);
		pay0.setBounds(0, 0, pay0.getMinimumWidth(), pay0.getMinimumHeight());
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.popupSex0:
			popupSex0.setCompoundDrawables(pay1, null, null, null);
			popupSex1.setCompoundDrawables(pay0, null, null, null);
			intent.putExtra("sex", 0);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.popupSex1:
			popupSex1.setCompoundDrawables(pay1, null, null, null);
			popupSex0.setCompoundDrawables(pay0, null, null, null);
			intent.putExtra("sex", 1);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.popupSex2:
			finish();
			break;
		}
	}
}
