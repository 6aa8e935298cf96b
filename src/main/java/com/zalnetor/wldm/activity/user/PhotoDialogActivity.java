/*
 * Shows the popup_photo choice screen and reports the pick to the activity that started it for a
 * result. A pick puts its code in the "photo" extra with RESULT_OK and closes the screen, while
 * the cancel choice closes it without setting a result.
 */
package com.zalnetor.wldm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;

/**头像来源选择：拍照或相册*/
public class PhotoDialogActivity extends BaseActivity implements View.OnClickListener {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_photo);
		ActivityManagers.getInstance().addActivity(this);
	}

	@Override public void onClick(View view) {
		Intent intent = new Intent();
		// Clicks on any other view match no case and leave the screen open.
		switch (view.getId()) {
		// 0 拍照，1 从相册选择，与CenterActivity读取的"photo"一致
		case R.id.popupPhoto0:
			intent.putExtra("photo", 0);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.popupPhoto1:
			intent.putExtra("photo", 1);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// 不设置结果，调用方收到RESULT_CANCELED
		case R.id.popupPhoto2:
			finish();
			break;
		}
	}
}
