// Stand-in for the Baidu location SDK's LocationClientOption: the settings of a LocationClient.
// The stand-in device has no radios to tune, so the settings are only kept.
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Holds only Hight_Accuracy, unlike the SDK's enum, which also has Battery_Saving and
	 * Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	private LocationMode locationMode;
	private String coorType;
	private int scanSpan;
	private boolean isNeedAddress;
	private boolean openGps;
	private boolean locationNotify;
	private boolean isNeedLocationDescribe;
	private boolean isNeedLocationPoiList;
	private boolean ignoreKillProcess;
	private boolean ignoreCacheException;
	private boolean enableSimulateGps;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setLocationNotify(boolean notify) {
		locationNotify = notify;
	}

	public void setIsNeedLocationDescribe(boolean need) {
		isNeedLocationDescribe = need;
	}

	public void setIsNeedLocationPoiList(boolean need) {
		isNeedLocationPoiList = need;
	}

	public void setIgnoreKillProcess(boolean ignore) {
		ignoreKillProcess = ignore;
	}

	public void SetIgnoreCacheException(boolean ignore) {
		ignoreCacheException = ignore;
	}

	public void setEnableSimulateGps(boolean enable) {
		enableSimulateGps = enable;
	}
}
