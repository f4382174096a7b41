/*
 * Shows tide forecasts for a list of stations, fetched from a server as JSON with a "STATU" flag
 * and a "RESULT" array. initWindow binds the views and listeners, and initData starts
 * loadStations. A successful station load calls showStation, which calls loadForecast for that
 * station's ID. A successful forecast load relabels the three day buttons and draws the day at
 * forecastIndex as text fields and as a tide curve in CwView. The shared fields stations,
 * forecasts, stationIndex and forecastIndex carry state between these steps, and every request is
 * tagged with the activity so onDestroy can cancel it.
 */
package net.synero.fjoceaninfo.tideforecast;

import okhttp3.Call;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.bathingbeach.StationGridAdapter;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.cwline.CwView;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 潮位预报
 */
public class TideForecastActivity extends BaseActivity {

    private LinearLayout linearLayout;
    private RadioGroup radioGroup = null;
    private CwView cwView = null;
    private ImageView preButton = null, nextButton = null;
    private TextView areaView = null;

    /**
     * Paired by position with allKeys, so valueIds[i] shows allKeys[i]; both arrays hold eight
     * entries, and reordering one means reordering the other.
     */
    private int[] valueIds = new int[]{
            R.id.tvHighttime1,
            R.id.tvHighttime2,
            R.id.tvHighttide1,
            R.id.tvHighttide2,
            R.id.tvLowtime1,
            R.id.tvLowtime2,
            R.id.tvLowtide1,
            R.id.tvLowtide2
    };

    /**
     * timeKeys[i] and tideKeys[i] form one chart point, for example HIGHTIME1 with HIGHTIDE1, so
     * the two arrays must stay in the same order.
     */
    private String[] timeKeys = new String[]{"HIGHTIME1", "HIGHTIME2", "LOWTIME1", "LOWTIME2"};
    private String[] tideKeys = new String[]{"HIGHTIDE1", "HIGHTIDE2", "LOWTIDE1", "LOWTIDE2"};

    private String[] allKeys = new String[]{"HIGHTIME1", "HIGHTIME2", "HIGHTIDE1", "HIGHTIDE2", "LOWTIME1", "LOWTIME2", "LOWTIDE1", "LOWTIDE2"};

    /**
     * Label i stands for stations entry i: its tag is parsed as an integer and reduced by one, and
     * highlightStation compares i with stationIndex.
     */
    private int[] stationIds = new int[]{
            R.id.tvLianYunGang,
            R.id.tvSheyanggang,
            R.id.tvLvsigang,
            R.id.tvYangkougang
    };

    /**
     * Filled in initViews; each entry is null until then.
     */
    private TextView[] stationViews = new TextView[stationIds.length];

    private JSONArray stations = null;
    private JSONArray forecasts = null;
    private ActionSheetView actionSheet = null;
    /**
     * Index into stations, set by the arrows, the station labels or the grid sheet.
     */
    private int stationIndex = 0;
    /**
     * Day position 0 to 2, chosen by the radio buttons; it is kept when the station changes, so a
     * new station opens on the same day position.
     */
    private int forecastIndex = 0;
    private CheckedChangeListener checkedListener = null;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgPre:
                    // setStationIndex wraps past either end before showStation reads the new
                    // index.
                    setStationIndex(stationIndex - 1);
                    showStation(stationIndex, R.anim.alpha_in);
                    break;
                case R.id.imgNext:
                    setStationIndex(stationIndex + 1);
                    showStation(stationIndex, R.anim.alpha_in);
                    break;
                case R.id.tvArea:
                    // The sheet is built on first open and reused; loadStations drops a sheet built
                    // before the station list arrived.
                    if (actionSheet == null) {
                        GridView gridView = (GridView) LayoutInflater.from(TideForecastActivity.this).inflate(R.layout.hsyc_actionsheet_gridview, null, false);
                        gridView.setOnItemClickListener(itemClickListener);
                        gridView.setAdapter(new StationGridAdapter(TideForecastActivity.this, stations, "TIDENAME"));
                        actionSheet = new ActionSheetView(TideForecastActivity.this, gridView, "潮位站点选择");
                    }
                    actionSheet.show();
                    break;
            }
        }
    };


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            JSONObject obj = (JSONObject) view.getTag();
            // A cell whose tag is missing or is an empty object is ignored, and the sheet stays
            // open; otherwise the grid position is taken directly as the station index.
            if (obj == null || obj.length() == 0) return;
            stationIndex = position;
            showStation(stationIndex, R.anim.alpha_in);
            actionSheet.cancel();
        }
    };

    /**
     * Passing -1 matches no label, so only the label at stationIndex turns blue; when stationIndex
     * is 4 or more, no label is highlighted.
     */
    private void highlightStation(int resId) {
        for (int i = 0; i < stationIds.length; i++) {
            if (resId == stationIds[i] || stationIndex == i) {
                stationViews[i].setBackgroundResource(R.mipmap.bhly_position_blue);
                stationViews[i].setTextColor(getResources().getColor(R.color.common_white));
            } else {
                stationViews[i].setBackgroundResource(R.mipmap.bhly_position_white);
                stationViews[i].setTextColor(getResources().getColor(R.color.bar_color));
            }
        }
    }

    private View.OnClickListener stationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tag of "2" selects index 1; clicking the station already shown returns early, so
            // no forecast request is made.
            if (Integer.parseInt(view.getTag().toString()) - 1 == stationIndex) return;
            stationIndex = Integer.parseInt(view.getTag().toString()) - 1;
            showStation(stationIndex, R.anim.alpha_in);
        }
    };

    /**
     * The highlight follows the stationIndex field and not the index argument, so callers set
     * stationIndex before calling.
     */
    private void showStation(int index, int animId) {
        if (stations == null || stations.length() == 0) return;
        Log.d("show index:", index + "");
        JSONObject obj = stations.optJSONObject(index);
        areaView.setText(obj.optString("TIDENAME"));
        areaView.setAnimation(AnimationUtils.loadAnimation(TideForecastActivity.this, R.anim.alpha_in));
        loadForecast(obj.optString("ID"), animId);
        highlightStation(-1);
    }

    /**
     * Out-of-range values wrap to the other end instead of being clamped: with 5 stations, 5
     * becomes 0 and -1 becomes 4.
     */
    private void setStationIndex(int index) {
        if (stations == null || stations.length() == 0) return;
        if (index > stations.length() - 1) {
            stationIndex = 0;
        } else if (index < 0) {
            stationIndex = stations.length() - 1;
        } else {
            stationIndex = index;
        }
    }

    /**
     * Chart and text fields read the same forecasts entry, so both always show the same day.
     */
    private void showForecast(int position, int animId) {
        updateChart(position);
        updateTexts(position, animId);
    }

    private void updateTexts(int position, int animId) {
        if (forecasts == null || forecasts.length() == 0) return;
        JSONObject obj = forecasts.optJSONObject(position);
        // A day the forecasts lack shows "- " throughout, and no points on the chart.
        if (obj == null) obj = new JSONObject();
        if (valueIds == null || valueIds.length == 0) return;
        int len = valueIds.length;
        // Each of the eight fields is set; a key missing from the day's object shows "- ".
        for (int i = 0; i < len; i++) {
            ((TextView) findViewById(valueIds[i])).setText(obj.optString(allKeys[i], "- "));
        }
        linearLayout.setAnimation(AnimationUtils.loadAnimation(TideForecastActivity.this, animId));
    }

    /**
     * Only slots with a non-empty time become points, so a day with HIGHTIME2 empty gives three
     * points; a time without a level is plotted at "0". An empty forecasts array gives an empty
     * chart.
     */
    private void updateChart(int position) {
        if (forecasts == null) return;
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> itemMap = null;
        JSONObject obj = forecasts.optJSONObject(position);
        if (obj == null) obj = new JSONObject();
        int len = timeKeys.length;
        for (int i = 0; i < len; i++) {
            if (TextUtils.isEmpty(obj.optString(timeKeys[i]))) continue;
            itemMap = new HashMap<String, String>();
            itemMap.put("LG", obj.optString(tideKeys[i], "0"));
            itemMap.put("TIME", obj.optString(timeKeys[i]));
            dataList.add(itemMap);
        }
        // The keys are read high, high, low, low, so sorting puts the points in clock order, for
        // example a 03:10 low before a 09:20 high.
        Collections.sort(dataList, timeComparator);
        cwView.setDataList(dataList);
        cwView.invalidate();
        // The chart grows from flat to full height over 1000 ms each time it is redrawn.
        ObjectAnimator.ofFloat(cwView, "scaleY", 0f, 1f).setDuration(1000).start();
    }

    /**
     * 按时间排序
     */
    private Comparator timeComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            // Both times are parsed as HH:mm on the same base date, so only the clock time decides
            // the order; the result is 1 when the first time is later and -1 in every other case.
            int result = -1;
            String time1 = ((HashMap<String, String>) o1).get("TIME");
            String time2 = ((HashMap<String, String>) o2).get("TIME");
            if (DateUtils.parseDate(time1, "HH:mm", new Date(0, 0, 1)).getTime() > DateUtils.parseDate(time2, "HH:mm", new Date(0, 0, 1)).getTime()) {
                result = 1;
            }
            return result;
        }
    };

    /**
     * 时间点的监听器
     */
    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        /**
         * Held so a button press before any forecast arrives can still redraw the chart.
         */
        private CwView cwView = null;

        public CheckedChangeListener(CwView cwView) {
            this.cwView = cwView;
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Until a forecast has loaded, a button press only redraws the chart and changes no
            // state.
            if (forecasts == null) {
                cwView.invalidate();
                return;
            }
            // Left, middle and right buttons select forecasts entries 0, 1 and 2.
            switch (checkedId) {
                case R.id.radioLeft:
                    forecastIndex = 0;
                    showForecast(forecastIndex, R.anim.alpha_in);
                    break;
                case R.id.radioMiddle:
                    forecastIndex = 1;
                    showForecast(forecastIndex, R.anim.alpha_in);
                    break;
                case R.id.radioRight:
                    forecastIndex = 2;
                    showForecast(forecastIndex, R.anim.alpha_in);
                    break;
            }
        }
    }

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public void initWindow() {
        // The layout must be set before initViews, because its findViewById lookups need it.
        setContentView(R.layout.cwyb);
        initViews();
    }

    @Override
    public void initData() {
        setTitleFromIntent();
        // Everything else follows from this request: stations, then the first station's forecast.
        loadStations();
    }

    private void initViews() {
        linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        cwView = (CwView) findViewById(R.id.cw_cwView);
        checkedListener = new CheckedChangeListener(cwView);
        radioGroup.setOnCheckedChangeListener(checkedListener);
        preButton = (ImageView) findViewById(R.id.imgPre);
        nextButton = (ImageView) findViewById(R.id.imgNext);
        areaView = (TextView) findViewById(R.id.tvArea);
        areaView.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        preButton.setOnClickListener(clickListener);
        for (int i = 0; i < stationIds.length; i++) {
            stationViews[i] = (TextView) findViewById(stationIds[i]);
            stationViews[i].setOnClickListener(stationClickListener);
        }
    }

    public void loadStations() {
        // The reply must have "STATU" equal to "success" and a "RESULT" array of objects with "ID"
        // and "TIDENAME".
        String url = "http://203.0.113.10:8083/OceanServer/cwyb_js/getAllTideSta.do";
        OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                showToast("获取站点失败");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.optString("STATU").equals("success")) {
                        stations = jo.optJSONArray("RESULT");
                        // Clears the cached sheet so its grid is rebuilt from the new list on the
                        // next open.
                        actionSheet = null;
                        // Always shows entry 0; any status other than success is dropped without a
                        // message.
                        showStation(0, R.anim.alpha_in);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
            }
        });
    }

    public void loadForecast(String staId, final int animId) {
        // With an empty ID no request is made, and the previous forecast stays on screen.
        if (TextUtils.isEmpty(staId)) return;
        String url = "http://203.0.113.10:8083/OceanServer/cwyb_js/getStaForcastById.do?id=@id@";
        // The station ID replaces the @id@ placeholder in the query string.
        url = url.replace("@id@", staId);
        // A new dialog is made for each request and cancelled in both callbacks.
        final WaittingDialog waittingDialog = new WaittingDialog(this);
        waittingDialog.show();
        OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                waittingDialog.cancel();
                showToast("出错了,再给一波机会。");
                // Installs a fresh listener bound to the same chart, so button handling stays the
                // same after a failed request.
                radioGroup.setOnCheckedChangeListener(new CheckedChangeListener(cwView));
            }

            @Override
            public void onResponse(String response) {
                waittingDialog.cancel();
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.optString("STATU").equals("success")) {
                        // Each entry is one day: its eight tide fields plus "YBSJ", which
                        // updateButtonLabels reads.
                        forecasts = jo.optJSONArray("RESULT");
                        updateButtonLabels();
                        showForecast(forecastIndex, R.anim.alpha_in);
                    } else {
                        showToast("出错了");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
                // Runs after success, a failed status or a parse error alike.
                radioGroup.setOnCheckedChangeListener(new CheckedChangeListener(cwView));
            }
        });
    }

    /**
     * Labels as many buttons as there are entries, up to three; a button without an entry keeps
     * its old text.
     */
    private void updateButtonLabels() {
        RadioButton[] buttons = new RadioButton[]{
                (RadioButton) findViewById(R.id.radioLeft),
                (RadioButton) findViewById(R.id.radioMiddle),
                (RadioButton) findViewById(R.id.radioRight)
        };
        if (forecasts == null || forecasts.length() == 0) return;
        String ybsj = "";
        int len = buttons.length;
        for (int i = 0; i < len && i < forecasts.length(); i++) {
            ybsj = forecasts.optJSONObject(i).optString("YBSJ");
            // A "yyyy-MM-dd HH:mm:ss" timestamp is shown as month and day in the form "MM.dd".
            buttons[i].setText(DateUtils.convertDate(ybsj, "yyyy-MM-dd HH:mm:ss", "MM.dd"));
        }
    }

    @Override
    protected void onDestroy() {
        // 取消本页面发起的网络请求
        OkHttpUtils.getInstance().cancelTag(this);
        // Pending requests are cancelled first, so their callbacks do not update the views of a
        // destroyed activity.
        super.onDestroy();
    }
}
