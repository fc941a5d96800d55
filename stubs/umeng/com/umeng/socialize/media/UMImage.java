// Stand-in for the Umeng social SDK's UMImage: an image to share, given as a drawable resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int resourceId;

	public UMImage(Context context, int resourceId) {
		this.resourceId = resourceId;
	}
}
