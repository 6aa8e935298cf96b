/*
 * Shows a culture lamp's detail text as HTML in a panel 3/5 of the screen high, together with the
 * praise and tread counts handed over by CultureActivity. Taps on the count labels send the same
 * optimistic requests: the local count goes up before the call and is undone when the server flag
 * is not "1" or the request fails. Tapping popCulture1 or pressing Back returns the current counts
 * as RESULT_OK, so the calling screen can show them.
 */
package com.zalnetor.wldm.activity.culture;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.CommonUtils;
import com.zalnetor.wldm.common.util.DetailImageUtil;
import com.zalnetor.wldm.common.util.DetailTagUtil;
import com.zalnetor.wldm.common.util.UserInfoHelper;

/**
 * 文化灯详情
 */
public class CultureDialogActivity extends BaseActivity {

	private TextView popCulture2,popCulture3,popCulture4;
	private int width,height;
	private String detail;
	private int praise,tread,lightId;
	
	
	/**
	 * Tags routed through response.getWhat(); this screen's own callback handles only these two.
	 */
	private static final int updateAppLightPraise=2;	
	private static final int updateAppLightTread=3;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_culture);
		ActivityManagers.getInstance().addActivity(this);
		Display d=getWindowManager().getDefaultDisplay();
		height=d.getHeight();
		width=d.getWidth();
		initView();
		initData();
	}

	
	/**
	 * 初始化控件
	 */
	private void initView(){
		View pop_culture=findViewById(R.id.pop_culture);
		// The panel height is fixed at 3/5 of the screen, e.g. 1920 gives 1152.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height*3/5);
		pop_culture.setLayoutParams(lp);
		
		
		popCulture2=(TextView) findViewById(R.id.popCulture2);
		popCulture3=(TextView) findViewById(R.id.popCulture3);
		popCulture4=(TextView) findViewById(R.id.popCulture4);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		Intent intent=getIntent();
		detail=intent.getStringExtra("detail");
		praise=intent.getIntExtra("praise", 0);
		tread=intent.getIntExtra("tread", 0);
		// The field still holds its default of 0 here, so a missing extra gives id 0.
		lightId=intent.getIntExtra("lightId", lightId);
		// popCulture2 shows tread and popCulture3 shows praise, matching the click cases in
		// onClick and the labels updated in onScuess.
		popCulture2.setText(String.valueOf(tread));
		popCulture3.setText(String.valueOf(praise));
		// The detail is passed through CommonUtils.format and then parsed, with DetailImageUtil,
		// given the screen width, as the image getter and DetailTagUtil handling the tags Html
		// does not handle itself.
		popCulture4.setText(Html.fromHtml(CommonUtils.format(detail), new DetailImageUtil(getApplicationContext(), popCulture4, width), new DetailTagUtil(getApplicationContext())));
	}
	
	/**
	 * 文化灯点赞
	 */
	private void updateAppLightPraise(){
		showDialog();
		// Optimistic increment, sent as the new total and undone in onScuess when flag is not "1"
		// and in onError when the request fails.
		praise++;
		HttpRequestHelper.getDatas(updateAppLightPraise, HttpRequestParamHelper.updateAppLightPraise(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), lightId, praise), callBack);
	}
	
	/**
	 * 文化灯吐糟
	 */
	private void updateAppLightTread(){
		// Same flow as praise, applied to tread and the popCulture2 label.
		showDialog();
		tread++;
		HttpRequestHelper.getDatas(updateAppLightTread, HttpRequestParamHelper.updateAppLightTread(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), lightId, tread), callBack);
	}
	
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.popCulture1:
			//向上点击
			Intent intent=new Intent();
			// Puts the counts into the result read by CultureActivity.onActivityResult, which
			// keeps its own value for any missing extra.
			intent.putExtra("tread", tread);
			intent.putExtra("praise", praise);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.pop_open, R.anim.pop_close);
			break;
			
		case R.id.popCulture2:
			//吐槽
			updateAppLightTread();
			break;
			
		case R.id.popCulture3:
			//点赞
			updateAppLightPraise();
			break;
		
		}
	}
	
	RequestCallBack<ResultItem> callBack=new RequestCallBack<ResultItem>() {

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch(response.getWhat()){
			case updateAppLightPraise:
				// On flag "1" the label takes the count already raised; otherwise the raise is
				// undone and the server's msg is shown.
				if(response.getResults().getString("flag").equals("1")){
					popCulture3.setText(String.valueOf(praise));
				}else{
					praise--;
					showToast(response.getResults().getString("msg"));
				}
				break;
				
			case updateAppLightTread:
				if(response.getResults().getString("flag").equals("1")){
					popCulture2.setText(String.valueOf(tread));
				}else{
					tread--;
					showToast(response.getResults().getString("msg"));
				}
				break;
				
			}
		}
		
		@Override
		public void onError(RequestResopnse<ResultItem> response) {
			// 请求失败同样撤回先加上的数
			switch(response.getWhat()){
			case updateAppLightPraise:
				praise--;
				break;
			case updateAppLightTread:
				tread--;
				break;
			}
			hideDialog();
		}

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			hideDialog();
		}
	};
	


	/**
	 * 点击Back键带回点赞和吐槽数并关闭Activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back builds the same result as popCulture1 before finishing, so counts changed here
		// reach the calling screen either way.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent();
			intent.putExtra("tread", tread);
			intent.putExtra("praise", praise);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.pop_open, R.anim.pop_close);
		}
		return super.onKeyDown(keyCode, event);
	}

}
