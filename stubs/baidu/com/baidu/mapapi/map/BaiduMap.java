// Stand-in for the Baidu map SDK's BaiduMap: the map model behind a MapView. It keeps what it is
// given (overlays, marker click listener, zoom and centre, my-location settings); nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener onMarkerClickListener;
	private float zoom;
	private LatLng target;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	/** Without a renderer there is nothing to animate: the new status applies at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	private void apply(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			target = update.target;
		}
	}
}
