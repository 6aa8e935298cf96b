/*
 * Activity shown as a titleless popup with a message and one or two buttons, all taken from the
 * intent extras "msg", "button1" and "button2". onCreate reads the extras before initView, which
 * puts them on the views. Pressing a button finishes with RESULT_OK and an int extra "key" of 1 or
 * 2, while the back key finishes without setting a result.
 */
package com.zalnetor.wldm.common.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalnetor.wldm.R;

public class ButtonDialogView extends Activity implements OnClickListener {

	private String msg;
	private String button1;
	private String button2;

	private TextView popupButton0;
	private Button popupButton1;
	private Button popupButton2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.popup_button);

		// Must come before initView, which reads the fields filled here.
		getInData();
		initView();
	}
	
	private void getInData() {
		Intent intent = this.getIntent();
		msg = intent.getStringExtra("msg");
		button1 = intent.getStringExtra("button1");
		button2 = intent.getStringExtra("button2");
	}

	private void initView() {
		popupButton0 = (TextView) findViewById(R.id.popupButton0);
		popupButton1 = (Button) findViewById(R.id.popupButton1);
		popupButton2 = (Button) findViewById(R.id.popupButton2);
		popupButton1.setOnClickListener(this);
		popupButton2.setOnClickListener(this);
		
		popupButton0.setText(this.msg);
		popupButton1.setText(this.button1);
		popupButton2.setText(this.button2);
		
		// With no "button2" extra the second button is removed from the layout, leaving a
		// one-button dialog.
		if(button2==null){
			popupButton2.setVisibility(View.GONE);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popupButton1:{
			Intent intent = new Intent(); 
			intent.putExtra("key", 1);
			// The caller tells the buttons apart only by the "key" extra, here 1.
			ButtonDialogView.this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
		case R.id.popupButton2:{
			Intent intent = new Intent(); 
			intent.putExtra("key", 2);
			ButtonDialogView.this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bn = false;
		// Only the back key is consumed here; other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			bn = true;
		}else{
			bn = super.onKeyDown(keyCode, event);
		}
		return bn;
	}

}
