/*
 * Feeds one hand-built SMS-DELIVER broadcast into MMSRecevicer and checks that its callback
 * receives only the code, not the whole message text. deliverPdu builds the raw PDU bytes that the
 * test puts under the "pdus" extra, with "3gpp" as the format, in the shape the platform uses for
 * an incoming SMS broadcast.
 */
package com.zalnetor.wldm.common.mmsreceiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 从短信广播中取出验证码 */
@RunWith(RobolectricTestRunner.class)
public class MMSRecevicerTest {

	@Test
	public void passesOnlyTheCodeFromTheSms() {
		// The callback adds each value it receives, so toString gives "[482913]" only if exactly
		// one call carried just the code; a second call or the full text fails the comparison.
		final List<String> codes = new ArrayList<String>();
		MMSRecevicer receiver = new MMSRecevicer();
		receiver.setGetMMSCallBack(new MMSRecevicer.GetMMSCallBack() {
			@Override
			public void onReceived(String message) {
				codes.add(message);
			}
		});
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// "pdus" holds an array of raw PDUs, one per message part; this message has a single part.
		intent.putExtra("pdus", new Object[] { deliverPdu("【文旅】您的验证码是482913，5分钟内有效。") });
		intent.putExtra("format", "3gpp");
		receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
		assertEquals("[482913]", codes.toString());
	}

	/** 手工拼一条GSM SMS-DELIVER：无短信中心，发送方10690001，UCS2正文 */
	private static byte[] deliverPdu(String text) {
		// Each character of this text becomes two bytes, so the 24-character message gives a
		// 48-byte body.
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The last header value is the body length in octets, taken from ud.length;
		// ByteArrayOutputStream.write keeps only the low byte, so the body must stay within 255
		// bytes.
		int[] head = { 0x00, 0x04, 0x08, 0x81, 0x01, 0x96, 0x00, 0x10, 0x00, 0x08,
				0x42, 0x50, 0x11, 0x21, 0x43, 0x65, 0x23, ud.length };
		for (int b : head) {
			pdu.write(b);
		}
		pdu.write(ud, 0, ud.length);
		return pdu.toByteArray();
	}
}
