/*
 * Shows a Baidu map centred on the user's location at zoom 14 with the location layer on, and
 * places a marker for a driving school. The school's coordinates and name come from the launching
 * Intent. The marker icon is an inflated layout holding the school name, rendered to a bitmap. All
 * setup runs in onCreate while the base class hooks stay empty, and the MapView receives the
 * activity's onPause, onResume and onDestroy calls. locate recentres the map on the user.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class GetMapActivity extends BaseActivity {
	TitleView comment_title;
	MapView mMapView;
	BaiduMap mBaiduMap;
	private float lat, lng;
	private String dsName;
	private String tfName;

	private int flag;
	BitmapDescriptor bdGround = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_geo);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_search);
		comment_title = (TitleView) findViewById(R.id.comment_title);
		comment_title.setTitle("地图搜索");
		comment_title.showBack(this);
		flag = getIntent().getIntExtra("flag", 0);
		// Coordinates are read as floats with a default of 0, so a missing extra puts the marker
		// at 0,0.
		lat = getIntent().getFloatExtra("lat", 0);
		lng = getIntent().getFloatExtra("lng", 0);
		dsName = getIntent().getStringExtra("dsName");
		tfName = getIntent().getStringExtra("tfName");
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();

		// 设置当前地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		// 定位图层显示方式
		mBaiduMap.setMyLocationEnabled(true);
		BitmapDescriptor currentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_geo);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, currentMarker));
		// The camera follows the user's location, not the school, so the school marker may start
		// off screen.
		LatLng ll = MainApplication.getInstance().getUserLocation();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);

		// 驾校的位置
		LatLng point = new LatLng(lat, lng);
		// 驾校的marker
		Bitmap bt = GetMarkerBitmap(dsName);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bt);
		OverlayOptions overlayOptions = new MarkerOptions().position(point)
				.icon(bitmap).zIndex(5);
		mBaiduMap.addOverlay(overlayOptions);
	}

	@Override
	protected void loadViewLayout() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		mMapView = null;
		bdGround.recycle();
		super.onDestroy();
	}

	/**
	 * marker
	 */
	private Bitmap GetMarkerBitmap(String dsName) {
		View view;
		// The view is inflated without a parent because it is never shown; it exists only to be
		// turned into the marker's bitmap.
		view = LayoutInflater.from(this).inflate(R.layout.view_map_info, null,
				false);
		TextView tvSchollName = (TextView) view
				.findViewById(R.id.tv_driving_school_name);
		tvSchollName.setText(dsName);
		return Utils.getViewBitmap(view);
	}

	/**
	 * The public signature with a View parameter matches Android's layout onClick attribute form.
	 * The location is read again so the map follows any update made since onCreate.
	 */
	public void locate(View view) {
		LatLng ll = MainApplication.getInstance().getUserLocation();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

}
