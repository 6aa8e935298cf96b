/*
 * Shows water status choices for one business type and opens OrderDetailActivity for the chosen
 * status. initData, called from onCreate after the layout is set, stores the businessTypeId extra
 * from the launching Intent. onClick passes that same id on, together with a waterStatus read from
 * one of four string array resources, so the detail screen receives both extras. The orderBook0
 * view closes the screen.
 */
package com.zalnetor.wldm.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;

public class OrderBookActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Business type id received from the launching Intent, set once in initData and reused on
     * every click.
     */
    private int businessTypeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_book);

        ActivityManagers.getInstance().addActivity(this);
        initData();
    }

    private void initData() {
        // getIntExtra returns the default 0 when the Intent lacks the key, so a launch without it
        // passes 0 on to the detail screen.
        businessTypeId = getIntent().getIntExtra("businessTypeId", 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The id is put before the switch so every branch that starts OrderDetailActivity carries
        // it; the orderBook0 branch finishes without using the Intent.
        intent.putExtra("businessTypeId", businessTypeId);
        // Each water status is the first item of its string array resource
        switch (v.getId()) {
            case R.id.orderBook0:
                finish();
                break;
            case R.id.orderBook1:
            {
                String[] str = getResources().getStringArray(R.array.bookWaterStatus0);
                // The first item must be a decimal integer or Integer.valueOf throws; the four
                // branches differ only in which array they read, and all of them open the same
                // activity.
                int waterStatus = Integer.valueOf(str[0]);
                intent.putExtra("waterStatus", waterStatus);
                intent.setClass(this, OrderDetailActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.orderBook2:
            {
                String[] str = getResources().getStringArray(R.array.bookWaterStatus1);
                int waterStatus = Integer.valueOf(str[0]);
                intent.putExtra("waterStatus", waterStatus);
                intent.setClass(this, OrderDetailActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.orderBook3:
            {
                String[] str = getResources().getStringArray(R.array.bookWaterStatus2);
                int waterStatus = Integer.valueOf(str[0]);
                intent.putExtra("waterStatus", waterStatus);
                intent.setClass(this, OrderDetailActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.orderBook4:
            {
                String[] str = getResources().getStringArray(R.array.bookWaterStatus3);
                int waterStatus = Integer.valueOf(str[0]);
                intent.putExtra("waterStatus", waterStatus);
                intent.setClass(this, OrderDetailActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}
