/*
 * Base fragment for screens with a map view. It offers no map setup of its own. It builds the
 * layout through the abstract createView, lets initViews look up views, and passes destroy, pause
 * and resume to mapView whenever a subclass has set it.
 */
package net.synero.fjoceaninfo.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;

public abstract class BaseAMapFragment extends BaseFragment implements
        AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener {
    /**
     * 默认缩放级别
     */
    public static int defaultZoom = 10;

    protected MapView mapView;

    private Bundle savedState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is built before initViews so that subclasses can find their views in the
        // returned root.
        View v = createView(inflater, container, savedInstanceState);
        initViews();

        // Saved only after initViews, so initViews itself cannot see this bundle through the
        // field.
        savedState = savedInstanceState;
        return v;
    }

    public abstract View createView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState);

    public abstract void initViews();

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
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
