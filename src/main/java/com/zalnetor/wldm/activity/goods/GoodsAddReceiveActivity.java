/*
 * Collects a delivery contact and address (name, mobile, phone, province, city, area, street,
 * postcode) and sends it to the server as either a new record or an update. initData reads the
 * "flag" extra: 1 means edit, and the form is prefilled from intent extras including the record id
 * and region codes. The province, city and area fields open PlaceActivity, and each returned
 * choice stores its code and clears the fields below it. On submit, isConform copies the trimmed
 * text into the shared fields and stops at the first bad field; then one of two requests goes out
 * and the callback closes the screen when the server answers with flag "1".
 */
package com.zalnetor.wldm.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.activity.PlaceActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.CommonUtils;
import com.zalnetor.wldm.common.util.UserInfoHelper;

/**
 * 添加收货地址
 *
 */
public class GoodsAddReceiveActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Title view; in edit mode initData replaces its text with the goods29 string.
     */
    private TextView goodsAddReceive10;
    /**
     * The eight inputs map, as isConform shows, to 1 name, 2 mobile, 3 phone, 4 province, 5 city,
     * 6 area, 7 street address and 8 postcode.
     */
    private EditText goodsAddReceive1;
    private EditText goodsAddReceive2;
    private EditText goodsAddReceive3;
    private EditText goodsAddReceive4;
    private EditText goodsAddReceive5;
    private EditText goodsAddReceive6;
    private EditText goodsAddReceive7;
    private EditText goodsAddReceive8;

    /**
     * Request ids passed as the "what" of HttpRequestHelper.getDatas and switched on in callBack,
     * so each reply is matched to the request that caused it.
     */
    private final int addAppGoodsReceive = 1;
    private final int updateAppGoodsReceive = 2;
    /**
     * 1 puts the screen in edit mode; any other value, including the default 0 when the extra is
     * absent, means add.
     */
    private int flag;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell which region
     * level the picker returned.
     */
    private final int provinceResult = 3;
    private final int cityResult = 4;
    private final int areaResult = 5;
    /**
     * Text values are filled from the intent in edit mode and overwritten by isConform on every
     * submit, so the request always carries what the form shows.
     */
    private String name;
    private String phone;
    private String tel;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String address;
    private String post;
    /**
     * Stays 0 in add mode and is sent only by the update request; isDefault is likewise taken from
     * the intent in edit mode and sent unchanged.
     */
    private int id = 0;
    private int isDefault = 0;
    /**
     * Region codes are set only from the intent or from picker results, never from typed text, and
     * only the codes, not the names, go to the server.
     */
    private String provinceCode;
    private String cityCode;
    private String areaCode;

    /**
     * 数据回调
     */
    private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
        @Override
        public void onScuess(RequestResopnse<ResultItem> requestResopnse) {

            // Both request types are handled alike: flag "1" closes the screen, anything else
            // shows the server's msg text and leaves the form open for another try.
            switch (requestResopnse.getWhat()) {
                case addAppGoodsReceive:
                    if (requestResopnse.getResults().getString("flag")
                            .equals("1")) {
                        finish();
                    } else {
                        showToast(requestResopnse.getResults().getString("msg"));
                    }

                    break;
                case updateAppGoodsReceive:
                    if (requestResopnse.getResults().getString("flag")
                            .equals("1")) {
                        finish();
                    } else {
                        showToast(requestResopnse.getResults().getString("msg"));
                    }
                    break;

                default:
                    break;
            }
        }

        // Network failures and completion do nothing here, so on an error no message appears and
        // the form stays as it was.
        @Override
        public void onError(RequestResopnse<ResultItem> requestResopnse) {

        }

        @Override
        public void onComplete(RequestResopnse<ResultItem> resultItemResopnse) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_addreceive);
        // Registers this screen with ActivityManagers; initView must run before initData because
        // initData writes into the views it looks up.
        ActivityManagers.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {

        goodsAddReceive10 = (TextView) findViewById(R.id.goodsAddReceive10);
        goodsAddReceive1 = (EditText) this
                .findViewById(R.id.goodsAddReceive1);
        goodsAddReceive2 = (EditText) this
                .findViewById(R.id.goodsAddReceive2);
        goodsAddReceive3 = (EditText) this
                .findViewById(R.id.goodsAddReceive3);
        goodsAddReceive4 = (EditText) this
                .findViewById(R.id.goodsAddReceive4);
        goodsAddReceive5 = (EditText) this
                .findViewById(R.id.goodsAddReceive5);
        goodsAddReceive6 = (EditText) this
                .findViewById(R.id.goodsAddReceive6);
        goodsAddReceive7 = (EditText) this
                .findViewById(R.id.goodsAddReceive7);
        goodsAddReceive8 = (EditText) this
                .findViewById(R.id.goodsAddReceive8);
    }

    private void initData() {
        Intent intent = this.getIntent();
        flag = intent.getIntExtra("flag", 0);
        // Only edit mode prefills the form; in add mode every field starts empty and id stays 0.
        if (flag == 1) {
            goodsAddReceive10.setText(getResources().getString(R.string.goods29));
            id = intent.getIntExtra("id", 0);
            name = intent.getStringExtra("name");
            provinceCode = intent.getStringExtra("provinceCode");
            provinceName = intent.getStringExtra("provinceName");
            cityCode = intent.getStringExtra("cityCode");
            cityName = intent.getStringExtra("cityName");
            areaCode = intent.getStringExtra("areaCode");
            areaName = intent.getStringExtra("areaName");
            address = intent.getStringExtra("address");
            post = intent.getStringExtra("post");
            phone = intent.getStringExtra("phone");
            tel = intent.getStringExtra("tel");
            isDefault = intent.getIntExtra("isDefault", 0);
            goodsAddReceive1.setText(name);
            goodsAddReceive2.setText(phone);
            // The phone number is optional and may be missing from the intent, so it is set only
            // when present.
            if (tel != null) {
                goodsAddReceive3.setText(tel);
            }
            if (provinceName != null) {
                // Names longer than 4 characters are shown as their first 2 characters plus the
                // common43 string; a 6-character name becomes 2 characters plus that suffix, while
                // a name of 4 or fewer is shown whole.
                if (provinceName.length() > 4) {
                    goodsAddReceive4.setText(provinceName.substring(0, 2)
                            + getResources().getString(R.string.common43));
                } else {
                    goodsAddReceive4.setText(provinceName);
                }
            }
            if (cityName != null) {
                if (cityName.length() > 4) {
                    goodsAddReceive5.setText(cityName.substring(0, 2)
                            + getResources().getString(R.string.common43));
                } else {
                    goodsAddReceive5.setText(cityName);
                }
            }
            if (areaName != null) {
                if (areaName.length() > 4) {
                    goodsAddReceive6.setText(areaName.substring(0, 2)
                            + getResources().getString(R.string.common43));
                } else {
                    goodsAddReceive6.setText(areaName);
                }
            }
            goodsAddReceive7.setText(address);
            goodsAddReceive8.setText(post);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh intent is built for every click but is used only by the three picker cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.goodsAddReceive0:
                finish();
                break;
            case R.id.goodsAddReceive4:
                // The province list is requested with the fixed parent code "000000".
                intent.putExtra("pcode", "000000");
                intent.setClass(GoodsAddReceiveActivity.this, PlaceActivity.class);
                startActivityForResult(intent, provinceResult);
                break;
            case R.id.goodsAddReceive5:
                // The city picker opens only once the province field has text, and it passes
                // provinceCode so the list holds that province's children; the area picker below
                // follows the same rule with cityCode.
                if (goodsAddReceive4.getText() != null
                        && !goodsAddReceive4.getText().toString().equals("")) {
                    intent.putExtra("pcode", provinceCode);
                    intent.setClass(GoodsAddReceiveActivity.this, PlaceActivity.class);
                    startActivityForResult(intent, cityResult);
                }
                break;
            case R.id.goodsAddReceive6:
                if (goodsAddReceive5.getText() != null
                        && !goodsAddReceive5.getText().toString().equals("")) {
                    intent.putExtra("pcode", cityCode);
                    intent.setClass(GoodsAddReceiveActivity.this, PlaceActivity.class);
                    startActivityForResult(intent, areaResult);
                }
                break;
            // Submit: nothing is sent unless every required field passes isConform.
            case R.id.goodsAddReceive9:
                if (isConform()) {
                    // Edit mode sends the update with the record id; add mode sends no id. Both
                    // read the user id and token from UserInfoHelper at the moment of the click.
                    if (flag == 1) {
                        HttpRequestHelper.getDatas(updateAppGoodsReceive,
                                HttpRequestParamHelper
                                        .updateAppGoodsReceive(
                                                UserInfoHelper.getUserInfo()
                                                        .getUserId(),
                                                UserInfoHelper.getUserInfo()
                                                        .getToken(), id, name,
                                                provinceCode, cityCode,
                                                areaCode, address, post,
                                                phone, tel, isDefault), callBack);
                    } else {
                        HttpRequestHelper.getDatas(addAppGoodsReceive,
                                HttpRequestParamHelper
                                        .addAppGoodsReceive(
                                                UserInfoHelper.getUserInfo()
                                                        .getUserId(),
                                                UserInfoHelper.getUserInfo()
                                                        .getToken(), name,
                                                provinceCode, cityCode,
                                                areaCode, address, post,
                                                phone, tel, isDefault), callBack);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 验证收货地址信息
     *
     * @return 是否验证成功
     */
    private boolean isConform() {
        // Checks run in order name, mobile, province, city, area, street, postcode; the first
        // empty or invalid field gets focus, an error and its text cleared, and later fields are
        // not checked. The phone field is never checked.
        boolean result = false;
        name = goodsAddReceive1.getText().toString().trim();
        phone = goodsAddReceive2.getText().toString().trim();
        tel = goodsAddReceive3.getText().toString().trim();
        // Region fields hold the possibly shortened display names; they are only checked for being
        // non-empty, since the request uses the stored codes.
        provinceName = goodsAddReceive4.getText().toString().trim();
        cityName = goodsAddReceive5.getText().toString().trim();
        areaName = goodsAddReceive6.getText().toString().trim();
        address = goodsAddReceive7.getText().toString().trim();
        post = goodsAddReceive8.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            goodsAddReceive1.requestFocus();
            goodsAddReceive1.setError(getInvilidateErrorText(R.string.goods20));
            goodsAddReceive1.setText("");
        } else if (TextUtils.isEmpty(phone)) {
            goodsAddReceive2.requestFocus();
            goodsAddReceive2.setError(getInvilidateErrorText(R.string.goods22));
            goodsAddReceive2.setText("");
        } else if (!CommonUtils.isMobileNO(phone)) {
            goodsAddReceive2.requestFocus();
            goodsAddReceive2.setError(getInvilidateErrorText(R.string.goods23));
            goodsAddReceive2.setText("");
        } else if (TextUtils.isEmpty(provinceName)) {
            goodsAddReceive4.requestFocus();
            goodsAddReceive4.setError(getInvilidateErrorText(R.string.goods24));
            goodsAddReceive4.setText("");
        } else if (TextUtils.isEmpty(cityName)) {
            goodsAddReceive5.requestFocus();
            goodsAddReceive5.setError(getInvilidateErrorText(R.string.goods25));
            goodsAddReceive5.setText("");
        } else if (TextUtils.isEmpty(areaName)) {
            goodsAddReceive6.requestFocus();
            goodsAddReceive6.setError(getInvilidateErrorText(R.string.goods26));
            goodsAddReceive6.setText("");
        } else if (TextUtils.isEmpty(address)) {
            goodsAddReceive7.requestFocus();
            goodsAddReceive7.setError(getInvilidateErrorText(R.string.goods27));
            goodsAddReceive7.setText("");
        } else if (TextUtils.isEmpty(post)) {
            goodsAddReceive8.requestFocus();
            goodsAddReceive8.setError(getInvilidateErrorText(R.string.goods28));
            goodsAddReceive8.setText("");
        } else {
            // All fields passed; the shared fields now hold the trimmed values the request will
            // send.
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without RESULT_OK, which leaves the text and codes unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case provinceResult:
                    if (data.getStringExtra("placeName") != null) {
                        // The same 4-character shortening rule as in initData is applied to the
                        // picked name.
                        if (data.getStringExtra("placeName").length() > 4) {
                            goodsAddReceive4.setText(data.getStringExtra("placeName")
                                    .substring(0, 2)
                                    + getResources().getString(R.string.common43));
                        } else {
                            goodsAddReceive4.setText(data.getStringExtra("placeName"));
                        }
                    }
                    // A new province clears the city and area text; their codes are not reset, but
                    // the empty fields fail isConform until the user picks again, which sets fresh
                    // codes.
                    goodsAddReceive5.setText("");
                    goodsAddReceive6.setText("");
                    // The code is stored even when no name came back, so the shown text and the
                    // code can disagree in that case.
                    provinceCode = data.getStringExtra("code");
                    break;
                case cityResult:
                    if (data.getStringExtra("placeName") != null) {
                        if (data.getStringExtra("placeName").length() > 4) {
                            goodsAddReceive5.setText(data.getStringExtra("placeName")
                                    .substring(0, 2)
                                    + getResources().getString(R.string.common43));
                        } else {
                            goodsAddReceive5.setText(data.getStringExtra("placeName"));
                        }
                    }
                    // A new city clears only the area, since the province choice is still valid.
                    goodsAddReceive6.setText("");
                    cityCode = data.getStringExtra("code");
                    break;
                case areaResult:
                    if (data.getStringExtra("placeName") != null) {
                        if (data.getStringExtra("placeName").length() > 4) {
                            goodsAddReceive6.setText(data.getStringExtra("placeName")
                                    .substring(0, 2)
                                    + getResources().getString(R.string.common43));
                        } else {
                            goodsAddReceive6.setText(data.getStringExtra("placeName"));
                        }
                    }
                    // The area is the lowest level, so choosing it clears nothing and only records
                    // its code.
                    areaCode = data.getStringExtra("code");
                    break;
                default:
                    break;
            }
        }
    }
}
