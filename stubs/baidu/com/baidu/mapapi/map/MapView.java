// Stand-in for the Baidu map SDK's MapView: an empty view (nothing is drawn) that owns one BaiduMap
// and takes the controls and lifecycle calls the activities forward to it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();
	private boolean zoomControlsShown = true;
	private boolean scaleControlShown = true;
	private boolean resumed;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	/** The map is finished with its view: its overlays are dropped. */
	public void onDestroy() {
		resumed = false;
		map.clear();
	}
}
