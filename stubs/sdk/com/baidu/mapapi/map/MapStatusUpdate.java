/*
 * Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of the map's state, here only a new
 * centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
