/*
 * Shows a map with a marker at a destination read from the launching Intent and keeps the user's
 * own position on it. onCreate builds the view, then initData places the marker, centers on it and
 * starts a location client. The listener feeds each location update to the map and, on the first
 * one only, recenters halfway between the user and the destination. The isFirstLoc flag is shared
 * between the activity and the listener. Lifecycle calls are forwarded to the MapView so it
 * pauses, resumes and is released along with the screen.
 */
package com.zalnetor.wldm.activity.park;

import android.os.Bundle;
import android.view.View;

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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;

/**
 * 导航：地图上标出目的地，并显示我的位置
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener {
	// 地图相关
	private LocationClient mlocClient;// 百度定位客户端
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private LatLng endLatLng;// 目的地
	/**
	 * Cleared by the first non-null location update, so the map recenters only once; later updates
	 * only move the location dot.
	 */
	private boolean isFirstLoc = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 地图SDK须在setContentView加载MapView之前初始化
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_navigation);
		ActivityManagers.getInstance().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.navigation1);// 地图
	}

	private void initData() {
		// xpoint为经度，ypoint为纬度
		endLatLng = new LatLng(getIntent().getDoubleExtra("ypoint", 0),
				getIntent().getDoubleExtra("xpoint", 0));
		// A missing xpoint or ypoint extra defaults to 0, which puts the marker at latitude 0,
		// longitude 0.
		mBaiduMap = mMapView.getMap();
		// 设置普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Needed for setMyLocationData in the listener to draw the location dot.
		mBaiduMap.setMyLocationEnabled(true);
		// 标记目的地，并移到地图中心
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.stay9);
		mBaiduMap.addOverlay(new MarkerOptions().position(endLatLng).icon(bitmap));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(endLatLng));

		// 定位初始化
		mlocClient = new LocationClient(this);
		mlocClient.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll results use the map's coordinate system, so the dot and the destination marker
		// line up.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for an update every 1000 ms, so the listener runs about once a second while the
		// client is started.
		option.setScanSpan(1000);
		mlocClient.setLocOption(option);
		mlocClient.start();
	}

	@Override
	protected void onDestroy() {
		// 定位客户端随界面一起停下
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
	 * 定位监听-我的位置
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Updates can arrive with no data or after the view is gone; both are skipped without
			// touching the map.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				// 第一次定位后，地图中心移到我的位置与目的地之间，两处都能看到
				LatLng center = new LatLng((location.getLatitude() + endLatLng.latitude) / 2,
						(location.getLongitude() + endLatLng.longitude) / 2);
				// The center is a plain average, e.g. me at (30.0, 120.0) and the destination at
				// (30.2, 120.4) give (30.1, 120.2).
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(center);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only navigation0 closes the screen; any other id is ignored.
		switch (v.getId()) {
		case R.id.navigation0:
			finish();
			break;
		default:
			break;
		}
	}
}
