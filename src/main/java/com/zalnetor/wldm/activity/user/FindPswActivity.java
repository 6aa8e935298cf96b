/*
 * Lets the user set a new password for the phone number handed in by the starting screen's "phone"
 * extra. A click on the confirm view runs isConform, which reads and checks both password boxes
 * and stores them in fields, and only when it passes does findPsw send the password with the phone
 * number through HttpRequestHelper. The shared callBack hides the dialog on completion and, for a
 * response tagged findAppUserPsw, closes the screen when the server's flag is "1" and shows the
 * server's message either way.
 */
package com.zalnetor.wldm.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.CommonUtils;

/**找回密码*/
public class FindPswActivity extends BaseActivity implements View.OnClickListener {

	private EditText userFindPsw1,userFindPsw2;
	/**
	 * psw and rePsw are only filled by isConform, so findPsw must run after a passing check.
	 */
	private String psw,rePsw,phone;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_findpsw);
		ActivityManagers.getInstance().addActivity(this);
		initView();
		initData();
	}

	private void initView(){
		userFindPsw1 = (EditText) findViewById(R.id.userFindPsw1);
		userFindPsw2 = (EditText) findViewById(R.id.userFindPsw2);
	}

	private void initData(){
		phone = getIntent().getStringExtra("phone");
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.userFindPsw0:
				finish();
				break;
			case R.id.userFindPsw3:
				if(isConform()){
					findPsw();
				}
				break;
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported: that box gets focus and
	 * an error marker and is emptied. Input made only of spaces is trimmed to nothing and counts
	 * as empty. If both boxes pass the earlier checks but differ, only the second box is cleared
	 * and the first keeps its value.
	 */
	private boolean isConform(){
		boolean conform = false;
		psw = userFindPsw1.getText().toString().trim();
		rePsw = userFindPsw2.getText().toString().trim();
		if(TextUtils.isEmpty(psw)){
			userFindPsw1.requestFocus();
			userFindPsw1.setError(getInvilidateErrorText(R.string.user20));
			userFindPsw1.setText("");
		}else if(!CommonUtils.isName(psw)){
			userFindPsw1.requestFocus();
			userFindPsw1.setError(getInvilidateErrorText(R.string.user21));
			userFindPsw1.setText("");
		}else if(TextUtils.isEmpty(rePsw)){
			userFindPsw2.requestFocus();
			userFindPsw2.setError(getInvilidateErrorText(R.string.user20));
			userFindPsw2.setText("");
		}else if(!CommonUtils.isName(rePsw)){
			userFindPsw2.requestFocus();
			userFindPsw2.setError(getInvilidateErrorText(R.string.user21));
			userFindPsw2.setText("");
		}else if(!psw.equals(rePsw)){
			userFindPsw2.requestFocus();
			userFindPsw2.setError(getInvilidateErrorText(R.string.user22));
			userFindPsw2.setText("");
		}else{
			conform = true;
		}
		return conform;
	}

	private void findPsw(){
		showDialog();
		HttpRequestHelper.getDatas(findAppUserPsw, HttpRequestParamHelper.findAppUserPsw(psw,phone), callBack);
	}

	/**
	 * Request tag passed as the what value and echoed back by getWhat; a final int set from a
	 * constant, so it can serve as a case label in the callback's switch.
	 */
	private final int findAppUserPsw = 1;

	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			hideDialog();
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
				case findAppUserPsw:
					if(response.getResults().getString("flag").equals("1")){
						finish();
					}
					showToast(response.getResults().getString("msg"));
					break;
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
		}
	};
}
