// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes BitmapDescriptors. fromResource
// only keeps the id, since it runs in Activity field initializers before any context exists.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap);
	}
}
