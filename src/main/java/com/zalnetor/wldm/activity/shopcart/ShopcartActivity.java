/*
 * Shows the cart menu screen: it sets the layout, registers itself with ActivityManagers, fills
 * the shopcartCollect1 title from a string resource, and sends taps either to one of three cart
 * screens or back by closing itself.
 */
package com.zalnetor.wldm.activity.shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;

/**
 * 购物车
 */
@SuppressWarnings("deprecation")
public class ShopcartActivity extends BaseActivity implements View.OnClickListener {

    private TextView shopcartCollect1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcart_collect);
        ActivityManagers.getInstance().addActivity(this);
        initView();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        shopcartCollect1 = (TextView) findViewById(R.id.shopcartCollect1);
        shopcartCollect1.setText(getResources().getString(R.string.common18));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopcartCollect0:
                finish();
                break;
            case R.id.shopcartCollect2:// 正常单品
                startActivity(new Intent(ShopcartActivity.this, ShopcartGoodsActivity.class));
                break;
            case R.id.shopcartCollect3:// 酒店住宿
                startActivity(new Intent(ShopcartActivity.this, ShopcartStayActivity.class));
                break;
            case R.id.shopcartCollect4:// 套餐
                startActivity(new Intent(ShopcartActivity.this, ShopcartRepastActivity.class));
                break;
        }
    }

}
