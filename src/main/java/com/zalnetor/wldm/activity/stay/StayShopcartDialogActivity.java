/*
 * Shows a popup for putting one stay into the cart, with a count the user can change before
 * sending it. initData copies the id, business id, unit price, photo and model name from the
 * launching intent into fields and onto the views. The minus and plus clicks read the count from
 * popupNum7, change it and redraw popupNum2 as count times sprice. The confirm click sends that
 * count with the user's id and token through HttpRequestHelper. callBack closes the popup when the
 * reply's flag is "1"; otherwise it only shows the reply's message.
 */
package com.zalnetor.wldm.activity.stay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.ViewUtils;

import java.text.DecimalFormat;

public class StayShopcartDialogActivity extends BaseActivity{
	
	/** 获取宽度 **/
	private WindowManager wm;
	
	/** 屏幕宽度 **/
	private int width;
	
	private ImageView popupNum0;
	
	private TextView popupNum1,popupNum2,popupNum3,popupNum7;
	
	/**
	 * Working count. Every click handler reads it again from popupNum7's text before using it, so
	 * the number on screen is what counts, not the value kept here.
	 */
	private int num;
	
	private int stayId;
	
	private String photo;
	
	private String modelName;
	
	private double sprice;
	
	private int businessId;
	
	/** 添加酒店购物车 **/
	private final static int addAppStayShopcart = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_num);
		ActivityManagers.getInstance().addActivity(this);
		wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// The screen width is the only thing that initView's image sizing depends on.
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initData();
	}
	
	private void initView(){
		num = 0;
		popupNum0 = (ImageView) findViewById(R.id.popupNum0);
		// The image is two fifths of the screen wide, in a 4:3 box; for example, a 1080-pixel-wide
		// screen gives 432 by 324.
		int imageWidth = width*2/5;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth*3/4);
		lp.setMargins(0, 0, 0, 0);
		popupNum0.setLayoutParams(lp);
		popupNum0.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		popupNum1 = (TextView) findViewById(R.id.popupNum1);
		popupNum2 = (TextView) findViewById(R.id.popupNum2);
		popupNum2.setTextColor(getResources().getColor(R.color.common2));
		popupNum3 = (TextView) findViewById(R.id.popupNum3);
		popupNum3.setTextColor(getResources().getColor(R.color.common3));
		popupNum7 = (TextView) findViewById(R.id.popupNum7);
	}

	private void initData(){
		Intent intent = getIntent();
		stayId = intent.getIntExtra("stayId", 0);
		sprice = intent.getDoubleExtra("sprice", 0);
		photo = intent.getStringExtra("photo");
		modelName = intent.getStringExtra("modelName");
		businessId = intent.getIntExtra("businessId", 0);
		popupNum1.setText(intent.getStringExtra("businessName"));
		// The first price line shows the unit price as a plain double. Only the plus and minus
		// clicks apply DecimalFormat to it.
		popupNum2.setText(getResources().getString(R.string.common16)+intent.getDoubleExtra("sprice", 0)+"");
		popupNum3.setText(intent.getStringExtra("modelName"));
		ViewUtils.showImage(popupNum0, photo);
	}
	
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.popupNum4:
				finish();
				break;
			case R.id.popupNum6:
				num = Integer.valueOf(popupNum7.getText().toString().trim());
				// The minus button stops at 1; at a count of 1 the click changes nothing.
				if (num>1) {
					num--;
					popupNum7.setText(String.valueOf(num));
					// The total is count times unit price, written with one or two decimals and no
					// grouping: 3 × 128.5 gives "385.5" and 2 × 99.99 gives "199.98".
					popupNum2.setText(getResources().getString(R.string.common16)+new DecimalFormat("########0.0#").format(num*sprice));
				}
				break;
			case R.id.popupNum8:
				num = Integer.valueOf(popupNum7.getText().toString().trim());
				num++;
				popupNum7.setText(String.valueOf(num));
				popupNum2.setText(getResources().getString(R.string.common16)+new DecimalFormat("########0.0#").format(num*sprice));
				break;
			case R.id.popupNum9:
				// Only a count above zero sends the cart request; otherwise the click does
				// nothing.
				if (Integer.valueOf(popupNum7.getText().toString().trim())>0) {
					addAppStayShopcart();
				}
				break;
		}
	}

	/**
	 * One callback serves the request; onScuess tells replies apart by the request code passed to
	 * getDatas.
	 */
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		
		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			
		}
		
		@Override
		public void onError(RequestResopnse<ResultItem> response) {
			
		}
		
		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			ResultItem item = response.getResults();
			switch (response.getWhat()) {
				case addAppStayShopcart:
					// A flag of "1" closes the popup after showing the reply's message. Any other
					// flag leaves it open and shows only the message.
					if (item.getString("flag").equals("1")) {
						showToast(item.getString("msg"));
						finish();
					}else {
						showToast(item.getString("msg"));
					}
					break;

				default:
					break;
			}
		}
	};
	
	/** 加入购物车 **/
	private void addAppStayShopcart(){
		// The count is read from the view again here, so the request sends what is on screen even
		// if num was left stale.
		num = Integer.valueOf(popupNum7.getText().toString().trim());
		HttpRequestHelper.getDatas(addAppStayShopcart, 
				HttpRequestParamHelper.addAppStayShopcart(
						UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(),
						businessId, stayId, num), callBack);
	}
	
}
