/*
 * Lets the user choose how many of one room to order: it shows the room details passed in the
 * intent, changes a count with minus and plus buttons while showing the total price, and on
 * confirm sends the details and the count to StayOrderActivity and closes. The count is held both
 * in numText and in num, and each button press reads numText again before changing it.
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
import com.zalnetor.wldm.common.view.ViewUtils;

import java.text.DecimalFormat;

/**
 * 选择规格数量
 */
public class StayBuyDialogActivity extends BaseActivity {
    private TextView businessNameText;
    private TextView priceText;
    private TextView modelNameText;
    private TextView hiddenText;
    private TextView hintText;
    private ImageView goodsImage;
    private TextView numText;

    /**
     * Chosen quantity; each button press overwrites it from numText.
     */
    private int num = 1;
    private WindowManager windowManager;
    private int width;

    /**
     * Unit price; the total shown is num * sprice.
     */
    private double sprice;//成交价格
    private int stayId;
    private int businessId;//商家ID
    private String photo;//商品图片
    private String modelName;//商品规格
    private String name;//商品名称
    private String businessName;//商家名称
    private String orderNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_goods_num);
        ActivityManagers.getInstance().addActivity(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = windowManager.getDefaultDisplay().getWidth();
        initView();
        initData();
    }

    private void initView(){

        goodsImage = (ImageView) findViewById(R.id.popupGoodsNum0);
        // Image is two fifths of the screen wide and three quarters of that tall, e.g. 1080 gives
        // 432 by 324.
        int imageWidth = width*2/5;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,imageWidth*3/4);
        lp.setMargins(0, 0, 0, 0);
        goodsImage.setLayoutParams(lp);
        goodsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        businessNameText = (TextView) findViewById(R.id.popupGoodsNum1);
        priceText = (TextView) findViewById(R.id.popupGoodsNum3);
        modelNameText = (TextView) findViewById(R.id.popupGoodsNum4);
        hiddenText = (TextView) findViewById(R.id.popupGoodsNum5);
        hiddenText.setVisibility(View.GONE);
        hintText = (TextView) findViewById(R.id.popupGoodsNum7);
        numText = (TextView) findViewById(R.id.popupGoodsNum9);
    }

    private void initData(){

        Intent intent = getIntent();
        // Missing int and double extras default to 0; missing string extras come back null.
        stayId = intent.getIntExtra("stayId", 0);
        businessId = intent.getIntExtra("businessId",0);
        name = intent.getStringExtra("name");
        businessName = intent.getStringExtra("businessName");
        photo = intent.getStringExtra("photo");
        orderNotice = intent.getStringExtra("notice");
        modelName = intent.getStringExtra("modelName");
        sprice = intent.getDoubleExtra("sprice",0);

        businessNameText.setText(businessName);
        // The starting text shows the unit price as the double's default text, unlike the
        // formatted totals that follow.
        priceText.setText(getResources().getString(R.string.common16)+sprice);
        modelNameText.setText(modelName);

        hintText.setText(getResources().getString(R.string.common42));

        ViewUtils.showImage(goodsImage,photo);
    }


    public void onClick(View view){
        switch (view.getId()){
            case R.id.popupGoodsNum6:
                finish();
                break;
            case R.id.popupGoodsNum8:
                // The check uses the field's current value before numText is read again, so the
                // count does not drop below 1 while the two agree.
                if(num > 1){
                    num = Integer.valueOf(numText.getText().toString().trim());
                    num --;
                    numText.setText(String.valueOf(num));
                    // The total is count times unit price in yuan and cents, for example 3 * 19.9 = 59.7.
                    priceText.setText(getResources().getString(R.string.common16)+new DecimalFormat("########0.0#").format(num*sprice));
                }

                break;
            case R.id.popupGoodsNum10:
                // No upper limit on the count.
                num = Integer.valueOf(numText.getText().toString().trim());
                num ++;
                numText.setText(String.valueOf(num));
                priceText.setText(getResources().getString(R.string.common16)+new DecimalFormat("########0.0#").format(num*sprice));
                break;
            case R.id.popupGoodsNum11:
                // Confirms only when the shown count is positive.
                int buyNum = Integer.valueOf(numText.getText().toString().trim());
                if(buyNum > 0){

                    goBuyActivity();
                }
                break;
        }
    }

    /**
     *购买界面
     */
    private void goBuyActivity(){

        // The room id is sent under "repastId" and the notice under "orderNotice", which are the
        // keys StayOrderActivity receives.
        num = Integer.valueOf(numText.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra("repastId", stayId);
        intent.putExtra("sprice",sprice);
        intent.putExtra("orderNotice",orderNotice);
        intent.putExtra("name", name);
        intent.putExtra("businessName", businessName);
        intent.putExtra("modelName", modelName);
        intent.putExtra("num", num);
        intent.putExtra("businessId", businessId);
        intent.putExtra("photo", photo);
        intent.setClass(this,StayOrderActivity.class);
        startActivity(intent);

        // Finishing removes this dialog from the back stack, so going back from the order screen
        // skips it.
        finish();
    }
}
