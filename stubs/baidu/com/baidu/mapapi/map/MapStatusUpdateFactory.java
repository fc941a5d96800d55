// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes the zoom and re-centre updates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(zoom, null);
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(null, target);
	}
}
