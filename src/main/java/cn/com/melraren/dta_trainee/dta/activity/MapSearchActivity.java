/*
 * Shows driving schools on a Baidu map centred on the user's stored location. onCreate configures
 * the MapView, installs the marker click listener and sends a SEARCH_INDEX_SCHOOL request with the
 * user's latitude and longitude. onSuccess clears the map and adds one marker per school that has
 * coordinates. Each marker's icon is drawn from an inflated layout showing the school name, and
 * the school model is kept in the marker's extra bundle under "info". Tapping a marker reads that
 * model back and opens DivingDetailActivity. The title's right text opens the list view instead.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.DivingSchoolListModel;
import cn.com.melraren.dta_trainee.dta.model.DrivingSchoolModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;

public class MapSearchActivity extends BaseActivity implements TitleView.RightListener {

   private int flag;

   TitleView comment_title;

    BaiduMap mBaiduMap;
    MapView mMapView;
    BitmapDescriptor bdGround = BitmapDescriptorFactory.fromResource(R.drawable.ic_geo);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and views are set up here, so loadViewLayout and initView are left empty.
        setContentView(R.layout.activity_map_search);
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.setTitle("地图搜索");
        comment_title.showBack(this);
        comment_title.setRightText("列表", this);
        flag = getIntent().getIntExtra("flag", 0);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        // Starts at zoom 14. animateMapStatus below moves only the centre, so this zoom level
        // stays.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMyLocationEnabled(true);
        BitmapDescriptor currentMarker = BitmapDescriptorFactory.
                fromResource(R.drawable.ic_geo);//设置定位图标
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, currentMarker));


        //        按照经纬度确定地图位置
        LatLng ll = MainApplication.getInstance().getUserLocation();//传入获取的当前经纬度
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(ll);
        mBaiduMap.animateMapStatus(u);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The model is read from the extra bundle set in onSuccess, so only markers added
                // there carry "info".
                DrivingSchoolModel tempSchool = (DrivingSchoolModel) marker.getExtraInfo().get("info");
                // Rounds distance to one decimal place. For example, 3.46 becomes Math.round(34.6)
                // = 35, and 35 / 10f gives 3.5.
                tempSchool.distance = Math.round(tempSchool.distance * 10) / 10f;
                Intent intent = new Intent(MapSearchActivity.this, DivingDetailActivity.class);
                intent.putExtra("tfid", tempSchool.tfID);
                intent.putExtra("dsId", tempSchool.dsID);
                intent.putExtra("dsname", tempSchool.dsName);
                intent.putExtra("tfname", tempSchool.tfName);
                intent.putExtra("lat", tempSchool.lat);
                intent.putExtra("lng", tempSchool.lng);
                startActivity(intent);
                return true;
            }
        });
        RequestCallBack callback = new RequestCallBack<>(this, "SEARCH_INDEX_SCHOOL", DivingSchoolListModel.class);
        HashMap<String, Object> requestArgs = new HashMap<>();
        requestArgs.put("userLat", ll.latitude);
        requestArgs.put("userLng", ll.longitude);
        // The search is sent with empty text and empty city, type 0, pageCount 0 and pageIndex 1,
        // so only the user's coordinates narrow the results.
        requestArgs.put("searchContent", "");
        requestArgs.put("city", "");
        requestArgs.put("type", 0);
        requestArgs.put("pageCount", 0);
        requestArgs.put("pageIndex", 1);
        MainClient.postData(this, requestArgs, callback, 2);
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
        // The MapView is paused and resumed together with the activity.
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

        // mMapView is set to null after its own onDestroy, so nothing later in this activity can
        // use a destroyed map view.
        mMapView.onDestroy();
        mMapView = null;
        bdGround.recycle();
        super.onDestroy();
    }

    private Bitmap GetMarkerBitmap(DrivingSchoolModel model) {


        // The view is inflated with no parent, and Utils.getViewBitmap turns it into the marker
        // image, so each school gets its own bitmap.
        View view = LayoutInflater.from(this).inflate(R.layout.view_map_info, null, false);
        TextView tvSchollName = (TextView) view.findViewById(R.id.tv_driving_school_name);

        tvSchollName.setText(model.dsName);
        Log.e("uuuuu","uuuuu="+model.dsName);
        return Utils.getViewBitmap(view);
    }


    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        if (apicode.equals("SEARCH_INDEX_SCHOOL")) {
            // Removes the markers from any earlier response so repeated replies do not stack
            // overlays.
            mBaiduMap.clear();
            DivingSchoolListModel searchModel = (DivingSchoolListModel) response.model;
            for (DrivingSchoolModel model : searchModel) {
                // Skips a school when either coordinate is exactly 0. For example, lat 0 with lng
                // 116.4 gets no marker.
                if(model.lat != 0 && model.lng != 0) {
                    LatLng ll = new LatLng(model.lat, model.lng);
                    Bitmap bt = GetMarkerBitmap(model);
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bt);

// 构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions overlayOptions = new MarkerOptions()
                            .position(ll)
                            .icon(bitmap)
                            .zIndex(5);

                    //将marker添加到地图上
                    Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);

                    Bundle bundle = new Bundle();
                    // The model is put in the bundle as a Parcelable, which onMarkerClick later
                    // reads back by the same key.
                    bundle.putParcelable("info", model);
                    marker.setExtraInfo(bundle);
                }
            }
        }


    }

    /**
     * Re-centres on the stored user location without changing the zoom; the View parameter fits a
     * click-handler signature.
     */
    public void locate(View view) {
        //        按照经纬度确定地图位置
        LatLng ll = MainApplication.getInstance().getUserLocation();//传入获取的当前经纬度
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, DivingSchollListActivity.class);
        startActivity(intent);
    }
}
