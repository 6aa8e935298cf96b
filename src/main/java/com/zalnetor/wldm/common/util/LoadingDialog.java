/*
 * Builds a progress dialog in LoadingDialogStyle from the dialog_loading layout and puts msg in
 * its dialogLoadingText view; taps outside the window do not cancel it.
 */
package com.zalnetor.wldm.common.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zalnetor.wldm.R;

/**
 * 加载中提示框：转圈加一行提示文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.LoadingDialogStyle);
		setContentView(R.layout.dialog_loading);
		((TextView) findViewById(R.id.dialogLoadingText)).setText(msg);
		setCanceledOnTouchOutside(false);
	}
}
