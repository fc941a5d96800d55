// Stand-in for the Umeng social SDK's WBShareCallBackActivity: the screen Weibo returns to after a
// share. No Weibo is available, so there is never a result to take; it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
