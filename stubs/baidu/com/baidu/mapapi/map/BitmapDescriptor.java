// Stand-in for the Baidu map SDK's BitmapDescriptor: an image for the map, either a drawable
// resource id (kept as is, never loaded) or a Bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final int resourceId;
	private Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	/** Frees the bitmap, if this descriptor holds one. */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
