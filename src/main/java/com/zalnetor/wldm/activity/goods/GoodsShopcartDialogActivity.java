/*
 * Shows a dialog-style screen for putting one goods item into the shop cart. onCreate reads the
 * screen width, then initView sizes the picture and binds the views, and initData fills them from
 * the intent extras. In onClick, the minus and plus handlers change the count shown in
 * popupGoodsNum9 and recompute the shown price. The submit handler sends the count with the intent
 * values through HttpRequestHelper, and callBack closes the screen when the server answers flag 1.
 */
package com.zalnetor.wldm.activity.goods;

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

public class GoodsShopcartDialogActivity extends BaseActivity{

	
	private ImageView popupGoodsNum0;//图片
	private TextView popupGoodsNum1;//货品名称
	private TextView popupGoodsNum2;//属性名称
	private TextView popupGoodsNum3;//单价
	private TextView popupGoodsNum4;//是否打包	
	private TextView popupGoodsNum5;//配送费用
	private TextView popupGoodsNum7;//加入购物车
	private TextView popupGoodsNum9;//数量
	
	private WindowManager wm;
	/**
	 * Screen width in pixels, read once in onCreate and used only to size the picture in initView.
	 */
	private int width;
	
	/**
	 * Item count, starting at 1; each minus, plus and submit handler rewrites it from the
	 * popupGoodsNum9 text, so the shown text is what counts.
	 */
	private int num=1;
	
	private int goodsId;
	private int businessId;
	private String name,photo;
	private int logistWay;
	private double logistAmt;
	private double sprice;
	private String propertyId;
	
	/**
	 * Request code passed to getDatas and handed back by getWhat, so onScuess can tell this
	 * request's answer apart.
	 */
	private final static int addAppGoodsShopcart=0x01;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.popup_goods_num);
		ActivityManagers.getInstance().addActivity(this);
		
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Must run before initView, which divides this width to size the picture.
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initData();
	}

	private void initView() {
		popupGoodsNum0=(ImageView) findViewById(R.id.popupGoodsNum0);	
		// The picture is two fifths of the screen wide with a 4:3 ratio, in integer math: a width
		// of 1080 gives 432 by 324.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width*2/5, width*2/5*3/4);
		params.setMargins(0, 0, 0, 0);
		popupGoodsNum0.setLayoutParams(params);
		popupGoodsNum0.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		popupGoodsNum1=(TextView) findViewById(R.id.popupGoodsNum1);
		popupGoodsNum2=(TextView) findViewById(R.id.popupGoodsNum2);
		popupGoodsNum3=(TextView) findViewById(R.id.popupGoodsNum3);
		popupGoodsNum4=(TextView) findViewById(R.id.popupGoodsNum4);
		popupGoodsNum5=(TextView) findViewById(R.id.popupGoodsNum5);
		popupGoodsNum7=(TextView) findViewById(R.id.popupGoodsNum7);
		popupGoodsNum9=(TextView) findViewById(R.id.popupGoodsNum9);
	}
	
	private void initData() {
		Intent intent=getIntent();
		// Missing number extras fall back to 0, and missing string extras stay null.
		goodsId=intent.getIntExtra("goodsId", 0);
		businessId=intent.getIntExtra("businessId", 0);
		name=intent.getStringExtra("name");
		photo=intent.getStringExtra("photo");
		sprice=intent.getDoubleExtra("sprice", 0);
		propertyId=intent.getStringExtra("propertyId");
		logistWay=intent.getIntExtra("logistWay", 0);		
		logistAmt=intent.getDoubleExtra("logistAmt", 0);
		
		popupGoodsNum1.setText(name);//货品名称
		// The property line is made visible only when the propertyName extra is not empty.
		if(!intent.getStringExtra("propertyName").equals("")){
			popupGoodsNum2.setVisibility(View.VISIBLE);
			popupGoodsNum2.setText(intent.getStringExtra("propertyName"));//属性名称
		}
		// The first price shown is the raw unit price; it switches to DecimalFormat only after the
		// count changes.
		popupGoodsNum3.setText(getResources().getString(R.string.common16)+sprice);//单价
		// A logistWay of 0 shows the goods2 and shopcart3 texts. Any other value shows goods1 and
		// the logistAmt fee after the common16 prefix.
		if(logistWay==0){
			popupGoodsNum4.setText(getResources().getString(R.string.goods0)+getResources().getString(R.string.goods2));//是否打包	
			popupGoodsNum5.setText(getResources().getString(R.string.goods3)+getResources().getString(R.string.shopcart3));//配送费用
		}else{
			popupGoodsNum4.setText(getResources().getString(R.string.goods0)+getResources().getString(R.string.goods1));//是否打包	
			popupGoodsNum5.setText(getResources().getString(R.string.goods3)+getResources().getString(R.string.common16)+logistAmt);//配送费用
		}			
		popupGoodsNum7.setText(getResources().getString(R.string.common42));//加入购物车
		
		ViewUtils.showImage(popupGoodsNum0, photo);
	}
	
	/**
	 * Dispatches by view id: popupGoodsNum6 closes the screen, popupGoodsNum8 and popupGoodsNum10
	 * lower and raise the count, and popupGoodsNum11 submits it.
	 */
	public void onClick(View view){
		switch (view.getId()){
		case R.id.popupGoodsNum6:
			finish();
			break;
		case R.id.popupGoodsNum8:	
			// Lowers the count only while it is above 1, so the shown count stays at 1 or more;
			// the value is read back from the text before subtracting.
			if(num>1){
				num=Integer.valueOf(popupGoodsNum9.getText().toString().trim());
				num=num-1;
				popupGoodsNum9.setText(String.valueOf(num));
				// Shown price is count times unit price in yuan and cents, e.g. 3 * 2.5 gives 7.5.
				popupGoodsNum3.setText(getResources().getString(R.string.common16)+new DecimalFormat("########0.0#").format(num*sprice));
			}
			break;
		case R.id.popupGoodsNum10:	
			// There is no upper limit. Example: the text 2 becomes 3, and the price shows 3 times
			// sprice with at least one and at most two decimals, so 3 * 1.999 shows 6.0.
			num=Integer.valueOf(popupGoodsNum9.getText().toString().trim());
			num=num+1;
			popupGoodsNum9.setText(String.valueOf(num));
			popupGoodsNum3.setText(getResources().getString(R.string.common16)+new DecimalFormat("########0.0#").format(num*sprice));
			break;
		case R.id.popupGoodsNum11:	
			// Submits only when the shown count is above 0.
			if(Integer.valueOf(popupGoodsNum9.getText().toString().trim())>0){
				addAppGoodsShopcart();//加入购物车
			}
			break;
		}
	}		
	
	private RequestCallBack<ResultItem> callBack=new RequestCallBack<ResultItem>(){

		@Override
		public void onComplete(RequestResopnse<ResultItem> dataResponse) {			
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> dataResponse) {
			ResultItem data=dataResponse.getResults();
			switch(dataResponse.getWhat()){
			case addAppGoodsShopcart:
				// A flag of 1 shows msg and closes the screen. Any other flag shows msg and leaves
				// the screen open, so the count can be changed and sent again.
				if(data.getString("flag").equals("1")){
					showToast(data.getString("msg"));
					finish();
				}else{
					showToast(data.getString("msg"));
				}
				break;
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> dataResponse) {
		}
			
	};
	
	private void addAppGoodsShopcart() {
		// Rereads the count from the text so the request carries what the user sees; the user id
		// and token come from the stored user info.
		num=Integer.valueOf(popupGoodsNum9.getText().toString().trim());
		HttpRequestHelper.getDatas(addAppGoodsShopcart, HttpRequestParamHelper.
				addAppGoodsShopcart(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), businessId,goodsId,propertyId,num,logistWay,logistAmt), callBack);
	}

}
