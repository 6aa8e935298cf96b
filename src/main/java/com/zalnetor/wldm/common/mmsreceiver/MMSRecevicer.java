/*
 * Listens for incoming SMS broadcasts, joins the message parts into one body, and passes the first
 * standalone run of 4 to 8 digits to the callback set through setGetMMSCallBack. Broadcasts are
 * ignored until a callback is set, and a body with no such run triggers no call.
 */
package com.zalnetor.wldm.common.mmsreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信接收：从收到的短信正文中取出数字验证码，交给回调
 */
public class MMSRecevicer extends BroadcastReceiver {

	/** 验证码：正文中第一段独立的4-8位数字 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

	private GetMMSCallBack getMMSCallBack;

	public void setGetMMSCallBack(GetMMSCallBack getMMSCallBack) {
		this.getMMSCallBack = getMMSCallBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || getMMSCallBack == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		String format = intent.getStringExtra("format");
		// 长短信分成多段，按顺序拼出完整正文
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			// The two-argument form decodes with the broadcast's format extra; without that extra
			// the single-argument form is used.
			SmsMessage message = format != null ? SmsMessage.createFromPdu((byte[]) pdu, format)
					: SmsMessage.createFromPdu((byte[]) pdu);
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		// The digit guards reject runs inside longer numbers: "code 0428, valid 5 min" yields
		// "0428", and a lone 10-digit run matches nothing.
		Matcher matcher = CODE.matcher(body);
		if (matcher.find()) {
			getMMSCallBack.onReceived(matcher.group());
		}
	}

	/**
	 * 收到验证码的回调，message只含验证码
	 */
	public interface GetMMSCallBack {
		void onReceived(String message);
	}
}
