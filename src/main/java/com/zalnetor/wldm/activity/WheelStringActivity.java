/*
 * A full-screen picker: it reads a DataList from the "data" intent extra, hands its list to a
 * WheelStringUtil built on the wheel_string layout, and returns the selection. Confirm puts the
 * getSelectData result into a RESULT_OK intent under "list". Cancel and back finish without
 * setting a result, so the caller gets RESULT_CANCELED.
 */
package com.zalnetor.wldm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.wheel.DataList;
import com.zalnetor.wldm.wheel.WheelScreen;
import com.zalnetor.wldm.wheel.WheelStringUtil;

import java.util.ArrayList;

public class WheelStringActivity extends BaseActivity {
	WheelStringUtil wheelMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.popup_string);
		ActivityManagers.getInstance().addActivity(this);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		
		LinearLayout wheelLayout = (LinearLayout) findViewById(R.id.wheel_string);
		WheelScreen screenInfo = new WheelScreen(this);
		wheelMain = new WheelStringUtil(this,wheelLayout);
		// screenheight is assigned before init() runs.
		wheelMain.screenheight = screenInfo.getHeight();
		// A missing extra is only logged; the next line still casts and dereferences it, so
		// callers must pass a DataList under "data".
		if(this.getIntent().getSerializableExtra("data")==null){
			Log.i("getSerializableExtra", "null");
		}
		wheelMain.setDataList(((DataList)this.getIntent().getSerializableExtra("data")).getDataList());
		wheelMain.init();
		Button yes = (Button) findViewById(R.id.yes);
		Button no = (Button) findViewById(R.id.no);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
				Bundle bundle = new Bundle();
				// putStringArrayList needs an ArrayList, so getSelectData must return one at
				// runtime or this cast throws.
				bundle.putStringArrayList("list", (ArrayList<String>) wheelMain.getSelectData());
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);       
				finish();			
				
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
				
			}
		});


	}
	  @Override
	    public void onBackPressed() {
		  this.finish();
	        super.onBackPressed();
	    }
}
