/*
 * Lets a user enter a phone number, request an SMS verification code for it through a
 * sendAppFindMessage request, and then submit that code through a valiAppPhone request; a passing
 * result opens FindPswActivity with the number. Clicks go through onClick to a field check and
 * then to HttpRequestHelper, and both requests share one callback that tells them apart by the
 * request code returned as what. A registered SMS receiver can fill the code field, and a Timer
 * posting to a main-thread Handler runs a 60-second countdown on the get-code button. initView and
 * initTimer run in onCreate, so the receiver and timer exist before any click or onDestroy uses
 * them.
 */
package com.zalnetor.wldm.activity.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.mmsreceiver.MMSRecevicer;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VeriFindActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText userVerificate1;
	private EditText userVerificate2;
	private String phone;
	private MMSRecevicer mmsRecevicer;
	private final static String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Request codes passed to HttpRequestHelper.getDatas and read back with response.getWhat(), so
	 * the shared callback can tell which request answered.
	 */
	private final int sendAppFindMessage=0x01;
	private final int valiAppPhone=0x02;
	private String vphone;

	private String strWait60;
	/**
	 * Seconds shown on the get-code button; it drops by one each tick and is set back to 60 when
	 * the countdown ends.
	 */
	private int waitTime = 60; 
	private Timer timer;
	private TimerTask task;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_verificate);
		ActivityManagers.getInstance().addActivity(this);
		initView();
		initTimer();
	}

	/**
	 * Binds both input fields and registers the SMS receiver; onDestroy unregisters it, pairing
	 * with this registration.
	 */
	private void initView() {
		userVerificate1 = (EditText) findViewById(R.id.userVerificate1);
		userVerificate2 = (EditText) findViewById(R.id.userVerificate2);
		mmsRecevicer = new MMSRecevicer();
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// The highest priority orders this receiver as early as possible among receivers of the
		// same broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mmsRecevicer, intentFilter);
		mmsRecevicer.setGetMMSCallBack(new MMSRecevicer.GetMMSCallBack() {

			@Override
			public void onReceived(String message) {
				// Puts whatever string the receiver passes into the code field, so the user need
				// not type it.
				userVerificate2.setText(message);
			}

			
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initView.
		unregisterReceiver(mmsRecevicer);
		// 停掉倒计时，免得它的线程和handler在界面关闭后还留着
		timer.cancel();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userVerificate0: // 返回键
			finish();
			break;
		case R.id.userVerificate3://点击获取验证码按钮
			if (isPhoneConform()) {
				smsVerificate();
			}
			break;
		case R.id.userVerificate4://点击确定
			if (isConform()) {
				checkVerify();
			}
			break;
		}
	}

	/**
	 * Returns true only for a non-empty number that CommonUtils.isMobileNO accepts; it stores the
	 * trimmed number in phone and, on failure, focuses and clears the field with an error.
	 */
	private boolean isPhoneConform() {
		boolean isFlag = false;
		phone = userVerificate1.getText().toString().trim();
	
		if (TextUtils.isEmpty(phone)) {
			userVerificate1.requestFocus();
			userVerificate1.setError(getInvilidateErrorText(R.string.user10));
			userVerificate1.setText("");
		} else {
			if (!CommonUtils.isMobileNO(phone)) {
				userVerificate1.requestFocus();
				userVerificate1
						.setError(getInvilidateErrorText(R.string.user11));
				userVerificate1.setText("");
			} else {
				isFlag = true;
			}
		}

		return isFlag;
	}
	/**
	 * Checks only that the code is non-empty and stores it in vphone; the number sent later is
	 * whatever phone holds from the last get-code click, not reread here.
	 */
	private boolean isConform() {
        boolean isFlag = false;
        vphone = userVerificate2.getText().toString().trim();

        //验证验证码是否为空
        if(TextUtils.isEmpty(vphone)) {
            userVerificate2.requestFocus();
            userVerificate2.setError(getInvilidateErrorText(R.string.user16));
            userVerificate2.setText("");
        } else {
            isFlag = true;
        }
        return isFlag;
    }
    /**
     * 获取验证码
     */
    private void smsVerificate() {
        // Rereads the field without trimming; this is the value sent with the request and kept for
        // the later code check.
        phone = userVerificate1.getText().toString();
        showDialog();
        HttpRequestHelper.getDatas(sendAppFindMessage, HttpRequestParamHelper.sendAppFindMessage(phone), requestCallBack);
    }

    /**
     * One callback for both requests: onScuess branches on the request code, and onComplete hides
     * the progress dialog opened by showDialog in smsVerificate or checkVerify.
     */
    private RequestCallBack<ResultItem> requestCallBack = new RequestCallBack<ResultItem>() {

        @Override
        public void onError(RequestResopnse<ResultItem> response) {
        }

        @Override
        public void onScuess(RequestResopnse<ResultItem> response) {
            switch (response.getWhat()) {
                case sendAppFindMessage:
                    if(response.getResults().getString("flag").equals("1")){
                        showToast(response.getResults().getString("msg"));
                        // A flag of "1" means the code was sent: the countdown starts at once and
                        // ticks every 1000 ms, and the button stays unclickable until the
                        // countdown resets it.
                        timer.schedule(task, 0,1*1000);
                        ((Button) findViewById(R.id.userVerificate3)).setClickable(false);
                    } else {
                        showToast(response.getResults().getString("msg"));
                    }
                    break;
                case valiAppPhone:
                    // Here a flag of "0" counts as a correct code: the countdown is stopped and
                    // the number is handed to FindPswActivity before this screen closes.
                    if(response.getResults().getString("flag").equals("0")){
                        timer.cancel();
                        timer.purge();
                        Intent intent=new Intent();
                        intent.putExtra("phone",phone);
                        intent.setClass(VeriFindActivity.this, FindPswActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast(response.getResults().getString("msg"));
                        userVerificate2.requestFocus();
                        userVerificate2.setError(getInvilidateErrorText(R.string.user17));
                        userVerificate2.setText("");
                    }
                    break;
            }
        }

        @Override
        public void onComplete(RequestResopnse<ResultItem> response) {
            hideDialog();
        }
    };
	  
/**
 * Builds a fresh task, daemon Timer and Handler; a TimerTask can be scheduled only once, so this
 * runs again each time a countdown ends.
 */
private void initTimer() {
	strWait60 = getResources().getString(R.string.user25);

	task = new TimerTask() {
		@Override
		public void run() {
			// The task runs on the Timer's thread, so it only posts a message; the button is
			// changed in handleMessage on the thread that created the Handler.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};
	timer = new Timer(true);
	handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				// Trace: starting at 60, ticks show 60, 59 … 1, decrementing after each; the next
				// tick sees 0, cancels the timer, rebuilds it with initTimer and restores the
				// button's label and clickability.
				if(waitTime < 1){
					if(timer != null){
						timer.cancel();
						timer.purge();
					}
					timer = null;
					initTimer();
					waitTime = 60;
					((Button)findViewById(R.id.userVerificate3)).setClickable(true);
					((Button)findViewById(R.id.userVerificate3)).setText(getResources().getString(R.string.user4));
				}else{
					((Button)findViewById(R.id.userVerificate3)).setText(String.format(strWait60,waitTime));
					waitTime--;
				}
			}
		}
	};
}
/**
 * 验证输入验证码是否正确
 */
private void checkVerify() {
	showDialog();
	// Sends the stored phone with the entered code vphone; the reply arrives in requestCallBack
	// under valiAppPhone.
	HttpRequestHelper.getDatas(valiAppPhone, HttpRequestParamHelper.valiAppPhone(phone,vphone), requestCallBack);
}
}
