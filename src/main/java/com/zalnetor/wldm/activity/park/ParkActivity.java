/*
 * Shows a map centred on the user's first location fix, fetches nearby parking lots for that
 * point, puts one marker per lot on the map, and fills a detail panel for the selected lot.
 * onCreate sizes the map in initView, then initData starts the location client. The first fix
 * calls getAppPark. Every request reports to the shared callBack, which tells responses apart by
 * request code. A list response fills mItems and mMarkers with matching indexes, and a marker
 * click maps back to its index to call setData. setData sets parkId, praise and tread, which the
 * vote and comment actions later send.
 */
package com.zalnetor.wldm.activity.park;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.activity.comment.CommentActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.RoundImageView;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.ViewUtils;

import java.util.List;

public class ParkActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Screen width in pixels, read once in onCreate; it sizes the map and every thumbnail.
     */
    private int width;
    private TextView park3, park4, park5, park10, park12,park13,park14,park15;
    private LinearLayout park16,park17,park9;
    /**
     * Copied from the lot currently shown by setData and sent by the vote and comment requests; a
     * successful vote raises praise or tread locally. All stay 0 until a lot is shown.
     */
    private int praise,tread,parkId;
    /**
     * Parallel to mMarkers: the marker at index i belongs to the item at index i. A successful
     * list response replaces both.
     */
    private List<ResultItem> mItems;
    private Marker[] mMarkers;
    /**
     * Request codes passed to getDatas and read back through getWhat, so the single callBack can
     * tell which request answered.
     */
    private static final int getAppPark = 1;
    private static final int updateAppParkPraise = 2;
    private static final int updateAppParkTread = 3;

    // 地图相关
    private LocationClient mlocClient;// 百度定位客户端
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Lets only the first fix recentre the map and fetch lots; later fixes just move the location
     * dot.
     */
    private boolean isFirstLoc = true;
    private LatLng firstLatLng;
    public static float[] EARTH_WEIGHT = { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialised before setContentView inflates the layout that holds
        // the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_park);
        mContext = this;
        width = getWindowManager().getDefaultDisplay().getWidth();// 获得屏幕分辨宽度
        ActivityManagers.getInstance().addActivity(this);
        // initView must run first, because initData reads mMapView.
        initView();
        initData();
    }

    private void initView(){
        park3 = (TextView) findViewById(R.id.park3);// 停车场名称
        park4 = (TextView) findViewById(R.id.park4);// 点赞
        park5 = (TextView) findViewById(R.id.park5);// 踩
        park10 = (TextView) findViewById(R.id.park10);// 停车场地址
        park12 = (TextView) findViewById(R.id.park12);// 联系方式
        park13 = (TextView) findViewById(R.id.park13);// 预估费用
        park14 = (TextView) findViewById(R.id.park14);// 车位数量
        park15 = (TextView) findViewById(R.id.park15);// 营业时间
        park16 = (LinearLayout) findViewById(R.id.park16);// 图片区域
        park17 = (LinearLayout) findViewById(R.id.park17);// 车友评论头像
        park9 = (LinearLayout) findViewById(R.id.park9);// 路线

        // 地图相关初始化
            mMapView = (MapView) findViewById(R.id.park2);// 地图
            // The map is 3/4 as tall as it is wide, e.g. 1080 px wide gives 1080 x 810.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                    width * 3 / 4);
            mMapView.setLayoutParams(lp);
    }

    private void initData(){
        // 地图相关初始化
            mBaiduMap = mMapView.getMap();
            // 设置普通地图
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            // Enables the my-location layer so that setMyLocationData in the listener draws the
            // user's position.
            mBaiduMap.setMyLocationEnabled(true);

            // 定位初始化
            mlocClient = new LocationClient(this);
            mlocClient.registerLocationListener(new MyLocationListener());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            // bd09ll gives Baidu latitude/longitude, which the map uses directly without
            // conversion.
            option.setCoorType("bd09ll"); // 设置坐标类型
            // Requests a fix every 1000 ms, so the listener is called repeatedly, not once.
            option.setScanSpan(1000);
            mlocClient.setLocOption(option);
            mBaiduMap.setOnMarkerClickListener(listener);
            mlocClient.start();
    }

    @Override
    protected void onDestroy() {
        // Lifecycle calls are forwarded so the map pauses, resumes and releases its resources
        // along with the activity; the location client stops with it.
        mlocClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * @explain 周边停车场
     */
    private void getAppPark() {
        // firstLatLng is set by the listener just before this call; the parameters take longitude
        // first, then latitude.
        HttpRequestHelper.getDatas(getAppPark, HttpRequestParamHelper.getAppPark(firstLatLng.longitude, firstLatLng.latitude), callBack);
    }
    /**
     * @explain 点赞
     */
    private void updateAppParkPraise(){
        // Sends the lot's current praise count with the user id and token.
        HttpRequestHelper.getDatas(updateAppParkPraise, HttpRequestParamHelper.updateAppParkPraise(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), parkId,praise), callBack);
    }
    /**
     * @explain 踩
     */
    private void updateAppParkTread(){
        HttpRequestHelper.getDatas(updateAppParkTread, HttpRequestParamHelper.updateAppParkTread(UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), parkId,tread), callBack);
    }


    /**
     * 定位监听-我的位置
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null)
                return;
            // Accuracy comes from the fix radius; the direction is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix centres the map on the user and loads nearby lots; later fixes
            // skip this block.
            if (isFirstLoc==true) {
                    isFirstLoc = false;
                    firstLatLng = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(firstLatLng);
                    mBaiduMap.animateMapStatus(u);
                    getAppPark();
                }
        }

    }

    /**
     * 停车场数据设置
     */
    private void setData(final int position) {
        // position must be a valid index into mItems; the callers pass 0 or a matched marker
        // index.
        ResultItem result=mItems.get(position);
        park12.setText(result.getString("phone"));// 联系电话
        park3.setText(result.getString("name"));// 停车场名称
        park5.setText(getResources().getString(R.string.common0)
                + result.getIntValue("tread"));// 踩
        // The raw count is kept apart from the label text so that a successful vote can increment
        // it.
        tread = result.getIntValue("tread");
        park4.setText(getResources().getString(R.string.common0)
                + result.getIntValue("praise"));// 赞
        praise = result.getIntValue("praise");
        park10.setText(result.getString("address"));// 停车场地址

        park13.setText(getResources().getString(R.string.common0)
                + result.getDoubleValue("price"));// 预估费用
        park14.setText(getResources().getString(R.string.park12)
                + result.getIntValue("num"));// 车位总数
        park15.setText(getResources().getString(R.string.common23)
                + result.getString("workDay") + getResources().getString(R.string.repast23)
                + result.getString("workTime") + getResources().getString(R.string.repast24));// 营业时间
        // This id is what the praise, tread and comment actions send.
        parkId =result.getIntValue("parkId");
        
        List<ResultItem> photos = result.getItems("photos");
        // Clearing first makes switching lots replace the thumbnails instead of appending to them.
        park16.removeAllViews();
        if (photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                // Each photo is a fifth of the screen wide with a 4:3 shape; at 1080 px that is
                // 216 x 162.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        width / 5, width / 5 * 3 / 4);
                int margin = (int) getResources().getDimension(
                        R.dimen.common_margin);
                lp.setMargins(0, margin, margin, margin);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(lp);
                ViewUtils.showImage(imageView,
                        photos.get(i).getString("photo"));
                park16.addView(imageView);
            }
        }
        List<ResultItem> pheads = result.getItems("pheads");
        park17.removeAllViews();
        if (pheads.size() > 0) {
            for (int i = 0; i < pheads.size(); i++) {
                RoundImageView roundImageView = new RoundImageView(mContext);
                // Avatars are a seventh of the screen wide; at 1080 px that is 154 x 115 after
                // integer division.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        width / 7, width / 7 * 3 / 4);
                int margin = (int) getResources().getDimension(
                        R.dimen.common_margin);
                // The right margin is half the usual one, so the avatars sit closer together than
                // the photos.
                lp.setMargins(0, margin, margin / 2, margin);
                roundImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                roundImageView.setLayoutParams(lp);
                ViewUtils.showImage(roundImageView,
                        pheads.get(i).getString("phead"));
                park17.addView(roundImageView);
            }
        }
        // The listener is replaced on every setData and captures this lot's item, so navigation
        // always targets the lot now shown.
        park9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ParkActivity.this, NavigationActivity.class);
                intent.putExtra("xpoint", result.getDoubleValue("xpoint"));
                intent.putExtra("ypoint", result.getDoubleValue("ypoint"));
                startActivity(intent);
            }
        });
    }

    /**
     * @explain 标记停车场位置
     */
    private void addMark(double x, double y, int i) {
        // 定义Marker坐标点
        LatLng point = new LatLng(y, x);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.stay9);
        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(point).icon(
                bitmap);
        // 在地图上添加Marker，并显示
        mMarkers[i] = (Marker) mBaiduMap.addOverlay(option);
    }

    // 点击地图标记
    BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
        // 地图Marker覆盖物点击事件监听函数
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Markers are compared by reference; the index of the matching marker selects the item
            // to show.
            for (int i = 0; i < mItems.size(); i++) {
                if(marker==mMarkers[i]){
                    setData(i);
                }
            }
            // Returning false does not mark the click as consumed, so the map's default marker
            // handling still runs.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.park0:
            finish();
            break;
        case R.id.park4://点赞
            updateAppParkPraise();
            break;
        case R.id.park5://踩
            updateAppParkTread();
            break;
        case R.id.park11:
            // Dials whatever setData last put in the phone field; ACTION_DIAL only opens the
            // dialler with the number filled in.
            String tel = park12.getText().toString().trim();
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + tel));
            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(phoneIntent);
            break;
        // park19, park20 and park17 all open the comment screen for the lot now shown.
        case R.id.park19://评论
            comment();
            break;
        case R.id.park20://评论
            comment();
            break;
        case R.id.park17://评论
            comment();
            break;
        default:
            break;
        }
    }
    /**
     * @explain 评论
     */
    private void comment() {
        Intent intent=new Intent();
        // The first entry of the messagePark array is parsed as an int; a non-numeric entry would
        // throw NumberFormatException.
        int messageTypeId=Integer.valueOf(getResources().getStringArray(R.array.messagePark)[0]);
        intent.putExtra("messageTypeId", messageTypeId);
        // parkId is the lot last shown, or 0 if no lot has been shown yet.
        intent.putExtra("id", parkId);
        intent.setClass(this, CommentActivity.class);
        startActivity(intent);
    }
    //请求返回数据
    RequestCallBack<ResultItem> callBack=new RequestCallBack<ResultItem>() {

        @Override
        public void onError(RequestResopnse<ResultItem> requestResopnse) {

        }

        @Override
        public void onComplete(RequestResopnse<ResultItem> requestResopnse) {

        }

        @Override
        public void onScuess(RequestResopnse<ResultItem> requestResopnse) {
            // getWhat returns the request code given to getDatas.
            switch (requestResopnse.getWhat()) {
            case getAppPark:
                // Only a flag of "1" is handled; any other flag leaves the map and panel
                // unchanged.
                if(requestResopnse.getResults().getString("flag").equals("1")){
                    mItems = requestResopnse.getResults().getItems("data");
                    // The array is sized to the list so that addMark can store each marker at its
                    // item's index; the first lot is then shown by default.
                    mMarkers = new Marker[mItems.size()];
                    if (mItems.size() > 0) {
                        setData(0);
                        ResultItem result;
                        for (int i = 0; i < mItems.size(); i++) {
                            result=mItems.get(i);
                            // xpoint is passed as x and ypoint as y; addMark builds LatLng(y, x),
                            // so ypoint is the latitude.
                            addMark(result.getDoubleValue("xpoint"),
                                    result.getDoubleValue("ypoint"), i);
                        }
                    }
                }
                break;
            case updateAppParkPraise:
                if(requestResopnse.getResults().getString("flag").equals("1")){
                    // Pre-increment keeps the label and the stored count in step: with praise 5,
                    // the label ends with 6 and the next vote sends 6.
                    park4.setText(getResources().getString(R.string.common0)
                            + (++praise));
                }
                break;
            case updateAppParkTread:
                if(requestResopnse.getResults().getString("flag").equals("1")){
                    // Same as praise: tread is raised by one before display, so later tread
                    // requests send the new count.
                    park5.setText(getResources().getString(R.string.common0)
                            + (++tread));
                }
                break;
            default:
                break;
            }
        }
    };
}
