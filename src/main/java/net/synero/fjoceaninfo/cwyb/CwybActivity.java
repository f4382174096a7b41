/*
 * Runs a tide-level forecast screen: it fetches a list of tide stations, shows one at a time, and
 * for that station fetches a forecast whose chosen day is shown as high and low tide times and
 * heights, both as text and as a chart. Startup runs initWindow (which wires every listener) and
 * then initData, which loads the stations; a station reply leads to showStation, then
 * loadForecast, and a forecast reply leads to setRadioTexts and showForecast. Shared state is
 * stationList, forecastList, currentIndex (the station shown) and checkedIndex (the forecast tab).
 * Stations change through the arrow buttons, the action sheet and the four station labels, and
 * every request is tagged with the activity so onDestroy can cancel it.
 */
package net.synero.fjoceaninfo.cwyb;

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
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.hsyc.StationAdapter;
import net.synero.fjoceaninfo.widget.cwline.CwView;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class CwybActivity extends BaseActivity {

    private RadioGroup radioGroup = null;
    private CwView cwView = null;

    private ImageView prevImage = null;
    private ImageView nextImage = null;
    private TextView areaText = null;

    private LinearLayout contentLayout;

    // 各个高低潮时间与潮高
    private int[] timeViewIds = {R.id.tvHighttime1, R.id.tvHighttime2, R.id.tvHighttide1, R.id.tvHighttide2, R.id.tvLowtime1, R.id.tvLowtime2, R.id.tvLowtide1, R.id.tvLowtide2};
    /**
     * timeKeys and tideKeys are parallel: updateChart pairs index i of one with index i of the
     * other, so HIGHTIME2 goes with HIGHTIDE2.
     */
    private String[] timeKeys = new String[]{"HIGHTIME1", "HIGHTIME2", "LOWTIME1", "LOWTIME2"};
    private String[] tideKeys = new String[]{"HIGHTIDE1", "HIGHTIDE2", "LOWTIDE1", "LOWTIDE2"};
    /**
     * Must keep the same order and length (eight) as timeViewIds, because showTideValues writes
     * allValueKeys[i] into the view timeViewIds[i].
     */
    private String[] allValueKeys = new String[]{"HIGHTIME1", "HIGHTIME2", "HIGHTIDE1", "HIGHTIDE2","LOWTIME1", "LOWTIME2", "LOWTIDE1", "LOWTIDE2"};

    /**
     * Position i here matches station i in stationList; highlightStation relies on this, and
     * stationClickListener reads each label's tag as a 1-based station position.
     */
    private int[] stationViewIds = new int[]{R.id.tvLianYunGang, R.id.tvSheyanggang, R.id.tvLvsigang, R.id.tvYangkougang};
    private TextView[] stationViews = new TextView[stationViewIds.length];

    /**
     * Set from RESULT of a successful station reply; until then the arrows, labels and showStation
     * do nothing.
     */
    private JSONArray stationList = null;

    /**
     * Replaced on each successful forecast reply; its entries are the days that the tabs select.
     */
    private JSONArray forecastList = null;

    /**
     * Built on the first tap on the area title and reset to null when a new station list arrives.
     */
    private ActionSheetView actionSheet = null;

    private int currentIndex = 0;
    /**
     * Tab index (0 to 2). It is kept across station changes, so a new station's forecast opens on
     * the same tab.
     */
    private int checkedIndex = 0;

    private RadioChangeListener checkedListener = null;

    @Override
    public void initWindow() {
        this.setContentView(R.layout.cwyb);
        initViews();
    }

    @Override
    public void initExtras(Bundle extras) {
    }

    @Override
    public void initData() {
        this.setTopTitle("潮位预报");
        loadStationList();
    }

    private void initViews() {

        contentLayout = (LinearLayout) findViewById(R.id.linearlayout);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        cwView = (CwView) findViewById(R.id.cw_cwView);
        // The listener keeps the chart so it can redraw it when tabs change before any forecast
        // has arrived.
        checkedListener = new RadioChangeListener(cwView);
        radioGroup.setOnCheckedChangeListener(checkedListener);

        prevImage = (ImageView) findViewById(R.id.imgPre);
        nextImage = (ImageView) findViewById(R.id.imgNext);
        areaText = (TextView) findViewById(R.id.tvArea);

        //初始化事件监听器
        areaText.setOnClickListener(clickListener);
        nextImage.setOnClickListener(clickListener);
        prevImage.setOnClickListener(clickListener);

        for (int i = 0; i < stationViewIds.length; i++) {
            stationViews[i] = (TextView) findViewById(stationViewIds[i]);
            stationViews[i].setOnClickListener(stationClickListener);
        }
    }

    // 加载站点
    public void loadStationList() {

        String url = "http://203.0.113.10:8083/OceanServer/cwyb_js/getAllTideSta.do";

        OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                showToast("出错了,再给一波机会。");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString("STATU").equals("success")) {
                        stationList = json.optJSONArray("RESULT");
                        // A sheet built before the list arrived is built again with it.
                        actionSheet = null;
                        // The first station is shown directly; this only lines up with the arrows
                        // because currentIndex still starts at 0.
                        showStation(0, R.anim.alpha_in);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    // 加载潮位预报
    public void loadForecast(String id, final int animId) {
        // An empty id returns before the waiting dialog is created, so nothing is left to cancel.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The station id is put in place of the @id@ placeholder in the query string.
        String url = "http://203.0.113.10:8083/OceanServer/cwyb_js/getStaForcastById.do?id=@id@".replace("@id@", id);

        // A dialog is made for each request and cancelled in both callbacks.
        final WaittingDialog dialog = new WaittingDialog(this);
        dialog.show();

        OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dialog.cancel();
                showToast("出错了,再给一波机会。");
                // Both outcomes put a new RadioChangeListener on the group, which replaces
                // checkedListener from initViews.
                radioGroup.setOnCheckedChangeListener(new RadioChangeListener(cwView));
            }

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString("STATU").equals("success")) {
                        forecastList = json.optJSONArray("RESULT");
                        // Labels are set before the values are shown. If the new forecast has
                        // fewer entries than checkedIndex + 1, the chart and text keep the
                        // previous station's values.
                        setRadioTexts();
                        showForecast(checkedIndex, R.anim.alpha_in);
                    } else {
                        showToast("出错了");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                radioGroup.setOnCheckedChangeListener(new RadioChangeListener(cwView));
            }
        });
    }

    private void setRadioTexts() {
        // The tabs are labelled from the first three forecast entries, as many as there are. YBSJ
        // is converted from "yyyy-MM-dd HH:mm:ss" to "MM.dd".
        RadioButton[] radios = new RadioButton[]{(RadioButton) findViewById(R.id.radioLeft), (RadioButton) findViewById(R.id.radioMiddle), (RadioButton) findViewById(R.id.radioRight)};
        String date = "";
        if (forecastList != null && forecastList.length() != 0) {
            for (int i = 0, count = Math.min(radios.length, forecastList.length()); i < count; i++) {
                date = forecastList.optJSONObject(i).optString("YBSJ");
                radios[i].setText(DateUtils.convertDate(date, "yyyy-MM-dd HH:mm:ss", "MM.dd"));
            }
        }
    }


    /**
     * Shows the station name and starts loading that station's forecast. Does nothing until
     * stationList holds at least one entry, or for an index past its end.
     */
    private void showStation(int index, int animId) {
        if (stationList != null && stationList.length() != 0) {
            Log.d("show index:", index + "");
            // An index past the end gives null from optJSONObject, so nothing changes.
            JSONObject json = stationList.optJSONObject(index);
            if (json == null) {
                return;
            }
            areaText.setText(json.optString("TIDENAME"));
            areaText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.pushdown));
            loadForecast(json.optString("ID"), animId);
            // -1 matches none of the label ids, so only the label at currentIndex is highlighted.
            highlightStation(-1);
        }
    }

    private void showForecast(int index, int animId) {
        // The chart is drawn first and the text values after; each returns early on its own when
        // the entry is missing.
        updateChart(index);
        showTideValues(index, animId);
    }

    // 显示预报值信息
    private void showTideValues(int index, int animId) {
        if (forecastList == null || forecastList.length() == 0) {
            return;
        }
        JSONObject json = forecastList.optJSONObject(index);

        // A tab past the end of a shorter forecast shows nothing new.
        if (json == null || timeViewIds == null || timeViewIds.length == 0) {
            return;
        }

        // For example, i = 2 writes HIGHTIDE1 into tvHighttide1; a missing key shows "- ".
        for (int i = 0, count = timeViewIds.length; i < count; i++) {
            ((TextView) findViewById(timeViewIds[i])).setText(json.optString(allValueKeys[i], "- "));
        }
        contentLayout.setAnimation(AnimationUtils.loadAnimation(this, animId));
    }

    private void updateChart(int index) {

        if (forecastList == null) {
            return;
        }

        // Holds up to four points, each a map of LG (height) and TIME.
        ArrayList dataList = new ArrayList();
        JSONObject data = forecastList.optJSONObject(index);
        if (data == null) {
            return;
        }

        for (int i = 0, count = timeKeys.length; i < count; i++) {

            // An event with no time is left out, so a day with no LOWTIME2 gives three points; a
            // missing height with a time present becomes "0".
            if (TextUtils.isEmpty(data.optString(timeKeys[i]))) {
                continue;
            }

            HashMap<String, String> itemMap = new HashMap<String, String>();
            itemMap.put("LG", data.optString(tideKeys[i], "0"));
            itemMap.put("TIME", data.optString(timeKeys[i]));
            dataList.add(itemMap);
        }
        // Sorting by time of day lets the chart draw the highs and lows in order instead of in key
        // order.
        Collections.sort(dataList, timeComparator);
        cwView.setDataList(dataList);
        cwView.invalidate();
        // The chart grows vertically from nothing to full height over 1000 ms after each redraw.
        ObjectAnimator.ofFloat(cwView, "scaleY", 0, 1).setDuration(1000).start();
    }

    private class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {

        private CwView chart = null;

        public RadioChangeListener(CwView chart) {
            this.chart = chart;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Before any forecast has arrived, a tab change only redraws the chart.
            if (forecastList == null) {
                chart.invalidate();
            } else {
                // Left, middle and right tabs select forecast entries 0, 1 and 2.
                switch (checkedId) {
                    case R.id.radioLeft:
                        checkedIndex = 0;
                        showForecast(checkedIndex, R.anim.alpha_in);
                        break;
                    case R.id.radioMiddle:
                        checkedIndex = 1;
                        showForecast(checkedIndex, R.anim.alpha_in);
                        break;
                    case R.id.radioRight:
                        checkedIndex = 2;
                        showForecast(checkedIndex, R.anim.alpha_in);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvArea:
                    // Built on the first tap and reused after that. The adapter gets the
                    // stationList reference held at that moment; a sheet built before the list
                    // arrived is built again once it has.
                    if (actionSheet == null) {
                        GridView view = (GridView) LayoutInflater.from(CwybActivity.this).inflate(R.layout.hsyc_actionsheet_gridview, null, false);
                        view.setOnItemClickListener(itemClickListener);
                        view.setAdapter(new StationAdapter(CwybActivity.this, stationList, "TIDENAME"));
                        actionSheet = new ActionSheetView(CwybActivity.this, view, "潮位站点选择");
                    }
                    actionSheet.show();
                    break;
                case R.id.imgNext:
                    // Wraps through setCurrentIndex. With 5 stations, next from index 4 goes to 0,
                    // and prev from 0 gives -1, which becomes 4. With no stations, the index is
                    // unchanged and showStation does nothing.
                    setCurrentIndex(currentIndex + 1);
                    showStation(currentIndex, R.anim.alpha_in);
                    break;
                case R.id.imgPre:
                    setCurrentIndex(currentIndex - 1);
                    showStation(currentIndex, R.anim.alpha_in);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Values past either end wrap to the other end. It only changes currentIndex when stationList
     * has entries.
     */
    private void setCurrentIndex(int index) {
        if (stationList != null && stationList.length() != 0) {
            if (index > stationList.length() - 1) {
                currentIndex = 0;
            } else if (index < 0) {
                currentIndex = stationList.length() - 1;
            } else {
                currentIndex = index;
            }
        }
    }

    private Comparator timeComparator = new Comparator() {

        // Both "HH:mm" strings are parsed with the same third argument to DateUtils.parseDate,
        // then ordered by their millisecond values, so the later time sorts after.
        public int compareTime(HashMap<String, String> map1, HashMap<String, String> map2) {

            String time1 = map1.get("TIME");
            String time2 = map2.get("TIME");

            Date date1 = DateUtils.parseDate(time1, "HH:mm", new Date(0, 0, 1));
            Date date2 = DateUtils.parseDate(time2, "HH:mm", new Date(0, 0, 1));

            // Never returns 0: for equal times the first argument is ordered before the second.
            return (date1.getTime() > date2.getTime() ? 1 : -1);
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareTime((HashMap<String, String>) lhs, (HashMap<String, String>) rhs);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on a row whose tag holds no JSON object, or an empty one, are ignored and the
            // sheet stays open.
            JSONObject item = (JSONObject) view.getTag();
            if (item == null || item.length() == 0) {
                return;
            }
            // The row position is used directly as the stationList index, because the adapter was
            // built over that same list.
            currentIndex = position;
            showStation(currentIndex, R.anim.alpha_in);
            actionSheet.cancel();
        }
    };


    private View.OnClickListener stationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For example, a label tagged "3" selects index 2; tapping the station already shown
            // does nothing, so no new request is made.
            if (Integer.parseInt(v.getTag().toString()) - 1 == currentIndex) {
                return;
            }
            currentIndex = Integer.parseInt(v.getTag().toString()) - 1;
            showStation(currentIndex, R.anim.alpha_in);
        }
    };


    /**
     * A label turns blue if it matches the given view id or currentIndex, and white with bar_color
     * text otherwise.
     */
    private void highlightStation(int id) {

        for (int i = 0; i < stationViewIds.length; i++) {

            if (id != stationViewIds[i] && currentIndex != i) {
                stationViews[i].setBackgroundResource(R.mipmap.bhly_position_white);
                stationViews[i].setTextColor(getResources().getColor(R.color.bar_color));

            } else {
                stationViews[i].setBackgroundResource(R.mipmap.bhly_position_blue);
                stationViews[i].setTextColor(getResources().getColor(R.color.common_white));
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels every pending request tagged with this activity, so no callback updates views
        // after the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
