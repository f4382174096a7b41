/*
 * Wave forecast screen. It fetches the list of wave stations, shows the first one, and for the
 * chosen station fetches and displays its forecast text and issue time. A station can be chosen
 * with the previous and next arrows, which wrap around, from a grid in an action sheet, or by
 * tapping one of five map markers. currentIndex is the shared selection: each path sets it before
 * calling showStation, which loads the detail and redraws the markers from it. All requests are
 * tagged with the activity and cancelled when it is destroyed.
 */
package net.synero.fjoceaninfo.waveforecast;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.bathingbeach.StationGridAdapter;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海浪预报
 */

public class WaveForecastActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Station objects from the list request. They stay null until that request succeeds, and while
     * null the navigation and showStation do nothing.
     */
    private JSONArray stations;
    private ImageView preButton = null, nextButton = null;
    private TextView areaText = null, timeText = null;
    private JSONObject currentStation = null;
    private TextView contentText = null;
    private View placeholderView = null;
    private int pendingIndex = 0, currentIndex = 0;
    private ActionSheetView actionSheet = null;

    // 定位图层ID集合
    private int[] positionImageIds = new int[]{R.id.imgJsb, R.id.imgJsn,R.id.imgLianyungang,R.id.imgYchy,R.id.imgNthy};
    // 定位图层点未选中背景集合
    private int[] normalImageIds = new int[]{
            R.mipmap.hlyb_jsjhba_normal,
            R.mipmap.hlyb_jsjhna_normal,
            R.mipmap.hlyb_lyghy_normal,
            R.mipmap.hlyb_ychy_normal,
            R.mipmap.hlyb_nthy_normal
    };
    // 定位图层点被选中背景集合
    private int[] pressedImageIds = new int[]{
            R.mipmap.hlyb_jsjhba_down,
            R.mipmap.hlyb_jsjhna_down,
            R.mipmap.hlyb_lyghy_down,
            R.mipmap.hlyb_ychy_down,
            R.mipmap.hlyb_nthy_down
    };

    // 定位图层ImageView数组
    private PositionImageView[] positionImages = new PositionImageView[positionImageIds.length];

    // 站点GridView点击
    private AdapterView.OnItemClickListener stationItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid row's tag holds its station object. Rows with no tag or an empty object are
            // ignored, and the sheet stays open.
            JSONObject station = (JSONObject) view.getTag();
            if(station != null && station.length() != 0){
                currentIndex = position;
                showStation(currentIndex, R.anim.alpha_in);
                actionSheet.cancel();
            }
        }
    };


    private View.OnClickListener positionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Marker tags are 1-based, so tag "3" selects station index 2. Tapping the marker that
            // is already selected only logs.
            if(Integer.parseInt(view.getTag().toString()) - 1 == currentIndex){
                Log.e("click", "当前图层重复点击");
            }else{
                Log.e("click", "click点击");
                currentIndex = Integer.parseInt(view.getTag().toString()) - 1;
                showStation(currentIndex, R.anim.alpha_in);
            }
        }
    };

    /**
     * 对传递进来的index进行校验
     * @param index 目标站点序号
     */
    private void selectIndex(int index) {
        // Wraps indices that fall out of range: with 5 stations, 5 becomes 0 and -1 becomes 4.
        // With no stations loaded, currentIndex is left unchanged.
        if(stations != null && stations.length() != 0){
            if(index > stations.length() - 1){
                currentIndex = 0;
            }else if(index < 0){
                currentIndex = stations.length() - 1;
            }else{
                currentIndex = index;
            }
        }
    }

    /**
     * Callers take index from selectIndex, the grid position or a marker tag; a marker past the end
     * of stations does nothing.
     */
    private void showStation(int index, int anim) {
        if(stations != null && stations.length() != 0){
            JSONObject item = stations.optJSONObject(index);
            if (item == null) {
                return;
            }
            areaText.setText(item.optString("NAME"));
            areaText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
            loadWaveDetail(item.optString("PID"), anim);
            // -1 matches no view ID, so only the marker at currentIndex is drawn pressed. This is
            // why callers set currentIndex before calling.
            highlightPositions(-1);
        }
    }

    private void loadWaveDetail(String staId, int anim) {
        final WaittingDialog waitDialog = new WaittingDialog(this);
        waitDialog.show();
        String URL = "http://203.0.113.10:8083/OceanServer/hlyb_js/getStaById.do?id=@pid@";
        URL = URL.replace("@pid@", staId);
        com.zhy.http.okhttp.OkHttpUtils.get().tag(this).url(URL)
                .build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e) {
                waitDialog.cancel();
                showAlertDialog("出错了");
            }

            @Override
            public void onResponse(String s) {
                waitDialog.cancel();
                try {
                    JSONObject object = new JSONObject(s);
                    if(object.optString("STATU").equals("success")){
                        JSONObject item = object.optJSONObject("RESULT");
                        showWaveDetail(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
            }
        });
    }

    /**
     * Fills the content from WAVEDES and converts FBSJ from yyyy-MM-dd HH:mm:ss into a year,
     * month, day and minute display pattern. Null or empty station objects are ignored.
     */
    private void showWaveDetail(JSONObject station) {
        if(station != null && station.length() != 0){
            contentText.setText(station.optString("WAVEDES"));
            contentText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
            timeText.setText(DateUtils.convertDate(station.optString("FBSJ"), "yyyy-MM-dd HH:mm:ss",
                    "yyyy年MM月dd日 HH:mm"));
        }
    }

    /**
     * Walks the three parallel arrays by position. Marker i gets pressedImageIds[i] when its view
     * ID equals resId or when i equals currentIndex, and normalImageIds[i] otherwise. For example,
     * currentIndex 2 presses the third marker and restores the other four.
     */
    private void highlightPositions(int resId) {
        for (int i = 0; i < positionImageIds.length; i++) {
            if(resId == positionImageIds[i] || currentIndex == i){
                positionImages[i].setImageResource(pressedImageIds[i]);
            }else{
                positionImages[i].setImageResource(normalImageIds[i]);
            }
        }
    }

    private void initViews() {
        preButton = (ImageView) findViewById(R.id.imgPre);
        nextButton = (ImageView) findViewById(R.id.imgNext);
        nextButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.tvArea);
        areaText.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.tvTime);
        contentText = (TextView) findViewById(R.id.tvContent);

        // positionImages[i] pairs with positionImageIds[i]; positionClickListener reads each
        // marker's tag as its 1-based station number.
        for (int i = 0; i < positionImages.length; i++) {
            positionImages[i] = (PositionImageView) findViewById(positionImageIds[i]);
            positionImages[i].setOnClickListener(positionClickListener);
        }
    }

    /**
     * Fetches the station list. On success it replaces stations and shows index 0; on failure it
     * shows an alert and leaves stations as they were.
     */
    private void loadStations() {
        final WaittingDialog waitDialog = new WaittingDialog(this);
        waitDialog.show();

        com.zhy.http.okhttp.OkHttpUtils.get().tag(this).url("http://203.0.113.10:8083/OceanServer/hlyb_js/getAllWaveSta.do")
                .build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e) {
                waitDialog.cancel();
                showAlertDialog("海浪预报暂无站点数据");
            }

            @Override
            public void onResponse(String s) {
                waitDialog.cancel();
                try {
                    JSONObject object = new JSONObject(s);
                    if(object.optString("STATU").equals("success")){
                        // The station sheet builds its adapter from this array when it is first
                        // opened and then reuses it; a sheet opened before it arrived is built again.
                        stations = object.optJSONArray("RESULT");
                        actionSheet = null;
                        // Index 0 matches the initial currentIndex of 0, so the text and the
                        // highlighted marker agree on first load.
                        showStation(0, R.anim.alpha_in);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
            }
        });
    }

    @Override
    public void initExtras(Bundle bundle) {

    }

    @Override
    public void initWindow() {
        setContentView(R.layout.hlyb);
        initViews();
    }

    @Override
    public void initData() {
        setTitleFromIntent();
        loadStations();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvArea:
                // Built on the first tap from the current stations array and reused afterwards.
                if(actionSheet == null){
                    GridView grid = (GridView) LayoutInflater.from(this)
                            .inflate(R.layout.hsyc_actionsheet_gridview, null, false);
                    grid.setOnItemClickListener(stationItemClickListener);
                    grid.setAdapter(new StationGridAdapter(this, stations, "NAME"));
                    actionSheet = new ActionSheetView(this, grid,
                            " 海浪站点选择");
                }
                actionSheet.show();
                break;
            case R.id.imgPre:
                // Goes through selectIndex so that pressing previous at index 0 moves to the last
                // station.
                selectIndex(currentIndex - 1);
                showStation(currentIndex, R.anim.alpha_in);
                break;
            case R.id.imgNext:
                selectIndex(currentIndex + 1);
                showStation(currentIndex, R.anim.alpha_in);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the tagged requests first keeps their callbacks from touching views and
        // dialogs of the destroyed screen.
        com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
