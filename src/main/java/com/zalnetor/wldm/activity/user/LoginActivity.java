/*
 * Signs a user in with an account code and password, and also opens two other screens from the
 * same click handler. A click on the login view runs isConform, which fills the code and psw
 * fields, and login then sends them under the appUserLogin tag. On a flag of "1" the callback
 * copies the response's data object into userInfo, replaces the stored user through
 * UserInfoHelper, and returns realName, phone, phead and sex to the caller with RESULT_OK before
 * finishing; otherwise the server's message is shown as a toast. An error whose code matches
 * CommonError.AUTH_ERROR clears the stored user.
 */
package com.zalnetor.wldm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.entity.UserInfo;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.type.CommonError;
import com.zalnetor.wldm.common.util.CommonUtils;
import com.zalnetor.wldm.common.util.UserInfoHelper;

/**用户登录*/
public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private EditText userLogin1,userLogin2;
	private String code,psw;
	/**
	 * Created once in initData and filled from the login response; each successful login reuses
	 * this same object.
	 */
	private UserInfo userInfo;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		ActivityManagers.getInstance().addActivity(this);
		initView();
		initData();
	}

	private void initView(){
		userLogin1 = (EditText) findViewById(R.id.userLogin1);
		userLogin2 = (EditText) findViewById(R.id.userLogin2);
	}

	private void initData(){
		userInfo = new UserInfo();
	}

	@Override
	public void onClick(View view) {
		// One Intent serves both navigation branches; the finish and login branches never use it.
		Intent intent = new Intent();
		switch(view.getId()){
			case R.id.userLogin0:
				finish();
				break;
			case R.id.userLogin3:
				if(isConform()){
					login();
				}
				break;
			case R.id.userLogin4:
				intent.setClass(LoginActivity.this, VerificateActivity.class);
                startActivity(intent);
				break;
			case R.id.userLogin5:
				intent.setClass(LoginActivity.this, VeriFindActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Only the first failing check is reported; that box is focused, marked with an error and
	 * emptied, while the other box keeps its text. Both values are trimmed first, so input made
	 * only of spaces counts as empty.
	 */
	private boolean isConform(){
		boolean conform = false;
		code = userLogin1.getText().toString().trim();
		psw = userLogin2.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			userLogin1.requestFocus();
			userLogin1.setError(getInvilidateErrorText(R.string.user12));
			userLogin1.setText("");
		}else if(!CommonUtils.isName(code)){
			userLogin1.requestFocus();
			userLogin1.setError(getInvilidateErrorText(R.string.user13));
			userLogin1.setText("");
		}else if(TextUtils.isEmpty(psw)){
			userLogin2.requestFocus();
			userLogin2.setError(getInvilidateErrorText(R.string.user14));
			userLogin2.setText("");
		}else if(!CommonUtils.isName(psw)){
			userLogin2.requestFocus();
			userLogin2.setError(getInvilidateErrorText(R.string.user15));
			userLogin2.setText("");
		}else{
			conform = true;
		}
		return conform;
	}

	private void login(){
		showDialog();
		HttpRequestHelper.getDatas(appUserLogin, HttpRequestParamHelper.appUserLogin(code, psw), callBack);
	}

	private final int appUserLogin = 1;
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		@Override public void onComplete(RequestResopnse<ResultItem> response) {
			hideDialog();
		}

		@Override public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
				case appUserLogin:
					if(response.getResults().getString("flag").equals("1")){
						userInfo.setUserId(response.getResults().getItem("data").getIntValue("userId"));
						userInfo.setRealName(response.getResults().getItem("data").getString("realName"));
						userInfo.setToken(response.getResults().getItem("data").getString("token"));
						userInfo.setPhone(response.getResults().getItem("data").getString("phone"));
						userInfo.setStatus(response.getResults().getItem("data").getIntValue("status"));
						userInfo.setPhead(response.getResults().getItem("data").getString("phead"));
						userInfo.setSex(response.getResults().getItem("data").getIntValue("sex"));
						userInfo.setRank(response.getResults().getItem("data").getIntValue("rank"));
						// Clear first, then update, so the store ends up holding the user just
						// filled in from this response.
						UserInfoHelper.clearUserInfo();
						UserInfoHelper.updateUserInfo(userInfo);
						
						// The caller receives only these four values; userId, token, status and
						// rank stay in the stored user info.
						Intent intent = new Intent();
						intent.putExtra("realName", response.getResults().getItem("data").getString("realName"));
						intent.putExtra("phone", response.getResults().getItem("data").getString("phone"));
						intent.putExtra("phead", response.getResults().getItem("data").getString("phead"));
						intent.putExtra("sex", response.getResults().getItem("data").getIntValue("sex"));
						setResult(RESULT_OK, intent);
						finish();
					}else{
						showToast(response.getResults().getString("msg"));
					}
					break;
			}
		}

		@Override public void onError(RequestResopnse<ResultItem> response) {
			// Matches when the response's error code equals the constant's name; any other error
			// leaves the stored user as it is.
			if(CommonError.AUTH_ERROR.name().equals(response.getErrorCode())){
				UserInfoHelper.clearUserInfo();
			}
		}
	};
}
