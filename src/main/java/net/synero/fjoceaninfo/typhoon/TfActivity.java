/*
 * Android map screen that fetches typhoon data as JSON arrays over HTTP and passes them to
 * TyphoonMapOverlay, which shares the path, list and city panel helpers created in initPanels.
 * Each typhoon can get a tab whose tag holds its JSON; selecting a tab moves the camera to its
 * last track point, shows the path and nearby cities and fills the info text. Four check boxes act
 * as mutually exclusive toggles for bottom panels. Event bus messages uncheck boxes, load a single
 * track, redraw everything or update the info text and tabs. The views and helpers from initWindow
 * must exist before any request callback or event arrives, because those use them.
 */
package net.synero.fjoceaninfo.typhoon;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseAMapActivity;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.typhoon.bottomdialoghelper.CjDialogHelper;
import net.synero.fjoceaninfo.typhoon.bottomdialoghelper.LbDialogHelper;
import net.synero.fjoceaninfo.typhoon.bottomdialoghelper.PathDialogHelper;
import net.synero.fjoceaninfo.typhoon.bottomdialoghelper.TlDialogHelper;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class TfActivity extends BaseAMapActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageButton ljxxButton = null;
    private TextView ljxxText = null;
    private CheckBox lbCheckBox = null;
    private CheckBox ljCheckBox = null;
    private CheckBox cjCheckBox = null;
    private CheckBox tlCheckBox = null;
    private TabLayout tabLayout = null;
    /**
     * Only the path, list and city helpers are also handed to the overlay, so the overlay and this
     * activity drive the same panel instances.
     */
    private TlDialogHelper tlDialogHelper = null;
    private PathDialogHelper ljDialogHelper = null;
    private LbDialogHelper lbDialogHelper = null;
    private CjDialogHelper cjDialogHelper = null;
    private TyphoonMapOverlay tyOverlayHelper = null;

    private void moveToDefaultCenter() {
        moveCamera( 21.727104, 123.898071, TyphoonMapOverlay.defaultZoom);
    }

    /**
     * Returns "" for a null or empty object. Name, time and position are always written; lng and
     * lat default to 0. Numeric fields use -1 as "absent" and are then left out, so a real value
     * of -1 is hidden too. For example {"name":"A","lng":120.5,"lat":22.1,"pressure":980} yields
     * the name, time and position lines plus "中心气压:980(百帕)", with no speed, power or radius lines.
     */
    public static String buildInfoText(JSONObject ty) {
        String re = "";
        if(ty != null && ty.length() != 0) {
            String name = ty.optString("name");
            String tf_ybt = ty.optString("TF_YBT");
            double lng = ty.optDouble("lng", 0);
            double lat = ty.optDouble("lat", 0);
            String time = ty.optString("time", "");
            // Swaps the ISO-style date/time separator for a space so the text fits the yyyy-MM-dd
            // HH:mm:ss pattern; the converted form drops the seconds.
            time = time.replace("T", " ");
            time = DateUtils.convertDate(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
            int pressure = ty.optInt("pressure", -1);
            int speed = ty.optInt("speed", -1);
            int move_speed = ty.optInt("move_speed", -1);
            String move_dir = ty.optString("move_dir", "");
            int power = ty.optInt("power", -1);
            int radius7 = ty.optInt("radius7", -1);
            int radius10 = ty.optInt("radius10", -1);
            int radius12 = ty.optInt("radius12", -1);
            StringBuffer buffer = new StringBuffer();
            buffer.append("台风名:").append(name).append("\n");
            // A JSON null read through optString comes back as the text "null", so that text
            // counts as missing as well.
            if(!TextUtils.isEmpty(tf_ybt) && !"null".equals(tf_ybt)) {
                buffer.append("预报台:").append(tf_ybt).append("\n");
            }
            buffer.append("时间:").append(time).append("\n");
            buffer.append("位置:").append("东经").append(lng).append("  北纬").append(lat);
            if(pressure != -1) {
                buffer.append("\n").append("中心气压:").append(pressure).append("(百帕)");
            }
            if(speed != -1) {
                buffer.append("\n").append("中心风速:").append(speed).append("(米/秒)");
            }
            if(power != -1) {
                buffer.append("\n").append("中心风力:").append(power).append("级");
            }
            if(move_speed != -1) {
                buffer.append("\n").append("移动速度:").append(move_speed).append("(公里/小时)");
            }
            if(!TextUtils.isEmpty(move_dir) && !"null".equals(move_dir)) {
                buffer.append("\n").append("移动方向:").append(move_dir);
            }
            if(radius7 != -1) {
                buffer.append("\n").append("7级风圈半径:").append(radius7).append("(公里)");
            }
            if(radius10 != -1) {
                buffer.append("\n").append("10级风圈半径:").append(radius10).append("(公里)");
            }
            if(radius12 != -1) {
                buffer.append("\n").append("12级风圈半径:").append(radius12).append("(公里)");
            }
            re =  buffer.toString();
        }
        return re;
    }

    /**
     * Relies on all four boxes being set by initPanels. Each box that actually changes to
     * unchecked fires onCheckedChanged(false) and hides its own panel.
     */
    private void uncheckOthers(int id) {
        CheckBox checkBoxs[] = { lbCheckBox, ljCheckBox, cjCheckBox , tlCheckBox};
        for(int i=0;i<checkBoxs.length;i++) {
            // Skips the box that was just checked; unchecking it here would undo the user's
            // choice.
            if(id == checkBoxs[i].getId()){continue;}
            checkBoxs[i].setChecked(false);
        }
    }

    /**
     * A null info adds the "no cyclone" tab and stops. Any other object, even an empty one, adds a
     * tab titled name(tfbh), for example "A(1)", tagged with that object.
     */
    private void showTfInfo(JSONObject info) {
        if(info == null) {
            addTab("当前无热带气旋", null); return;
        }
        // a single tab without data is the "no cyclone" placeholder
        if(tabLayout.getTabCount() == 1 && tabLayout.getTabAt( 0 ).getTag() == null) {
            // Without this, the placeholder would stay beside the first real typhoon tab. Tabs
            // from addMessageTab also have no tag, so a lone message tab is cleared the same way.
            clearTabs();
        }
        if(info != null) {
            addTab( info.optString("name", "") +"(" +info.optString("tfbh", "")+")", info);
        }
        // Re-arms the layout listener so the newly added tab is selected once laid out, which runs
        // onTabSelected for it.
        initTabs();
    }

    private void setLjxxText(String info) {
        ljxxText.setText(info);
    }

    /**
     * tabLayout is set up first, then the boxes and their listeners. The overlay is built last
     * because it takes aMap and three of the helpers, so those must already exist.
     */
    private void initPanels() {
        initTabs();
        ljxxButton = (ImageButton)findViewById(R.id.ibljxx);
        ljxxButton.setOnClickListener(this);
        ljxxText = (TextView)findViewById(R.id.tvLjxx);
        lbCheckBox = (CheckBox)findViewById(R.id.chb_lb);
        lbCheckBox.setOnCheckedChangeListener(this);
        ljCheckBox = (CheckBox)findViewById(R.id.chb_lj);
        ljCheckBox.setOnCheckedChangeListener(this);
        cjCheckBox = (CheckBox)findViewById(R.id.chb_cj);
        cjCheckBox.setOnCheckedChangeListener(this);
        tlCheckBox = (CheckBox)findViewById(R.id.chb_tl);
        tlCheckBox.setOnCheckedChangeListener(this);

        tlDialogHelper = new TlDialogHelper(this);
        ljDialogHelper = new PathDialogHelper(this, null);
        lbDialogHelper = new LbDialogHelper(this);
        cjDialogHelper = new CjDialogHelper(this);
        tyOverlayHelper = new TyphoonMapOverlay(this, aMap, ljDialogHelper, lbDialogHelper, cjDialogHelper);
    }

    /**
     * Called again from addTab and showTfInfo, so each call resets the selection listener and adds
     * another one-shot layout listener.
     */
    private void initTabs() {
        tabLayout = (TabLayout)findViewById(R.id.tabTf);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        // once laid out, select the last tab
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With no tabs the listener stays registered and tries again on a later layout
                // pass.
                if(tabLayout.getTabCount() <= 0) { return;}
                // Selecting the last tab fires onTabSelected; then the listener removes itself so
                // later layouts don't override the user's choice.
                tabLayout.getTabAt(tabLayout.getTabCount() -1).select();
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Tabs whose tag is null or empty, such as message tabs, are ignored.
     */
    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            JSONObject ty = (JSONObject)tab.getTag();
            if(ty == null || ty.length() <= 0) {
                return;
            }
            JSONArray ljs = ty.optJSONArray("points");
            if(ljs == null || ljs.length() <= 0) {return;}
            // The last element of "points" is treated as the current position; camera, city list,
            // path and info text all use it.
            JSONObject lj = ljs.optJSONObject(ljs.length()-1);
            String id = lj.optString("name", "");
            // Missing coordinates fall back to -99.
            double lng = lj.optDouble("lng", -99);
            double lat = lj.optDouble("lat", -99);
            lng = TyphoonMapOverlay.normalizeLongitude(lng);
            moveCamera(lat, lng, TyphoonMapOverlay.defaultZoom);
            cjDialogHelper.showCities(new LatLng(lat, lng), id);
            ljDialogHelper.showPath(ljs, id);
            setLjxxText(TfActivity.buildInfoText(lj));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Each tap flips the panel between VISIBLE and GONE and switches the button icon to match.
     */
    private void toggleLjxxPanel() {
        if(ljxxText.getVisibility() != View.VISIBLE) {
            ljxxText.setVisibility(View.VISIBLE);
            ljxxButton.setImageResource(R.mipmap.tflj_gbs_up);
        } else {
            ljxxText.setVisibility(View.GONE);
            ljxxButton.setImageResource(R.mipmap.tflj_ljxx);
        }
    }

    private void clearTabs() { tabLayout.removeAllTabs(); }


    @Override
    public void initExtras(Bundle extras) {
        EventMessage.register( this );
    }

    /**
     * Tab text comes from the id argument and the tag from data; a null data gives a tab that
     * onTabSelected ignores.
     */
    public void addTab(String id, JSONObject data) {
        TabLayout.Tab tab = tabLayout.newTab().setText( id );
        tab.setTag(data);
        tabLayout.addTab( tab );
        // With three or more tabs the bar scrolls; one or two tabs share the width in fixed mode.
        if(tabLayout.getTabCount() > 2) {
            tabLayout.setTabMode( TabLayout.MODE_SCROLLABLE );
        } else {
            tabLayout.setTabMode( TabLayout.MODE_FIXED );
        }
        initTabs();
    }

    /**
     * Substitutes the code into the URL template. The waiting dialog is cancelled in both
     * callbacks. Unlike loadCurrentTyphoons, existing tabs are not cleared, so the track is added
     * to what is shown.
     */
    public void loadTrackByCode(String tfbh) {
        final WaittingDialog dlg = new WaittingDialog( this );
        dlg.show();
        String uri = "https://typhoon-data.example/data/complex/@tfbh@.json";
        uri = uri.replace( "@tfbh@", tfbh );
        OkHttpUtils.get()
                .tag( this )
                .url( uri )
                .build()
                .execute( new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        e.printStackTrace();
                        dlg.cancel();
                        showToast("请求数据错误！");
                    }

                    @Override
                    public void onResponse(String response) {
                        dlg.cancel();
                        JSONArray tfs = null;
                        try {
                            tfs = new JSONArray( response );
                        }catch(Exception e) {
                            e.printStackTrace();
                            addMessageTab("当前无热带气旋");
                            return;
                        }

                        if(tfs == null || tfs .length() == 0) {
                            addMessageTab("当前无热带气旋");
                            return;
                        }
                        tyOverlayHelper.showTyphoons(tfs);
                    }
                });
    }

    /**
     * Adds a tab with a null tag, so selecting it does nothing, and it does not change the tab
     * mode or re-run initTabs.
     */
    public void addMessageTab(String message) {
        TabLayout.Tab tab = tabLayout.newTab();
        tabLayout.addTab( tab.setText( message ) );
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The cast assumes each marker carries a JSONObject; a marker with no object gives an
        // empty text through buildInfoText.
        View view = View.inflate(this, R.layout.overlay_popup, null);
        TextView tvInfo = (TextView)view.findViewById(R.id.map_bubbleTitle);
        tvInfo.setText(TfActivity.buildInfoText((JSONObject)marker.getObject()));
        return view;
    }

    @Override
    public void initWindow() {
        // The layout is set before any findViewById, mapView before initMap, and the map before
        // initPanels hands aMap to the overlay helper.
        setContentView(R.layout.tf);
        mapView = (MapView)findViewById(R.id.tfljmap);
        initMap();
        uiSettings.setZoomControlsEnabled(false);
        initPanels();
    }

    @Override
    public void initData() {
        setTopTitle("台风路径");
    }

    @Override
    public void initViews() {
        uiSettings.setZoomPosition( AMapOptions.ZOOM_POSITION_RIGHT_BUTTOM );
        // The request started here calls back into tabLayout and tyOverlayHelper, which initWindow
        // has to have created.
        moveToDefaultCenter();
        loadCurrentTyphoons();
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        if(isChecked) {
            uncheckOthers(id);
        }
        switch (id) {
            case R.id.chb_lb:
                lbDialogHelper.setShowing( isChecked );
                break;
            case R.id.chb_lj:
                ljDialogHelper.setShowing( isChecked );
                break;
            case R.id.chb_cj:
                cjDialogHelper.setShowing( isChecked );
                break;
            case R.id.chb_tl:
                tlDialogHelper.setShowing( isChecked );
                break;
            default:break;
        }
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ){
            case R.id.ibljxx:
                toggleLjxxPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters from the event bus so events stop reaching this activity, and stops the
     * overlay's rotation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventMessage.unregister(this);
        tyOverlayHelper.stopRotating();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        String key = message.getKey();
        if(key.equals("MSG_TFLJ_TL_CANCEL")) {    tlCheckBox.setChecked( false);}
        else if(key.equals("MSG_TFLJ_LJ_CANCEL")) {ljCheckBox.setChecked( false );}
        else if(key.equals("MSG_TFLJ_LB_CANCEL")) {lbCheckBox.setChecked( false );}
        else if(key.equals("MSG_TFLJ_LB_DRAWTF")) {
            // A missing TFBH becomes "", which requests a URL with an empty code.
            loadTrackByCode(message.getOrDefault("TFBH", "").toString());
        }
        else if(key.equals("MSG_TFLJ_CJ_CANCEL")) {cjCheckBox.setChecked( false );}
        else if(key.equals("MSG_TFLJ_LB_REDRAWTF")) {
            // Clears tabs and the info text before redrawAll, so any redrawn typhoons start from
            // an empty tab bar.
            clearTabs();
            setLjxxText("");
            tyOverlayHelper.redrawAll();
        }
        else if(key.equals("MSG_TFLJ_UPDATELJXX")) {
            // The empty-object default makes buildInfoText return "" and gives showTfInfo a
            // non-null object.
            JSONObject ty = (JSONObject)message.getOrDefault("TF_LJXX", new JSONObject());
            setLjxxText(TfActivity.buildInfoText( ty ));
            showTfInfo( ty );
        }
    }

    /**
     * A parsed response clears the tabs before handing the array to the overlay, so a reload
     * replaces earlier tabs. A parse failure adds a message tab without clearing.
     */
    public void loadCurrentTyphoons() {
        final WaittingDialog dlg = new WaittingDialog( this );
        dlg.show();
        String uri = "https://typhoon-data.example/data/complex/currMerger.json";
        OkHttpUtils.get()
                .tag( this )
                .url( uri )
                .build()
                .execute( new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        e.printStackTrace();
                        dlg.cancel();
                        showToast("请求数据错误！");
                    }

                    @Override
                    public void onResponse(String response) {
                        dlg.cancel();
                        JSONArray tfs = null;
                        try {
                            tfs = new JSONArray( response );
                        }catch(Exception e) {
                            e.printStackTrace();
                            addMessageTab("当前无热带气旋");
                            return;
                        }
                        clearTabs();
                        if(tfs == null || tfs .length() == 0) {
                            addMessageTab("当前无热带气旋");
                            return;
                        }
                        tyOverlayHelper.showTyphoons(tfs);
                    }
                });
    }
}
