// Stand-in for the Umeng social SDK's ShareAction: a share being put together (board platforms,
// target URL, text, image, listeners). No platform is available, so open() (for the board's first
// platform) and share() (for the chosen platform) report onError, posted on the main looper, once to
// each distinct listener.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private UMShareListener[] listenerList = new UMShareListener[0];
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private String targetUrl;
	private String text;
	private UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		displayList = platforms;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		listenerList = listeners;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		callback = listener;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		targetUrl = url;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		media = image;
		return this;
	}

	/** The share board: its first platform is the one tried. */
	public void open() {
		reportError(displayList.length > 0 ? displayList[0] : platform);
	}

	public void share() {
		reportError(platform);
	}

	private void reportError(final SHARE_MEDIA target) {
		final List<UMShareListener> targets = new ArrayList<UMShareListener>();
		List<UMShareListener> all = new ArrayList<UMShareListener>(Arrays.asList(listenerList));
		all.add(callback);
		for (UMShareListener l : all) {
			if (l != null && !containsSame(targets, l)) {
				targets.add(l);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (UMShareListener l : targets) {
					l.onError(target, new PlatformUnavailable(target));
				}
			}
		});
	}

	private static boolean containsSame(List<UMShareListener> list, UMShareListener l) {
		for (UMShareListener x : list) {
			if (x == l) {
				return true;
			}
		}
		return false;
	}
}
