/*
 * Edits a free-text remark limited to num characters, passed in and returned under the "remark"
 * extra. A TextWatcher added in initView redraws a counter of remaining characters on every
 * change. initView must run before initData, so that setting the incoming text already triggers
 * the watcher and the counter starts out correct. The save view returns the trimmed text with
 * RESULT_OK unless it is still too long.
 */
package com.zalnetor.wldm.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;

/**备注*/
public class RemarkActivity extends BaseActivity implements View.OnClickListener {

	private EditText remark2;
	private TextView remark3;
	private String remark;
	/**
	 * num is the character limit; len is scratch space reused by the watcher for the displayed
	 * difference.
	 */
	private int num = 200,len;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark);
		ActivityManagers.getInstance().addActivity(this);
		initView();
		initData();
	}

	private void initView(){
		remark2 = (EditText) findViewById(R.id.remark2);
		remark3 = (TextView) findViewById(R.id.remark3);

		remark2.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				remark = remark2.getText().toString();
				len = remark.length();
				// Example: 150 characters shows "50/200". 230 characters shows "-30/200" in red.
				// Back under the limit the counter takes its normal colour again.
				if(len <= num){
					len = num-len;
					remark3.setTextColor(getResources().getColor(R.color.common3));
					remark3.setText(String.valueOf(len) + "/" + num);
				}else{
					len = len-num;
					remark3.setTextColor(Color.RED);
					remark3.setText("-" + String.valueOf(len) + "/" + num);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initData(){
		remark = getIntent().getStringExtra("remark");
		remark2.setText(remark);
		len = remark.length();
	}

	@Override public void onClick(View view) {
		switch(view.getId()){
			case R.id.remark0:
				finish();
				break;
			case R.id.remark1:
				Intent intent = new Intent();
				remark = remark2.getText().toString().trim();
				// The counter measures untrimmed text but this check uses the trimmed value: 205
				// characters ending in 10 spaces show "-5/200" in red, yet save as 195 characters.
				if(remark.length() > num){
					showToast(getResources().getString(R.string.common35));
				}else{
					intent.putExtra("remark", remark);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
		}
	}
}
