/*
 * Shows the user's cart rows and lets the user check rows, change quantities and swipe-delete
 * rows, then opens the order screen with the checked rows. Rows come from one server load into
 * resultItemList, which the adapter draws. Each check, plus or minus tap keeps three things in
 * step: the row's isCheck and goodsNum values, the running total amt shown in shopcartDetail3, and
 * the Goods entries in list that the settle button passes on. Both requests share one callback
 * that routes replies by request code. A delete changes local state only after the server reports
 * success.
 */
package com.zalnetor.wldm.activity.shopcart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.activity.goods.GoodsDetailActivity;
import com.zalnetor.wldm.activity.user.LoginActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.entity.Goods;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.ViewUtils;
import com.zalnetor.wldm.swipe.SwipeMenu;
import com.zalnetor.wldm.swipe.SwipeMenuCreator;
import com.zalnetor.wldm.swipe.SwipeMenuItem;
import com.zalnetor.wldm.swipe.SwipeMenuListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车-》商品单品
 */
@SuppressWarnings("deprecation")
public class ShopcartGoodsActivity extends BaseActivity implements View.OnClickListener {

    private TextView shopcartDetail1;// 标题
    private TextView shopcartDetail3;// 总价

    private SwipeMenuListView mListView;// 购物车信息
    /**
     * Created anew each time a load succeeds and is then set on the list, so it exists once any
     * row is on screen.
     */
    private MListViewAdapter mAdapter;

    private Context context;
    private WindowManager wm;
    /**
     * Screen width in pixels. It sizes the delete button at one fifth and the row image at one
     * third.
     */
    private int width;

    /**
     * Request codes passed to getDatas and read back through getWhat, so the single callback can
     * tell a load reply from a delete reply.
     */
    private final int getAppGoodsShopcart = 1;
    private final int deleteAppGoodsShopcart = 2;
    /**
     * Rows of the swipe deletes still waiting for their reply, oldest first. Requests run one
     * after another, so each delete reply belongs to the first row here.
     */
    private List<ResultItem> delItems = new ArrayList<ResultItem>();
    /**
     * Filter values sent with the load request, parsed from the first entry of their resource
     * arrays.
     */
    private int businessStatus;
    private int goodsStatus;

    /**
     * Sum of num × sprice over checked rows. It is never recomputed from the rows; each check,
     * uncheck, plus, minus and confirmed delete adds or subtracts its own change.
     */
    private double amt = 0;

    /**
     * Cart rows in display order. Adapter positions index into this list.
     */
    private List<ResultItem> resultItemList = new ArrayList<ResultItem>();
    /**
     * One Goods for each checked row. This is what the settle button sends to the order screen.
     */
    private List<Goods> list = new ArrayList<Goods>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcart_detail);
        ActivityManagers.getInstance().addActivity(this);
        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth() ;
        context = this;
        initView();
        initData();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        shopcartDetail1 = (TextView) findViewById(R.id.shopcartDetail1);
        shopcartDetail1.setText(getResources().getString(R.string.shopcart0));

        shopcartDetail3 = (TextView) findViewById(R.id.shopcartDetail3);
        mListView = (SwipeMenuListView) findViewById(R.id.shopcartDetail2);
        // 初始化SwipeMenu，添加删除按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delItem = new SwipeMenuItem(context);
                delItem.setBackground(new ColorDrawable(getResources().getColor(R.color.common1)));
                // Example: on a 1080-pixel-wide screen, 1080 / 5 gives a 216-pixel delete button.
                delItem.setWidth(width / 5);
                delItem.setTitle(getResources().getString(R.string.goods7));
                delItem.setTitleSize(14);
                delItem.setTitleColor(getResources().getColor(R.color.common5));
                menu.addMenuItem(delItem);
            }
        };
        // 添加creator
        mListView.setMenuCreator(creator);
        // 监听事件
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0: // delete
                        // The row is queued before the request is sent so that it is in place when
                        // the reply arrives.
                        delItems.add(resultItemList.get(position));
                        ResultItem resultItem = resultItemList.get(position);
                        HttpRequestHelper.getDatas(
                                deleteAppGoodsShopcart,
                                HttpRequestParamHelper.deleteAppGoodsShopcart(UserInfoHelper.getUserInfo().getUserId(),
                                        UserInfoHelper.getUserInfo().getToken(), resultItem.getIntValue("id")), callBack);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        String[] businessStatusArr = getResources().getStringArray(R.array.goodsBusinessStatus);
        // Integer.valueOf throws NumberFormatException if the array entry is not a plain integer.
        businessStatus = Integer.valueOf(businessStatusArr[0]);
        String[] goodsStatusArr = getResources().getStringArray(R.array.goodsStatus);
        goodsStatus = Integer.valueOf(goodsStatusArr[0]);
        getData();
    }

    /**
     * 获取购物车信息
     */
    private void getData() {
        // Sends the stored user id and token along with the two status filters. The reply comes
        // back to callBack under getAppGoodsShopcart.
        HttpRequestHelper.getDatas(getAppGoodsShopcart,
                HttpRequestParamHelper.getAppGoodsShopcart(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), businessStatus, goodsStatus), callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopcartDetail0:
                finish();
                break;
            case R.id.shopcartDetail4:// 结算
                // Settling needs at least one checked row. The ArrayList of Goods goes into the
                // intent as a Serializable extra.
                if (list.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("goods", (Serializable) list);
                    intent.setClass(ShopcartGoodsActivity.this, ShopcartGoodsOrderActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

        @Override
        public void onScuess(RequestResopnse<ResultItem> dataResopnse) {
            switch (dataResopnse.getWhat()) {
                case getAppGoodsShopcart:
                    // A flag of "1" marks success. Any other value shows the server's msg text as
                    // a toast.
                    if (dataResopnse.getResults().getString("flag").equals("1")) {
                        List<ResultItem> list = dataResopnse.getResults().getItems("data");
                        if (dataResopnse.getResults().getItems("data") != null) {
                            if (list != null) {
                                // New rows are appended to the ones already held. In the shown
                                // flow, getData runs only once, from initData.
                                resultItemList.addAll(list);
                                mAdapter = new MListViewAdapter();
                                mListView.setAdapter(mAdapter);
                            }
                        }
                    } else {
                        showToast(dataResopnse.getResults().getString("msg"));
                    }
                    break;
                case deleteAppGoodsShopcart:
                    if (dataResopnse.getResults().getString("flag").equals("1")) {
                        // Only a checked row has counted toward amt and has a Goods in list. An
                        // unchecked row is just removed.
                        if(delItems.get(0).getBooleanValue("isCheck")){
                            // 行的数量在goodsNum里，行不在屏幕上也能读到
                            int num = delItems.get(0).getIntValue("goodsNum");
                            double price = delItems.get(0).getDoubleValue("sprice");
                            // Example: goodsNum 3 and sprice 12.5 take 37.5 off the total.
                            amt = amt - num * price;
                            // At least one integer digit and one decimal, and the cents kept. For
                            // example, 0.5 gives "0.5", and 37.25 gives "37.25".
                            DecimalFormat df = new DecimalFormat("########0.0#");
                            // A negative total shows the shopcart3 text in place of a price.
                            if (amt < 0) {
                                shopcartDetail3.setText(getResources().getString(R.string.shopcart3));
                            } else {
                                shopcartDetail3.setText(getResources().getString(R.string.common16) + df.format(amt));
                            }
                            // Only the Goods of this row leaves the settle list, not those of the
                            // same goods in another property.
                            Iterator<Goods> it = list.iterator();
                            while(it.hasNext()){
                                Goods goods = it.next();
                                if(isSameRow(goods, delItems.get(0))){
                                    it.remove();
                                }
                            }
                        }
                        // Removes by object rather than by position. The queued item is the same
                        // object taken from resultItemList, so the right row goes even if
                        // positions have shifted since the swipe.
                        resultItemList.remove(delItems.get(0));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showToast(dataResopnse.getResults().getString("msg"));
                    }
                    break;
            }

        }

        @Override
        public void onError(RequestResopnse<ResultItem> dataResopnse) {

        }

        @Override
        public void onComplete(RequestResopnse<ResultItem> dataResopnse) {
            // 删除请求已有答复（成功或失败），它的行出队
            if (dataResopnse.getWhat() == deleteAppGoodsShopcart) {
                delItems.remove(0);
            }
        }
    };

    /**
     * 同一商品的不同规格是购物车里的不同行，结算项按商品和规格对应到行
     */
    private boolean isSameRow(Goods goods, ResultItem resultItem) {
        String propertyId = resultItem.getString("propertyId");
        return goods.getGoodsId() == resultItem.getIntValue("goodsId") && (propertyId == null || propertyId.equals("")
                ? goods.getPropertyId() == null : propertyId.equals(goods.getPropertyId()));
    }

    /**
     * 适配器
     */
    private class MListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return resultItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcart_detail, null);
                holder.itemShopcartDetail0 = (ImageButton) convertView.findViewById(R.id.itemShopcartDetail0);
                holder.itemShopcartDetail1 = (ImageView) convertView.findViewById(R.id.itemShopcartDetail1);
                holder.itemShopcartDetail2 = (TextView) convertView.findViewById(R.id.itemShopcartDetail2);
                holder.itemShopcartDetail3 = (TextView) convertView.findViewById(R.id.itemShopcartDetail3);
                holder.itemShopcartDetail4 = (TextView) convertView.findViewById(R.id.itemShopcartDetail4);
                holder.itemShopcartDetail5 = (TextView) convertView.findViewById(R.id.itemShopcartDetail5);
                holder.itemShopcartDetail6 = (ImageButton) convertView.findViewById(R.id.itemShopcartDetail6);
                holder.itemShopcartDetail7 = (TextView) convertView.findViewById(R.id.itemShopcartDetail7);
                holder.itemShopcartDetail8 = (ImageButton) convertView.findViewById(R.id.itemShopcartDetail8);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This is the quantity text of the view being bound. The check, plus and minus
            // handlers read the current count from it.
            final TextView tv = holder.itemShopcartDetail7;
            holder.itemShopcartDetail0.setOnClickListener(new View.OnClickListener() {// 选中/未选中

                @Override
                public void onClick(View v) {
                    // The row is looked up when the tap happens, using the position captured at
                    // bind time.
                    ResultItem resultItem = resultItemList.get(position);
                    boolean isCheck = resultItem.getBooleanValue("isCheck");
                    double price = resultItem.getDoubleValue("sprice");
                    // The quantity comes from the on-screen text, which plus and minus keep
                    // equal to goodsNum.
                    int num = Integer.valueOf(tv.getText().toString().trim());
                    if (isCheck) {
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.un_opt));
                        resultItem.addValue("isCheck", false);
                        // Example: 2 × 9.9 takes 19.8 off the total.
                        amt = amt - num * price;
                        // Goes through the Iterator so that removing entries during the walk is
                        // allowed.
                        Iterator<Goods> it = list.iterator();
                        while(it.hasNext()){
                            Goods goods = it.next();
                            if(isSameRow(goods, resultItem)){
                                it.remove();
                            }
                        }
                    } else {
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.opt));
                        resultItem.addValue("isCheck", true);
                        amt = amt + num * price;
                        // Builds the settle entry from the row's fields. photo, propertyId and
                        // propertyName are set only when non-empty, which isSameRow relies on for
                        // propertyId.
                        Goods goods = new Goods();
                        goods.setGoodsId(resultItem.getIntValue("goodsId"));
                        goods.setBusinessId(resultItem.getIntValue("businessId"));
                        goods.setName(resultItem.getString("goodsName"));
                        goods.setNum(num);
                        if (resultItem.getString("photo") != null && !resultItem.getString("photo").equals("")) {
                            goods.setPhoto(resultItem.getString("photo"));
                        }
                        goods.setSprice(resultItem.getDoubleValue("sprice"));
                        if (resultItem.getString("propertyId") != null && !resultItem.getString("propertyId").equals("")) {
                            goods.setPropertyId(resultItem.getString("propertyId"));
                        }
                        if (resultItem.getString("propertyName") != null && !resultItem.getString("propertyName").equals("")) {
                            goods.setPropertyName(resultItem.getString("propertyName"));
                        }
                        goods.setLogistWay(resultItem.getIntValue("logistWay"));
                        goods.setLogistAmt(resultItem.getIntValue("logistAmt"));
                        list.add(goods);
                    }
                    // Reformats and redisplays the total after either branch.
                    DecimalFormat df = new DecimalFormat("########0.0#");
                    if (amt < 0) {
                        shopcartDetail3.setText(getResources().getString(R.string.shopcart3));
                    } else {
                        shopcartDetail3.setText(getResources().getString(R.string.common16) + df.format(amt));
                    }
                }
            });
            ResultItem resultItem = resultItemList.get(position);
            // 复用的行也按本行的isCheck显示选中状态
            holder.itemShopcartDetail0.setBackgroundDrawable(getResources().getDrawable(
                    resultItem.getBooleanValue("isCheck") ? R.drawable.opt : R.drawable.un_opt));
            // 将dp转化为px
            int mar = (int) getResources().getDimension(R.dimen.common_margin);
            int left = (int) getResources().getDimension(R.dimen.left_margin);
            // Image is one third of the screen wide, with height three quarters of that. Example:
            // on a 1080-pixel-wide screen, 1080 / 3 = 360, then 360 × 3 / 4 = 270.
            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(width / 3, width / 3 * 3 / 4);
            parm.setMargins(mar, left, mar, left);
            holder.itemShopcartDetail1.setLayoutParams(parm);
            if (resultItem.getString("photo") != null && !resultItem.getString("photo").equals("")) {
                ViewUtils.showImage(holder.itemShopcartDetail1, resultItem.getString("photo"));
            } else {
                holder.itemShopcartDetail1.setImageResource(R.drawable.common37);
            }
            // A name longer than 8 characters is cut to its first 8, followed by the common43
            // text.
            if (resultItem.getString("goodsName").length() > 8) {
                holder.itemShopcartDetail2.setText(resultItem.getString("goodsName").substring(0, 8) + getResources().getString(R.string.common43));
            } else {
                holder.itemShopcartDetail2.setText(resultItem.getString("goodsName"));
            }
            // The property line is visible only when a property name exists.
            if (resultItem.getString("propertyName") != null && !resultItem.getString("propertyName").equals("")) {
                holder.itemShopcartDetail3.setVisibility(View.VISIBLE);
                holder.itemShopcartDetail3.setText(resultItem.getString("propertyName"));
            } else {
                holder.itemShopcartDetail3.setVisibility(View.GONE);
            }
            holder.itemShopcartDetail4.setOnClickListener(new View.OnClickListener() {// 前往查看

                @Override
                public void onClick(View view) {
                    ResultItem resultItem = resultItemList.get(position);
                    // A signed-in user opens the goods detail for this row's goodsId. Anyone else
                    // is sent to the login screen.
                    if (UserInfoHelper.getUserInfo().isLogin()) {
                        Intent intent = new Intent();
                        intent.putExtra("goodsId", resultItem.getIntValue("goodsId"));
                        intent.setClass(ShopcartGoodsActivity.this, GoodsDetailActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(ShopcartGoodsActivity.this, LoginActivity.class));
                    }
                }
            });
            // The unit price is joined as the raw double, so 12.5 shows as "12.5" and 12 as
            // "12.0". It does not use the total's DecimalFormat.
            holder.itemShopcartDetail5.setText(getResources().getString(R.string.common16) + resultItem.getDoubleValue("sprice"));
            holder.itemShopcartDetail6.setOnClickListener(new View.OnClickListener() {// 减

                @Override
                public void onClick(View v) {
                    ResultItem resultItem = resultItemList.get(position);
                    int num = Integer.valueOf(tv.getText().toString().trim());

                    // The count never goes below 1. A tap at 1 changes nothing, not even the total
                    // text.
                    if (num - 1 > 0) {
                        num = num - 1;
                        tv.setText(String.valueOf(num));
                        // Writes the new count back to the row, so a rebind or a later delete
                        // reply sees it.
                        resultItem.addValue("goodsNum", num);
                        boolean isCheck = resultItem.getBooleanValue("isCheck");
                        double price = resultItem.getDoubleValue("sprice");
                        if (isCheck) {
                            // One tap changes a checked row's total by exactly one unit price. An
                            // unchecked row changes only its count.
                            amt = amt - price;
                            // Keeps the matching settle entry's count equal to the row's.
                            for (int i = 0; i < list.size(); i++) {
                                Goods goods = list.get(i);
                                if (isSameRow(goods, resultItem)) {
                                    goods.setNum(num);
                                }
                            }
                        }
                        DecimalFormat df = new DecimalFormat("########0.0#");
                        if (amt < 0) {
                            shopcartDetail3.setText(getResources().getString(R.string.shopcart3));
                        } else {
                            shopcartDetail3.setText(getResources().getString(R.string.common16) + df.format(amt));
                        }
                    }
                }
            });
            // Each bind shows this row's goodsNum, which minus and plus keep up to date.
            holder.itemShopcartDetail7.setText(String.valueOf(resultItem.getIntValue("goodsNum")));
            holder.itemShopcartDetail8.setOnClickListener(new View.OnClickListener() {// 加

                @Override
                public void onClick(View v) {
                    ResultItem resultItem = resultItemList.get(position);
                    int num = Integer.valueOf(tv.getText().toString().trim());
                    // No upper limit is checked on the count.
                    num = num + 1;
                    tv.setText(String.valueOf(num));
                    resultItem.addValue("goodsNum", num);
                    boolean isCheck = resultItem.getBooleanValue("isCheck");
                    double price = resultItem.getDoubleValue("sprice");
                    if (isCheck) {
                        // Example: sprice 12.5 raises a total of 25 to 37.5.
                        amt = amt + price;
                        for (int i = 0; i < list.size(); i++) {
                            Goods goods = list.get(i);
                            if (isSameRow(goods, resultItem)) {
                                goods.setNum(num);
                            }
                        }
                    }
                    DecimalFormat df = new DecimalFormat("########0.0#");
                    if (amt < 0) {
                        shopcartDetail3.setText(getResources().getString(R.string.shopcart3));
                    } else {
                        shopcartDetail3.setText(getResources().getString(R.string.common16) + df.format(amt));
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the nine views of one row layout, so a reused row skips the findViewById lookups.
         */
        class ViewHolder {
            ImageButton itemShopcartDetail0;
            ImageView itemShopcartDetail1;
            TextView itemShopcartDetail2;
            TextView itemShopcartDetail3;
            TextView itemShopcartDetail4;
            TextView itemShopcartDetail5;
            ImageButton itemShopcartDetail6;
            TextView itemShopcartDetail7;
            ImageButton itemShopcartDetail8;

        }

    }

}
