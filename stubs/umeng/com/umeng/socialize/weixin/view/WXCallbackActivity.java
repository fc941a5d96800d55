// Stand-in for the Umeng social SDK's WXCallbackActivity: the screen WeChat returns to after a share
// or sign-in. No WeChat is available, so there is never a result to take; it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
