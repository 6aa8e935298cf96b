/*
 * Base screen the other activities extend. It keeps one reusable short toast and builds error text
 * wrapped in an HTML font tag of the common2 color. It shows and hides a loading dialog whose Back
 * key only closes the dialog. On destroy it drops itself from ActivityManagers.activityList, while
 * adding itself there is left to subclasses.
 */
package com.zalnetor.wldm.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.util.LoadingDialog;

/**
 * 基Activity用于各个Activity继承
 * */  
public class BaseActivity extends FragmentActivity implements DialogInterface.OnKeyListener
{
    /**
     * 弹出狂用于返回键取消对话框  
     * */
    private LoadingDialog dialog;  
	/**
	 * Made once on first use and after that only given new text, so quick repeated calls update
	 * one toast instead of each making its own.
	 */
	private Toast mToast;
    @Override  
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    } 

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭的界面从ActivityManagers的列表里去掉，不再被它引用
        ActivityManagers.activityList.remove(this);
    }
    /**
     * 只显示文本的短toast
     * */
	public void showToast(int resId) {
		showToast(getString(resId));
	}
	public void showToast(String str) {
		if (mToast == null) {
			// The application context keeps this long-lived toast from holding on to the activity.
			mToast = Toast.makeText(getApplicationContext(), str,
					Toast.LENGTH_SHORT);
		}
		mToast.setText(str);
		mToast.show();
	}
	
    /**
     * 将文本包装为错误颜色的富文本
     */
    protected CharSequence getInvilidateErrorText(String errorText) {
        StringBuffer sb = new StringBuffer();
        sb.append("<font color=" + getResources().getColor(R.color.common2) + ">");
        sb.append(errorText);
        sb.append("</font>");
        return Html.fromHtml(sb.toString());
    }
    
    public CharSequence getInvilidateErrorText(int errorText)
    {
        return getInvilidateErrorText(getString(errorText));
    }

    public void showDialog(){
        // Each call builds a new dialog and overwrites the field, so hideDialog and onKey only
        // reach the most recent one.
        dialog = new LoadingDialog(this, getResources().getString(R.string.common2));
        dialog.show();
        dialog.setOnKeyListener(this);  
    }  

    public void hideDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;  
        // Returning true consumes Back, so the dialog closes only through the dismiss here. onKey
        // fires for both press and release, and isShowing stops the second event from dismissing
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            result = true;  
            if(this.dialog.isShowing()){
                this.dialog.dismiss(); 
            }
        }
        return result;
    }  
}
