/*
 * Stand-in for the Baidu Map SDK's BaiduMap: the state of one MapView - its centre, the overlays
 * added to it, the user's location data and the marker click listener. The stand-in MapView draws
 * that state; there are no tiles. A tap on a marker is BaiduMap.performMarkerClick, which hands the
 * marker to the listener as the SDK does when a marker is touched.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private LatLng center;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mapView.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		center = update.target;
		mapView.invalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		mapView.invalidate();
		return overlay;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** The overlays added so far, in the order they were added. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	/** A tap on the marker: hands it to the marker click listener, if one is set. */
	public boolean performMarkerClick(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}

	LatLng getCenter() {
		return center;
	}

	MyLocationData getShownLocation() {
		return myLocationEnabled ? myLocationData : null;
	}
}
