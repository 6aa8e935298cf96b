/*
 * Stand-in for the Baidu Map SDK's MapView. The real view renders map tiles with native code; this
 * one is a plain View that draws its BaiduMap's state on a flat background: each marker's icon and
 * the user's location as a blue dot, placed by their offset from the map centre (about 1 km per
 * 90 px). Nothing is drawn until a centre is set.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private static final float PX_PER_DEGREE = 10000f;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint locationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		locationPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in has no render thread, so the lifecycle calls have nothing to pause or free. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LatLng center = map.getCenter();
		if (center == null) {
			return;
		}
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Marker) {
				Marker marker = (Marker) overlay;
				Drawable icon = getResources().getDrawable(marker.icon.resourceId);
				int x = x(center, marker.position.longitude);
				int y = y(center, marker.position.latitude);
				int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 32;
				int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 32;
				// The icon's bottom centre sits on the point, as a map pin does.
				icon.setBounds(x - w / 2, y - h, x + w / 2, y);
				icon.draw(canvas);
			}
		}
		MyLocationData location = map.getShownLocation();
		if (location != null) {
			canvas.drawCircle(x(center, location.longitude), y(center, location.latitude),
					6 * getResources().getDisplayMetrics().density, locationPaint);
		}
	}

	private int x(LatLng center, double longitude) {
		return getWidth() / 2 + (int) ((longitude - center.longitude) * PX_PER_DEGREE);
	}

	private int y(LatLng center, double latitude) {
		return getHeight() / 2 - (int) ((latitude - center.latitude) * PX_PER_DEGREE);
	}
}
