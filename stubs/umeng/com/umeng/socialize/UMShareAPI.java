// Stand-in for the Umeng social SDK's UMShareAPI: sign-in through a platform. No platform is
// available, so authorizing and fetching the user info report onError, posted on the main looper;
// deleting an authorization has nothing to delete.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;

	private UMShareAPI() {
	}

	public static UMShareAPI get(Context context) {
		return new UMShareAPI();
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		reportError(platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		reportError(platform, ACTION_GET_PROFILE, listener);
	}

	/** Nothing was ever authorized, so there is nothing to delete and nothing to report. */
	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
	}

	/** No platform screen is ever started, so no result belongs to this API. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static void reportError(final SHARE_MEDIA platform, final int action,
			final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, action, new PlatformUnavailable(platform));
			}
		});
	}
}
