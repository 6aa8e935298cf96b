/*
 * Shows the user's takeout cart as a swipeable list, keeps a running total of the rows the user
 * ticks, and hands the ticked dishes on to the order screen. On start it asks the server for the
 * cart once, filtered by the first value of two status arrays, and the reply fills resultItemList,
 * which backs the adapter. In each row, the tick, plus and minus buttons change amt and the Repast
 * list together and rewrite the total label. A swipe delete queues its row in delItems and sends a
 * request. The one shared callback tells replies apart by request code and, on success, takes the
 * row's share out of the total and drops the row from both lists.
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
import com.zalnetor.wldm.activity.repast.RepastDetailActivity;
import com.zalnetor.wldm.activity.user.LoginActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.entity.Repast;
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
 * 外卖购物车
 */
public class ShopcartRepastActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screen width in pixels, read once in onCreate; the delete button is a fifth of it and each
     * dish image a third of it.
     */
    private int width;
    private WindowManager wm;
    private TextView shopcartDetail1;
    /**
     * Label for the cart total; it shows the shopcart3 text instead of a number whenever amt drops
     * below zero.
     */
    private TextView shopcartDetail3;
    private SwipeMenuListView mListView;
    private MListViewAdapter mAdapter;
    private Context context;

    /**
     * Filters sent with the cart request; initData takes each from the first entry of its string
     * array, so those entries must parse as integers.
     */
    private int businessStatus;
    private int repastStatus;

    /**
     * Request codes passed to HttpRequestHelper and read back through getWhat, so the single
     * callback can tell a cart reply from a delete reply; the two values must stay distinct.
     */
    private final int getAppRepastShopcart = 1;

    private final int deleteAppRepastShopcart = 2;
    /**
     * Rows of the swipe deletes still waiting for their reply, oldest first. Requests run one
     * after another, so each delete reply belongs to the first row here.
     */
    private List<ResultItem> delItems = new ArrayList<ResultItem>();

    /**
     * Running sum of quantity times sprice over ticked rows; it starts at zero and changes only
     * through tick, plus, minus and delete, never by recounting the rows.
     */
    private double amt = 0;

    /**
     * Rows shown by the adapter in server order; list view positions and swipe click positions
     * index straight into it.
     */
    private List<ResultItem> resultItemList = new ArrayList<ResultItem>();

    /**
     * One Repast per ticked row, built when the row is ticked and removed when it is unticked or
     * deleted; the order button passes exactly this list on.
     */
    private List<Repast> list = new ArrayList<Repast>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcart_detail);
        ActivityManagers.getInstance().addActivity(this);

        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        context = ShopcartRepastActivity.this;

        // Views must exist before initData, because the reply to its request fills mListView.
        initView();
        initData();
    }

    private void initView() {
        shopcartDetail1 = (TextView) findViewById(R.id.shopcartDetail1);
        shopcartDetail1.setText(getResources().getString(R.string.shopcart1));

        shopcartDetail3 = (TextView) findViewById(R.id.shopcartDetail3);
        mListView = (SwipeMenuListView) findViewById(R.id.shopcartDetail2);
        // Every row gets a single swipe button, so index 0 in the click listener below is always
        // delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delItem = new SwipeMenuItem(context);
                delItem.setBackground(new ColorDrawable(getResources().getColor(R.color.common1)));
                delItem.setWidth(width / 5);
                delItem.setTitle(getResources().getString(R.string.goods7));
                delItem.setTitleSize(14);
                delItem.setTitleColor(getResources().getColor(R.color.common5));
                menu.addMenuItem(delItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The callback receives only the response, so the swiped row is queued
                        // here for the delete result to use.
                        delItems.add(resultItemList.get(position));
                        ResultItem resultItem = resultItemList.get(position);
                        // The server identifies the cart entry by the row's "id", not by its
                        // repastId; the reply comes back to callBack under code
                        // deleteAppRepastShopcart.
                        HttpRequestHelper.getDatas(deleteAppRepastShopcart, HttpRequestParamHelper.deleteAppRepastShopcart(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), resultItem.getIntValue("id")), callBack);
                        break;
                }
                return false;
            }
        });
    }

    private void initData() {
        String[] str = getResources().getStringArray(R.array.repastBusinessStatus);
        // Integer.valueOf throws if the first array entry is not a number, which would stop
        // onCreate.
        businessStatus = Integer.valueOf(str[0]);
        repastStatus = Integer.valueOf(getResources().getStringArray(R.array.repastStatus)[0]);
        getData();
    }

    private void getData() {
        // Sends the logged-in user's id and token with the two status filters; the reply arrives
        // in callBack under code getAppRepastShopcart.
        HttpRequestHelper.getDatas(getAppRepastShopcart, HttpRequestParamHelper.getAppRepastShopcart(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), businessStatus, repastStatus), callBack);
    }

    private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
        @Override
        public void onComplete(RequestResopnse<ResultItem> responses) {
            // 删除请求已有答复（成功或失败），它的行出队
            if (responses.getWhat() == deleteAppRepastShopcart) {
                delItems.remove(0);
            }
        }

        @Override
        public void onScuess(RequestResopnse<ResultItem> responses) {
            // Both request kinds share this handler, so the request code picks the branch.
            switch (responses.getWhat()) {
                case getAppRepastShopcart:
                    // Only a flag of "1" counts as success; any other flag shows the server's msg
                    // as a toast.
                    if (responses.getResults().getString("flag").equals("1")) {
                        if (responses.getResults().getItems("data") != null) {
                            List<ResultItem> list = responses.getResults().getItems("data");
                            if (list != null) {
                                // Rows are appended rather than replacing the list, and a fresh
                                // adapter is set each time; getData is called only from initData,
                                // so the list holds a single fetch.
                                resultItemList.addAll(list);
                                mAdapter = new MListViewAdapter();
                                mListView.setAdapter(mAdapter);
                            }
                        }
                    } else {
                        ShopcartRepastActivity.this.showToast(responses.getResults().getString("msg"));
                    }
                    break;
                case deleteAppRepastShopcart:
                    if (responses.getResults().getString("flag").equals("1")) {
                        // Only a ticked row has a share in amt and an entry in list, so an
                        // unticked row goes straight to removal.
                        if (delItems.get(0).getBooleanValue("isCheck")) {
                            // The quantity is read from "repastNum", which the plus and minus
                            // buttons keep, so the row need not be on screen.
                            int num = delItems.get(0).getIntValue("repastNum");
                            double price = delItems.get(0).getDoubleValue("sprice");
                            // Deleting a ticked row of 3 portions at 12.5 takes 37.5 off amt.
                            amt = amt - num * price;
                            // The total has at least one integer digit and one decimal, and keeps
                            // the cents: 25 shows as "25.0" and 0.06 as "0.06".
                            DecimalFormat df = new DecimalFormat("########0.0#");
                            if (amt < 0) {
                                shopcartDetail3.setText(getResources().getString(R.string.shopcart3));
                            } else {
                                shopcartDetail3.setText(getResources().getString(R.string.common16) + df.format(amt));
                            }
                            // Drops the deleted row's Repast by repastId so the order screen no
                            // longer receives it.
                            for (Iterator<Repast> iter = list.iterator(); iter.hasNext(); ) {
                                Repast repast = iter.next();
                                if (repast.getRepastId() == delItems.get(0).getIntValue("repastId")) {
                                    iter.remove();
                                }
                            }
                        }
                        // Removes the queued row object rather than a position, since other rows
                        // may have moved since the swipe.
                        resultItemList.remove(delItems.get(0));
                        // mAdapter is set by now: a delete needs a row to swipe, and rows appear
                        // only after the fetch has set the adapter.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ShopcartRepastActivity.this.showToast(responses.getResults().getString("msg"));
                    }
                    break;
            }
        }

        @Override
        public void onError(RequestResopnse<ResultItem> responses) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopcartDetail0:
                finish();
                break;
            case R.id.shopcartDetail4:
                // The order screen opens only when at least one row is ticked; list is an
                // ArrayList, so the Serializable cast holds.
                if (list.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("repast", (Serializable) list);
                    intent.setClass(ShopcartRepastActivity.this, ShopcartRepastOrderActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Adapter over resultItemList; each row's tick, minus and plus buttons edit that row's
     * ResultItem, amt and list directly.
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
            // Holder reuse: a recycled row keeps its views in its tag, so every listener and text
            // below is set again for the new position.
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

            // Quantity label of this row view; the tick, minus and plus listeners all read the
            // current quantity from its text.
            final TextView tv = holder.itemShopcartDetail7;
            // Toggles the tick. Unticking takes quantity times price off amt and removes the row's
            // Repast. Ticking adds the same amount and builds a Repast from the row's fields, so
            // ticking 2 portions at 8.5 adds 17.0.
            holder.itemShopcartDetail0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultItem resultItem = resultItemList.get(position);
                    boolean isCheck = resultItem.getBooleanValue("isCheck");
                    double price = resultItem.getDoubleValue("sprice");
                    // The label shows repastNum, so this matches the quantity that plus and minus
                    // have already counted into amt while the row was ticked.
                    int num = Integer.valueOf(tv.getText().toString().trim());
                    if (isCheck) {
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.un_opt));
                        resultItem.addValue("isCheck", false);
                        amt = amt - num * price;
                        for (Iterator<Repast> iter = list.iterator(); iter.hasNext(); ) {
                            Repast repast = iter.next();
                            if (repast.getRepastId() == resultItem.getIntValue("repastId")) {
                                iter.remove();
                            }
                        }
                    } else {
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.opt));
                        resultItem.addValue("isCheck", true);
                        amt = amt + num * price;
                        Repast repast = new Repast();
                        repast.setRepastId(resultItem.getIntValue("repastId"));
                        repast.setBusinessId(resultItem.getIntValue("businessId"));
                        repast.setName(resultItem.getString("repastName"));
                        repast.setNum(num);
                        // Photo, numId and numName are copied only when present and non-empty;
                        // otherwise the Repast keeps its defaults.
                        if (resultItem.getString("photo") != null && !resultItem.getString("photo").equals("")) {
                            repast.setPhoto(resultItem.getString("photo"));
                        }
                        repast.setSprice(resultItem.getDoubleValue("sprice"));
                        if (resultItem.getIntValue("numId") != 0) {
                            repast.setNumId(resultItem.getIntValue("numId"));
                        }
                        if (resultItem.getString("numName") != null && !resultItem.getString("numName").equals("")) {
                            repast.setNumName(resultItem.getString("numName"));
                        }
                        list.add(repast);
                    }
                    // Same format and negative-total rule as after a delete.
                    DecimalFormat df = new DecimalFormat("########0.0#");
                    if (amt < 0) {
                        shopcartDetail3.setText(getResources().getString(R.string.shopcart3));
                    } else {
                        shopcartDetail3.setText(getResources().getString(R.string.common16) + df.format(amt));
                    }
                }
            });

            ResultItem item = resultItemList.get(position);
            // 复用的行也按本行的isCheck显示选中状态
            holder.itemShopcartDetail0.setBackgroundDrawable(getResources().getDrawable(
                    item.getBooleanValue("isCheck") ? R.drawable.opt : R.drawable.un_opt));

            // 菜图
            int commonMargin = (int) getResources().getDimension(R.dimen.common_margin);
            int leftMargin = (int) getResources().getDimension(R.dimen.left_margin);

            // The image box is a third of the screen wide with a 4:3 ratio, so a 1080-pixel screen
            // gives 360 by 270.
            int iWidth = width / 3;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iWidth, iWidth * 3 / 4);
            lp.setMargins(commonMargin, leftMargin, commonMargin, leftMargin);
            holder.itemShopcartDetail1.setLayoutParams(lp);

            // A missing or empty photo shows the common37 placeholder instead.
            if (item.getString("photo") != null && !item.getString("photo").equals("")) {
                ViewUtils.showImage(holder.itemShopcartDetail1, item.getString("photo"));
            } else {
                holder.itemShopcartDetail1.setImageResource(R.drawable.common37);
            }

            // 菜名
            holder.itemShopcartDetail2.setText(item.getString("repastName"));
            holder.itemShopcartDetail3.setVisibility(View.VISIBLE);
            holder.itemShopcartDetail3.setText(item.getString("numName"));
            // Tapping the dish text opens its detail page for a logged-in user and the login page
            // otherwise.
            holder.itemShopcartDetail4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultItem resultItem = resultItemList.get(position);
                    if (UserInfoHelper.getUserInfo().isLogin()) {
                        Intent intent = new Intent();
                        intent.putExtra("repastId", resultItem.getIntValue("repastId"));
                        intent.setClass(ShopcartRepastActivity.this, RepastDetailActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ShopcartRepastActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            // 金额
            holder.itemShopcartDetail5.setText(getResources().getString(R.string.common16) + item.getDoubleValue("sprice"));
            // Minus lowers the quantity only while it stays above zero, so 1 is the floor: at 1
            // the click changes nothing. For a ticked row, amt loses one price and the matching
            // Repast's num follows.
            holder.itemShopcartDetail6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultItem resultItem = resultItemList.get(position);
                    // Reads the shown quantity rather than repastNum; the two agree because each
                    // change writes both.
                    int num = Integer.valueOf(tv.getText().toString().trim());
                    num = num - 1;
                    if (num > 0) {
                        tv.setText(String.valueOf(num));
                        resultItem.addValue("repastNum", num);
                        boolean isCheck = resultItem.getBooleanValue("isCheck");
                        double price = resultItem.getDoubleValue("sprice");
                        if (isCheck) {
                            amt = amt - price;
                            for (int i = 0; i < list.size(); i++) {
                                Repast repast = list.get(i);
                                if (repast.getRepastId() == resultItem.getIntValue("repastId")) {
                                    repast.setNum(num);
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
            // The quantity shown is the row's "repastNum", which minus and plus keep up to date.
            holder.itemShopcartDetail7.setText(String.valueOf(item.getIntValue("repastNum")));
            // Plus has no upper limit; otherwise it mirrors minus and adds one price to amt when
            // the row is ticked.
            holder.itemShopcartDetail8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultItem resultItem = resultItemList.get(position);
                    int num = Integer.valueOf(tv.getText().toString().trim());
                    num = num + 1;
                    tv.setText(String.valueOf(num));
                    resultItem.addValue("repastNum", num);
                    boolean isCheck = resultItem.getBooleanValue("isCheck");
                    double price = resultItem.getDoubleValue("sprice");
                    if (isCheck) {
                        amt = amt + price;
                        for (int i = 0; i < list.size(); i++) {
                            Repast repast = list.get(i);
                            if (repast.getRepastId() == resultItem.getIntValue("repastId")) {
                                repast.setNum(num);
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
         * Views of one row, kept in the row's tag so findViewById runs only when a row is first
         * inflated.
         */
        class ViewHolder {

            ImageButton itemShopcartDetail0; // 选择

            ImageView itemShopcartDetail1; // 菜图

            TextView itemShopcartDetail2; // 菜名

            TextView itemShopcartDetail3; // 份量

            TextView itemShopcartDetail4; // 菜详情

            TextView itemShopcartDetail5; // 金额

            ImageButton itemShopcartDetail6; // 减

            TextView itemShopcartDetail7; // 数量

            ImageButton itemShopcartDetail8; // 加
        }
    }
}
