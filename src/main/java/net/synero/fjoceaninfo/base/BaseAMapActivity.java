/*
 * Base activity for screens that hold a 2D AMap map view. onCreate calls initViews, where a
 * subclass is expected to set mapView, and only then stores the saved state. initMap must
 * therefore be called after onCreate has returned. Calling it from inside initViews would pass the
 * still-unset savedState to mapView.onCreate. initMap creates the map, makes this activity the
 * marker-click, info-window and map-click handler, and calls the onMapReady hook. Pause, resume
 * and destroy are passed to mapView only when it is set.
 */
package net.synero.fjoceaninfo.base;

import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.zhy.http.okhttp.OkHttpUtils;

public abstract class BaseAMapActivity extends BaseActivity implements
        AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener {
    /**
     * 默认缩放级别
     */
    public static int defaultZoom = 10;

    /**
     * 地图相关成员
     */
    protected AMap aMap;
    protected MapView mapView;
    protected UiSettings uiSettings;
    protected Marker selectedMarker;

    private Bundle savedState;

    /**
     * Wraps the raw coordinates in a LatLng and hands off to animateToLatLng with the same zoom.
     */
    protected void moveCamera(double lat, double lng, float zoom) {
        LatLng aLatLng = new LatLng(lat, lng);
        animateToLatLng(aLatLng, zoom);
    }

    /**
     * Issues two separate animations, a pan to the target and then a zoom, one straight after the
     * other rather than as one combined camera update.
     */
    protected void animateToLatLng(LatLng aLatLng, float zoom) {
        // 移动地图到新位置
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(aLatLng);
        aMap.animateCamera(cameraUpdate);
        // 调整地图缩放级别
        CameraUpdate cameraZoom = CameraUpdateFactory.zoomTo(zoom);
        aMap.animateCamera(cameraZoom);
    }

    public abstract void initViews();

    /**
     * Does nothing when mapView is still null. Subclasses must assign it before calling this
     * method.
     */
    protected void initMap(){
        if (mapView != null) {
            mapView.onCreate(savedState);
            aMap = mapView.getMap();

            // 注册点击事件
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMapClickListener(this);

            uiSettings = aMap.getUiSettings();
            uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);
            // Runs only after the listeners and zoom-control position are set, so an override can
            // rely on aMap and uiSettings being non-null.
            onMapReady();
        }
    }

    public void onMapReady() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns on OkHttpUtils debug logging under the tag "TAG" before the base onCreate runs.
        OkHttpUtils.getInstance().debug("TAG", true);
        super.onCreate(savedInstanceState);
        initViews();

        // Stored after initViews so that initMap, called later, can pass the bundle to
        // mapView.onCreate.
        savedState = savedInstanceState;
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Hides the info window of the last marker clicked. Before any marker click, nothing
        // happens.
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        selectedMarker = marker;
        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs after the marker is recorded.
        return false;
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

}
