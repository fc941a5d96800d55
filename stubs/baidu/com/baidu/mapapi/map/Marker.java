// Stand-in for the Baidu map SDK's Marker: the overlay made from MarkerOptions, with the position,
// icon and z-index it was given and a Bundle of the app's own data.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final int zIndex;
	private Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
