/*
 * Shows one order record for lodging, catering, goods or booking and links to the ordered item.
 * onCreate measures the screen width, binds the views, then runs initData. initData fills the
 * header from intent extras and shows the rows for the business type. It then sends one HTTP
 * request tagged with that type's request code. The shared callBack uses the code returned by
 * getWhat to pick which response fields to show, and stores the item id in id. onClick later uses
 * id to open the matching item detail screen.
 */
package com.zalnetor.wldm.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.activity.book.BookActivity;
import com.zalnetor.wldm.activity.goods.GoodsDetailActivity;
import com.zalnetor.wldm.activity.repast.RepastDetailActivity;
import com.zalnetor.wldm.activity.stay.StayDetailActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.ViewUtils;

/**
 * 订单流水详情界面
 *
 */
public class OrderWaterActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Display width in pixels; initData uses it to size the product image.
	 */
	private int width;
	
	/**
	 * Any value other than 1 to 4, including the default 0 when the extra is missing, sends no
	 * request and changes no row visibility.
	 */
	private int businessTypeId;//1：住宿 2：餐饮 3：商品 4：预订
	
	private int orderId;
	
	/**
	 * A value of 0, which is also the default when the extra is absent, makes initData show the
	 * orderWater16 button.
	 */
	private int waterStatus;
	
	/**
	 * Item id taken from the response, such as stayId or goodsId. It stays 0 until a successful
	 * response arrives, so tapping orderWater1 earlier forwards 0.
	 */
	private int id;
	
	private WindowManager wm;
	
	private LinearLayout orderWater11;
	
	private LinearLayout orderWater13;
	
	private LinearLayout orderWater17;
	
	private LinearLayout orderWater18;
	
	private ImageView orderWater2;
	
	private TextView orderWater3;
	
	private TextView orderWater4;
	
	private TextView orderWater5;
	
	private TextView orderWater6;
	
	private TextView orderWater7;
	
	private TextView orderWater8;
	
	private TextView orderWater9;
	
	private TextView orderWater10;
	
	private TextView orderWater12;
	
	private TextView orderWater14;
	
	private TextView orderWater15;
	
	private Button orderWater16;
	
	//住宿根据id查询订单流水
	private final int getAppStayWaterById=1;
	
	//餐饮根据id查询订单流水
	private final int getAppRepastWaterById=2;
	
	//商品根据id查询订单流水
	private final int getAppGoodsWaterById=3;
	
	//预订根据id查询订单流水
	private final int getAppBookWaterById=4;

	/**
	 * Display.getWidth is deprecated, which is what the suppression covers.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_water);
		
		ActivityManagers.getInstance().addActivity(this);
		
		// The width must be read before initData, because initData derives the image size from it.
		wm=(WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		width=wm.getDefaultDisplay().getWidth();
		
		// initView must run first, because initData writes into the views it binds.
		initView();
		initData();
	}

	private void initView() {
		orderWater11=(LinearLayout)findViewById(R.id.orderWater11);
		orderWater13=(LinearLayout)findViewById(R.id.orderWater13);
		orderWater17=(LinearLayout)findViewById(R.id.orderWater17);
		orderWater18=(LinearLayout)findViewById(R.id.orderWater18);
		orderWater2=(ImageView)findViewById(R.id.orderWater2);
		orderWater3=(TextView)findViewById(R.id.orderWater3);
		orderWater4=(TextView)findViewById(R.id.orderWater4);
		orderWater5=(TextView)findViewById(R.id.orderWater5);
		orderWater6=(TextView)findViewById(R.id.orderWater6);
		orderWater7=(TextView)findViewById(R.id.orderWater7);
		orderWater8=(TextView)findViewById(R.id.orderWater8);
		orderWater9=(TextView)findViewById(R.id.orderWater9);
		orderWater10=(TextView)findViewById(R.id.orderWater10);
		orderWater12=(TextView)findViewById(R.id.orderWater12);
		orderWater14=(TextView)findViewById(R.id.orderWater14);
		orderWater15=(TextView)findViewById(R.id.orderWater15);
		orderWater16=(Button)findViewById(R.id.orderWater16);
	}

	private void initData() {
		Intent intent=getIntent();
		
		orderId=intent.getIntExtra("orderId", 0);
		businessTypeId=intent.getIntExtra("businessTypeId", 0);
		waterStatus=intent.getIntExtra("waterStatus", 0);
		
		int margin=(int)getResources().getDimension(R.dimen.common_margin);
		// Integer division happens before the multiply. A 1080-pixel width gives 1080/5=216 and
		// then 432 wide by 432*3/4=324 high. A 1081-pixel width also yields 432.
		int imageWidth=width/5*2;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(imageWidth, imageWidth*3/4);
		// The dimension is truncated to int and applied on all four sides.
		params.setMargins(margin, margin, margin, margin);
		orderWater2.setLayoutParams(params);
		
		String photo=intent.getStringExtra("photo");
		// A null or empty photo extra skips image loading, leaving the view at its sized but
		// unloaded state.
		if(photo!=null && !photo.equals("")){
			ViewUtils.showImage(orderWater2, photo);
		}
		
		String name=intent.getStringExtra("name");
		orderWater3.setText(name);
		
		int num=intent.getIntExtra("num", 0);
		// The count is appended after the label text, and is 0 when the extra is missing.
		orderWater4.setText(getResources().getString(R.string.common42)+num);
		
		double tradeAmt=intent.getDoubleExtra("tradeAmt", 0.00);
		// The double is concatenated as Java renders it, so 12.5 shows as "12.5" and 10 shows as
		// "10.0".
		orderWater5.setText(getResources().getString(R.string.common15)+getResources().getString(R.string.common16)+tradeAmt);
		
		if(businessTypeId==1){//住宿
			orderWater17.setVisibility(View.VISIBLE);
			orderWater18.setVisibility(View.VISIBLE);
			//住宿根据id查询订单流水
			HttpRequestHelper.getDatas(getAppStayWaterById, HttpRequestParamHelper.getAppStayWaterById(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), orderId), callBack);
		}else if(businessTypeId==2){//餐饮
			orderWater17.setVisibility(View.VISIBLE);
			orderWater18.setVisibility(View.VISIBLE);
			//餐饮根据id查询订单流水
			HttpRequestHelper.getDatas(getAppRepastWaterById, HttpRequestParamHelper.getAppRepastWaterById(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), orderId), callBack);
		}else if(businessTypeId==3){//商品
			// Only goods also shows rows 11 and 13, which the callback fills with the delivery
			// mode and delivery cost.
			orderWater11.setVisibility(View.VISIBLE);
			orderWater13.setVisibility(View.VISIBLE);
			orderWater17.setVisibility(View.VISIBLE);
			orderWater18.setVisibility(View.VISIBLE);
			//商品根据id查询订单流水
			HttpRequestHelper.getDatas(getAppGoodsWaterById, HttpRequestParamHelper.getAppGoodsWaterById(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), orderId), callBack);
		}else if(businessTypeId==4){//预订
			//预订根据id查询订单流水
			HttpRequestHelper.getDatas(getAppBookWaterById, HttpRequestParamHelper.getAppBookWaterById(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), orderId), callBack);
		}
		
		// Evaluated independently of the business type, so the button can appear even when no
		// request was sent.
		if(waterStatus==0){
			orderWater16.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Built as a field initializer, so it already exists when onCreate passes it to getDatas.
	 */
	private RequestCallBack<ResultItem> callBack=new RequestCallBack<ResultItem>() {
		
		@Override
		public void onScuess(RequestResopnse<ResultItem> object) {
			// The request code given to getDatas comes back through getWhat. The constants are
			// final ints with literal values, which lets them serve as case labels.
			switch (object.getWhat()) {
			case getAppStayWaterById:
				// A flag of "1" means data was returned. Any other flag shows the response msg as
				// a toast, and a null data item leaves the screen unchanged.
				if(object.getResults().getString("flag").equals("1")){
					if(object.getResults().getItem("data")!=null){
						// Stored for onClick, which sends it to StayDetailActivity as stayId.
						id=object.getResults().getItem("data").getIntValue("stayId");
						orderWater7.setText(object.getResults().getItem("data").getString("phone"));
						orderWater9.setText(object.getResults().getItem("data").getString("modelName"));
						
						setData(object);
					}
				}else{
					showToast(object.getResults().getString("msg"));
				}
				break;
			case getAppRepastWaterById:
				if(object.getResults().getString("flag").equals("1")){
					if(object.getResults().getItem("data")!=null){
						id=object.getResults().getItem("data").getIntValue("repastId");
						orderWater7.setText(object.getResults().getItem("data").getString("phone"));
						orderWater9.setText(object.getResults().getItem("data").getString("numName"));
						
						setData(object);
					}
				}else{
					showToast(object.getResults().getString("msg"));
				}
				break;
			case getAppGoodsWaterById:
				if(object.getResults().getString("flag").equals("1")){
					if(object.getResults().getItem("data")!=null){
						id=object.getResults().getItem("data").getIntValue("goodsId");
						orderWater7.setText(object.getResults().getItem("data").getString("phone"));
						orderWater9.setText(object.getResults().getItem("data").getString("propertyId"));
						// A logistWay of 0 shows the goods2 and shopcart3 texts. Any other value
						// shows goods1 and the common16 prefix followed by logistAmt, for example
						// 8.0.
						if(object.getResults().getItem("data").getIntValue("logistWay")==0){
							orderWater12.setText(getResources().getString(R.string.goods2));
							orderWater14.setText(getResources().getString(R.string.shopcart3));
						}else{
							orderWater12.setText(getResources().getString(R.string.goods1));
							orderWater14.setText(getResources().getString(R.string.common16)+object.getResults().getItem("data").getDoubleValue("logistAmt"));
						}
						
						setData(object);
					}
				}else{
					showToast(object.getResults().getString("msg"));
				}
				break;
			case getAppBookWaterById:
				if(object.getResults().getString("flag").equals("1")){
					if(object.getResults().getItem("data")!=null){
						// Booking fills only the id and the shared fields from setData, so the
						// phone and orderWater9 fields keep their layout text.
						id=object.getResults().getItem("data").getIntValue("zoneId");
						
						setData(object);
					}
				}else{
					showToast(object.getResults().getString("msg"));
				}
				break;
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> object) {
		}

		@Override
		public void onComplete(RequestResopnse<ResultItem> object) {
		}
		
	};
	
	/**
	 * Fills the four fields common to every business type. It expects the response data item to be
	 * non-null, which each caller checks first.
	 */
	public void setData(RequestResopnse<ResultItem> object){
		orderWater6.setText(object.getResults().getItem("data").getString("orderNum"));
		orderWater8.setText(object.getResults().getItem("data").getString("addTime"));
		// num is converted with String.valueOf, since setText with an int would be treated as a
		// resource id.
		orderWater10.setText(String.valueOf(object.getResults().getItem("data").getIntValue("num")));
		orderWater15.setText(getResources().getString(R.string.common16)+object.getResults().getItem("data").getDoubleValue("tradeAmt"));
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		
		switch (v.getId()) {
		case R.id.orderWater0:
			finish();
			break;
		case R.id.orderWater1:
			// The extra key and target screen follow businessTypeId, paired with the id field the
			// matching response branch stored.
			if(businessTypeId==1){//住宿
				intent.putExtra("stayId", id);
				intent.setClass(this, StayDetailActivity.class);
				startActivity(intent);
			}else if(businessTypeId==2){//餐饮
				intent.putExtra("repastId", id);
				intent.setClass(this, RepastDetailActivity.class);
				startActivity(intent);
			}else if(businessTypeId==3){//商品
				intent.putExtra("goodsId", id);
				intent.setClass(this, GoodsDetailActivity.class);
				startActivity(intent);
			}else if(businessTypeId==4){//预订
				intent.putExtra("zoneId", id);
				intent.setClass(this, BookActivity.class);
				startActivity(intent);
			}
			break;
		// Only shows a fixed toast; no request or navigation happens here.
		case R.id.orderWater16:
			showToast("bbb");
			break;
		}
	}

}
