/*
 * Stand-in for ZBar's QrcodeActivity, the camera QR-code scanner. Neither the camera nor the native
 * decoder can run here, so the screen takes the scanned text in a text field - what the camera
 * would have read - and hands it on as the app expects of a scan: a light id (all digits) opens the
 * culture screen with the int extra "lightId", a web address (http:// or https://) opens the web
 * screen with the extra "path"; anything else is refused with a toast. The app's screens are named,
 * not linked, as a library built apart from the app would.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class QrcodeActivity extends Activity {

	private static final String CULTURE_ACTIVITY = "com.zalnetor.wldm.activity.culture.CultureActivity";
	private static final String WEB_ACTIVITY = "com.zalnetor.wldm.activity.WebActivity";

	private EditText scanned;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		scanned = new EditText(this);
		scanned.setHint("扫描到的内容");
		Button done = new Button(this);
		done.setText("确定");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handOn(scanned.getText().toString().trim());
			}
		});
		layout.addView(scanned);
		layout.addView(done);
		setContentView(layout);
	}

	private void handOn(String text) {
		Intent intent = new Intent();
		if (text.matches("\\d{1,9}")) {
			intent.setClassName(this, CULTURE_ACTIVITY);
			intent.putExtra("lightId", Integer.parseInt(text));
		} else if (text.startsWith("http://") || text.startsWith("https://")) {
			intent.setClassName(this, WEB_ACTIVITY);
			intent.putExtra("path", text);
		} else {
			Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(intent);
		finish();
	}
}
