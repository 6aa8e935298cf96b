/*
 * Acts as a menu of three collection categories. It sets its title from a string resource and
 * registers itself with ActivityManagers. In onClick it either finishes or opens the goods, stay
 * or repast detail screen. Each detail screen gets a businessTypeId extra, taken from the first
 * entry of a matching string-array resource.
 */
package com.zalnetor.wldm.activity.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;

public class CollectActivity extends BaseActivity implements View.OnClickListener {
    private TextView shopcartCollect1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcart_collect);

        ActivityManagers.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        shopcartCollect1 = (TextView) findViewById(R.id.shopcartCollect1);
        shopcartCollect1.setText(getResources().getString(R.string.main0));
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click and filled only by the branch whose id matches. Ids not
        // listed fall through and do nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.shopcartCollect0:
                finish();
                break;
            case R.id.shopcartCollect2:
                // The first array entry must parse as an integer: Integer.valueOf throws
                // NumberFormatException otherwise, and an empty array throws
                // ArrayIndexOutOfBoundsException. For an entry "3" the extra is 3, and
                // CollectGoodsActivity reads it in initData.
                String[] goodsTypeIds = getResources().getStringArray(R.array.goodsBusinessTypeId);
                int goodsTypeId = Integer.valueOf(goodsTypeIds[0]);
                intent.putExtra("businessTypeId", goodsTypeId);
                intent.setClass(this, CollectGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.shopcartCollect3:
                String[] stayTypeIds = getResources().getStringArray(R.array.stayBusinessTypeId);
                int stayTypeId = Integer.valueOf(stayTypeIds[0]);
                intent.putExtra("businessTypeId", stayTypeId);
                intent.setClass(this, CollectStayActivity.class);
                startActivity(intent);
                break;
            case R.id.shopcartCollect4:
                String[] repastTypeIds = getResources().getStringArray(R.array.repastBusinessTypeId);
                int repastTypeId = Integer.valueOf(repastTypeIds[0]);
                intent.putExtra("businessTypeId", repastTypeId);
                intent.setClass(this, CollectRepastActivity.class);
                startActivity(intent);
                break;
        }
    }
}
