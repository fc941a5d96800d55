// Stand-in for the Umeng social SDK (helper of the stand-in, no SDK counterpart): the error given to
// listeners, since no platform (QQ, WeChat, Weibo) is available in this build.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

final class PlatformUnavailable extends Exception {

	PlatformUnavailable(SHARE_MEDIA platform) {
		super("平台不可用：" + platform);
	}
}
