/*
 * A buy-now dialog that shows a product with its chosen property, price and shipping terms, lets
 * the user set a quantity, and passes everything to the order page. initData reads all values from
 * the launching intent and fills the views. The quantity is held both in num and in the
 * popupGoodsNum9 text; each button handler parses the text, changes it and writes it back together
 * with the total price. Buying forwards the intent values plus that quantity to GoodsOrderActivity
 * and then closes this dialog.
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
import com.zalnetor.wldm.common.view.ViewUtils;

import java.text.DecimalFormat;

/**
 * 立即购买
 */
public class GoodsBuyDialogActivity extends BaseActivity {
	private ImageView popupGoodsNum0;
	private TextView popupGoodsNum1;
	private TextView popupGoodsNum2;
	private TextView popupGoodsNum3;
	private TextView popupGoodsNum4;
	private TextView popupGoodsNum5;
	private TextView popupGoodsNum7;
	private TextView popupGoodsNum9;
	private WindowManager wm;
	private int width;
	private int goodsId;
	private int businessId;
	private String propertyId;//属性id
	private String propertyName;//属性名
	private double sprice;
	private String name;
	private String photo;
	private int logistWay;//物流方式
	private double logistAmt;
	/**
	 * Starts at 1. The minus handler checks this field before it parses the displayed count.
	 */
	private int num = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_goods_num);
		ActivityManagers.getInstance().addActivity(this);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initData();
	}
	
	private void initView() {
		//商品图片
		popupGoodsNum0 = (ImageView)findViewById(R.id.popupGoodsNum0);
		// The image is two fifths of the screen width and three quarters as tall as that. For
		// example, 1080 gives 432 by 324.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width * 2 / 5, width * 2 / 5 * 3 / 4);
		lp.setMargins(0, 0, 0, 0);
		popupGoodsNum0.setLayoutParams(lp);
		popupGoodsNum0.setScaleType(ImageView.ScaleType.CENTER_CROP);
		//商品名称
		popupGoodsNum1 = (TextView)findViewById(R.id.popupGoodsNum1);
		//属性
		popupGoodsNum2 = (TextView)findViewById(R.id.popupGoodsNum2);
		//价格
		popupGoodsNum3 = (TextView)findViewById(R.id.popupGoodsNum3);
		//物流方式
		popupGoodsNum4 = (TextView)findViewById(R.id.popupGoodsNum4);
		//物流金额
		popupGoodsNum5 = (TextView)findViewById(R.id.popupGoodsNum5);
		//限购描述
		popupGoodsNum7 = (TextView)findViewById(R.id.popupGoodsNum7);
		//购买数量
		popupGoodsNum9 = (TextView)findViewById(R.id.popupGoodsNum9);
	}
	
	private void initData() {
		//获取传过来的值
		Intent intent = this.getIntent();
		goodsId = intent.getIntExtra("goodsId", 0);
		businessId = intent.getIntExtra("businessId", 0);
		name = intent.getStringExtra("name");
		photo = intent.getStringExtra("photo");
		// Price and shipping amount default to 0.0 when the intent lacks them.
		sprice = intent.getDoubleExtra("sprice", 0.00);
		propertyId = intent.getStringExtra("propertyId");
		propertyName = intent.getStringExtra("propertyName");
		logistWay = intent.getIntExtra("logistWay", 0);
		logistAmt = intent.getDoubleExtra("logistAmt", 0.00);
		//显示内容
		popupGoodsNum1.setText(name);//名称
		// The property line becomes visible and is filled only for a non-empty property name;
		// otherwise it is left as the layout defines it.
		if (!propertyName.equals("")) {//属性
			popupGoodsNum2.setVisibility(View.VISIBLE);
			popupGoodsNum2.setText(propertyName);
		}
		popupGoodsNum3.setText(getResources().getString(R.string.common16) + sprice);
		// Shipping way 0 shows the goods2 label and the shopcart3 amount text. Any other value
		// shows goods1 and logistAmt after the currency prefix.
		if (logistWay == 0) {
			popupGoodsNum4.setText(getResources().getString(R.string.goods0) + getResources().getString(R.string.goods2));
			popupGoodsNum5.setText(getResources().getString(R.string.goods3) + getResources().getString(R.string.shopcart3));
		} else {
			popupGoodsNum4.setText(getResources().getString(R.string.goods0) + getResources().getString(R.string.goods1));
			popupGoodsNum5.setText(getResources().getString(R.string.goods3) + getResources().getString(R.string.common16) + logistAmt);
		}
		popupGoodsNum7.setText(getResources().getString(R.string.common42));
		ViewUtils.showImage(popupGoodsNum0,photo);
	}
	
	public void onClick(View v){
		switch (v.getId()) {
			//关闭页面
			case R.id.popupGoodsNum6:
				finish();
				break;
			//购买数量-
			case R.id.popupGoodsNum8:
				// Decrements only while num, which these handlers keep equal to the shown count,
				// is above 1, so this button stops at 1.
				if (num > 1) {
					num = Integer.valueOf(popupGoodsNum9.getText().toString().trim());
					num --;
					popupGoodsNum9.setText(num + "");
					// Shows the total rather than the unit price, in yuan and cents. For
					// example, 3 * 12.5 gives 37.5 and 3 * 19.9 gives 59.7.
					popupGoodsNum3.setText(getResources().getString(R.string.common16) + new DecimalFormat("########0.0#").format(num * sprice));
				}
				break;
			//购买数量+
			case R.id.popupGoodsNum10:
				// Re-reads the shown count, adds one, and recomputes the total as num * sprice.
				num = Integer.valueOf(popupGoodsNum9.getText().toString().trim());
				num ++;
				popupGoodsNum9.setText(num + "");
				popupGoodsNum3.setText(getResources().getString(R.string.common16) + new DecimalFormat("########0.0#").format(num * sprice));
				break;
			//点击购买
			case R.id.popupGoodsNum11:
				// Proceeds only when the shown count is above zero.
				if (Integer.valueOf(popupGoodsNum9.getText().toString().trim()) > 0) {
					goBuyActivity();
				}
			default:
				break;
		}
		
	}
	
	/**
	 * 购买商品数量，跳入到商品下单页面
	 */
	private void goBuyActivity() {
		// Takes the quantity from the text so the order page receives the count the user sees.
		num = Integer.valueOf(popupGoodsNum9.getText().toString().trim());
		Intent intent = new Intent();
		//属性
		intent.putExtra("propertyId", propertyId);
		intent.putExtra("propertyName", propertyName);
		//产品
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("sprice", sprice);
		intent.putExtra("name", name);
		//数量
		intent.putExtra("num", num);
		//商家Id
		intent.putExtra("businessId", businessId);
		intent.putExtra("photo", photo);
		//物流
		intent.putExtra("logistWay", logistWay);
		intent.putExtra("logistAmt", logistAmt);
		intent.setClass(this, GoodsOrderActivity.class);
		startActivity(intent);
		// Closing here means going back from the order page skips this dialog.
		finish();
	}

}
