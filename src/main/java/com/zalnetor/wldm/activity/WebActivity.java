/*
 * Registers with ActivityManagers and then loads into a WebView the URL passed in the "path"
 * intent extra. A click on the view with id web0 closes the screen.
 */
package com.zalnetor.wldm.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.app.ActivityManagers;

public class WebActivity extends BaseActivity implements View.OnClickListener {
	private WebView web2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		ActivityManagers.getInstance().addActivity(this);
		initView();
		initData();
	}

	/**
	 * 初始话views
	 */
	private void initView() {
		web2 = (WebView) findViewById(R.id.web2);
	}

	private void initData() {
		String path = this.getIntent().getStringExtra("path");
		// A missing or whitespace-only path leaves the WebView empty instead of loading anything.
		if (path != null && !path.trim().equals("")) {
			web2.loadUrl(path);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web0:
			finish();
			break;
		default:
			break;
		}
	}


}
