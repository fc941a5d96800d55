// Stand-in for the WeChat SDK's WXAPIFactory: makes an IWXAPI. It only keeps the references, since it
// runs in Activity field initializers before the Activity has a context.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}
}
