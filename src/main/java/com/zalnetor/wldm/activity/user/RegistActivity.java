/*
 * Registers a new account with a name and a password typed twice, tied to the phone number passed
 * in through the "phone" extra. The register view's click runs isConform, which stores the trimmed
 * inputs in fields, and only on success does regist send name, psw and phone under the
 * appUserRegist tag. The callback hides the dialog on completion; for a flag of "1" it shows the
 * server message and closes the screen, otherwise it only shows the message so the user can
 * correct the input and try again.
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

/**用户注册*/
public class RegistActivity extends BaseActivity implements View.OnClickListener{

	private EditText userRegist1,userRegist2,userRegist3;
	/**
	 * name, psw and rePsw hold the last values read by isConform; regist relies on them, so it is
	 * only called after a passing check.
	 */
	private String name, psw, rePsw, phone;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_regist);
		ActivityManagers.getInstance().addActivity(this);
		initView();
		initData();
	}

	private void initView(){
		userRegist1 = (EditText) findViewById(R.id.userRegist1);
		userRegist2 = (EditText) findViewById(R.id.userRegist2);
		userRegist3 = (EditText) findViewById(R.id.userRegist3);
	}

	private void initData(){
		phone = getIntent().getStringExtra("phone");
	}

	@Override public void onClick(View view) {
		switch(view.getId()){
			case R.id.userRegist0:
				finish();
				break;
			case R.id.userRegist4:
				if(isConform()){
					regist();
				}
				break;
		}
	}

	/**
	 * The name is only checked for being empty, while both passwords also go through
	 * CommonUtils.isName; checks stop at the first failure, which focuses and empties only that
	 * box.
	 */
	private boolean isConform(){
		boolean conform = false;
		name = userRegist1.getText().toString().trim();
		psw = userRegist2.getText().toString().trim();
		rePsw = userRegist3.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			userRegist1.requestFocus();
			userRegist1.setError(getInvilidateErrorText(R.string.user18));
			userRegist1.setText("");
		}else if(TextUtils.isEmpty(psw)){
			userRegist2.requestFocus();
			userRegist2.setError(getInvilidateErrorText(R.string.user20));
			userRegist2.setText("");
		}else if(!CommonUtils.isName(psw)){
			userRegist2.requestFocus();
			userRegist2.setError(getInvilidateErrorText(R.string.user21));
			userRegist2.setText("");
		}else if(TextUtils.isEmpty(rePsw)){
			userRegist3.requestFocus();
			userRegist3.setError(getInvilidateErrorText(R.string.user20));
			userRegist3.setText("");
		}else if(!CommonUtils.isName(rePsw)){
			userRegist3.requestFocus();
			userRegist3.setError(getInvilidateErrorText(R.string.user21));
			userRegist3.setText("");
		}else if(!psw.equals(rePsw)){
			userRegist3.requestFocus();
			userRegist3.setError(getInvilidateErrorText(R.string.user22));
			userRegist3.setText("");
		}else{
			conform = true;
		}
		return conform;
	}

	private void regist(){
		showDialog();
		HttpRequestHelper.getDatas(appUserRegist, HttpRequestParamHelper.appUserRegist(name, psw, phone), callBack);
	}

	/**
	 * Tag echoed back by the response's getWhat, letting onScuess pick the branch for this
	 * request.
	 */
	private final int appUserRegist = 1;

	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			hideDialog();
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
				case appUserRegist:
					if(response.getResults().getString("flag").equals("1")){
						showToast(response.getResults().getString("msg"));
						finish();
					}else{
						showToast(response.getResults().getString("msg"));
					}
					break;
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
		}
	};
}
