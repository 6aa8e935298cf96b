/*
 * Stand-in for the Baidu Map SDK's Marker: an icon at a point, drawn by the stand-in MapView. A tap
 * on it reaches the map's OnMarkerClickListener through BaiduMap.performMarkerClick.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	final LatLng position;
	final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}
}
