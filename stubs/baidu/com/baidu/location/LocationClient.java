// Stand-in for the Baidu location SDK's LocationClient: the device's position source. start() and
// requestLocation() each post one fix to the listeners on the main looper, read from the system
// property "baidu.location" = "lat,lng,city[,address]"; with none (or an unreadable one) the fix has
// lat/lng 0 and no city, as when locating fails. After stop() no fix is delivered until start().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String PROPERTY = "baidu.location";

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean stopped;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		stopped = false;
		postFix();
	}

	public void stop() {
		stopped = true;
	}

	public void requestLocation() {
		postFix();
	}

	private void postFix() {
		final BDLocation location = readFix();
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (stopped) {
					return;
				}
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation readFix() {
		String value = System.getProperty(PROPERTY);
		if (value != null) {
			String[] parts = value.split(",", 4);
			if (parts.length >= 3) {
				try {
					double lat = Double.parseDouble(parts[0].trim());
					double lng = Double.parseDouble(parts[1].trim());
					String city = emptyToNull(parts[2]);
					String addr = parts.length == 4 ? emptyToNull(parts[3]) : null;
					return new BDLocation(lat, lng, city, addr);
				} catch (NumberFormatException e) {
					// an unreadable setting is a failed fix, below
				}
			}
		}
		return new BDLocation(0, 0, null, null);
	}

	private static String emptyToNull(String s) {
		s = s.trim();
		return s.isEmpty() ? null : s;
	}
}
