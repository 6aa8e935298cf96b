/*
 * Shows the order menu and sends each button click to an order screen for one category. onCreate
 * sets the layout and registers the activity with the object returned by
 * ActivityManagers.getInstance(). onClick reads a numeric id from a string array resource, puts it
 * in the Intent under "businessTypeId", and starts OrderGoodsActivity, OrderStayActivity,
 * OrderRepastActivity or OrderBookActivity. The order0 view closes the screen instead.
 */
package com.zalnetor.wldm.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;

public class OrderActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        ActivityManagers.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built for each click; a view id that matches no case leaves it unused and
        // starts nothing.
        Intent intent = new Intent();
        // Each business type id is the first item of its string array resource
        switch (v.getId()) {
            case R.id.order0:
                // order0 works as a back button: finishing returns to the screen below this one on
                // the back stack.
                finish();
                break;
            case R.id.order1:
            {
                String[] str = getResources().getStringArray(R.array.goodsBusinessTypeId);
                // Integer.valueOf throws NumberFormatException if the first item is not a decimal
                // integer, and an empty array makes str[0] throw, so each array needs at least one
                // numeric item.
                int businessTypeId = Integer.valueOf(str[0]);
                intent.putExtra("businessTypeId", businessTypeId);
                intent.setClass(this, OrderGoodsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.order2:
            {
                String[] str = getResources().getStringArray(R.array.stayBusinessTypeId);
                int businessTypeId = Integer.valueOf(str[0]);
                intent.putExtra("businessTypeId", businessTypeId);
                intent.setClass(this, OrderStayActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.order3:
            {
                String[] str = getResources().getStringArray(R.array.repastBusinessTypeId);
                int businessTypeId = Integer.valueOf(str[0]);
                intent.putExtra("businessTypeId", businessTypeId);
                intent.setClass(this, OrderRepastActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.order4:
            {
                String[] str = getResources().getStringArray(R.array.bookBusinessTypeId);
                int businessTypeId = Integer.valueOf(str[0]);
                intent.putExtra("businessTypeId", businessTypeId);
                intent.setClass(this, OrderBookActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}
