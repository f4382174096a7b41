/*
 * Fetches a tide, wave and water-temperature forecast for one station as JSON over HTTP, and fills
 * three sections of one screen with it. loadForecast relies on the wait dialog and the six-slot
 * view arrays created in initViews, so initWindow must run before initData or any station pick.
 * Each successful response is split into a TIDE object, a WAVE array and a TEMP array, and each
 * section is hidden when its part is missing or empty. A title-bar tap fetches the station list
 * until a non-empty list has built a picker, and later taps reopen that picker. Picking a station
 * reloads the forecast. The tide section installs a listener that keeps the per-day DATA array, so
 * the three date buttons redraw the chart without another request.
 */
package net.synero.fjoceaninfo.csyb;

import okhttp3.Call;

import android.animation.ObjectAnimator;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import net.synero.fjoceaninfo.application.BaseApplication;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.cwline.CwView;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.CustomViewDialog;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;
import net.synero.fjoceaninfo.widget.gridview.CustomGridView;
import net.synero.fjoceaninfo.widget.hlline.HlLine;
import net.synero.fjoceaninfo.widget.hwline.HwLine;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 潮水预报
 */

public class CsybActivity extends BaseActivity {
    /**
     * Created in initViews and used by showAreaList to inflate one row per station group.
     */
    private LayoutInflater inflater = null;
    /**
     * Detached container holding one inflated row per station group; it becomes the content of the
     * action sheet.
     */
    private LinearLayout areaContainer = null;
    /**
     * Stays null until a non-empty station list has been shown; stationClickListener uses that
     * null to decide whether to fetch the list again.
     */
    private ActionSheetView actionSheet = null;
    /**
     * Shown before each request and cancelled in every callback of both requests.
     */
    private WaittingDialog waitDialog = null;

    /**
     * Gets a new CwRadioListener each time non-empty tide data arrives.
     */
    private RadioGroup dateRadioGroup = null;

    // 海浪数据
    private TextView[] hlTimeTexts = null;
    /**
     * Six slots each; index i is filled from the i-th WAVE entry.
     */
    private ImageView[] hlTimeIcons = null;
    private TextView[] hlMaxTexts = null;
    private TextView[] hlMinTexts = null;

    // 温度数据
    private TextView[] hwTimeTexts = null;
    private ImageView[] hwTimeIcons = null;
    /**
     * One bar per temperature entry, at most six, all drawn against one shared range.
     */
    private HwLine[] hwLines = null;

    /**
     * Replaced on every showTide call, so it always holds the latest station's DATA array.
     */
    private CwRadioListener radioListener = null;
    private LinearLayout hlLayout = null;
    private LinearLayout cwLayout = null;
    private LinearLayout hwLayout = null;

    private ObjectAnimator animator = null;

    /**
     * 站点列表点击,加载所选站点的预报
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The tag is the station object set by StationAdapter.getView. Padding cells carry an
            // empty object, so the length check makes taps on them do nothing.
            JSONObject json = (JSONObject) view.getTag();
            if (json != null && json.length() != 0) {
                loadForecast(json.optString("PID"), json.optString("QYMC"));
                actionSheet.cancel();
            }
        }
    };

    /**
     * 点击显示站点选择
     */
    private View.OnClickListener stationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A failed or empty station load leaves actionSheet null, so the next tap requests the
            // list again.
            if (actionSheet == null) {
                loadStations();
            } else {
                actionSheet.show();
            }
        }
    };
    private View.OnClickListener view85ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Inflated anew on each tap, so every dialog gets its own content view.
            View contentView = LayoutInflater.from(v.getContext()).inflate(R.layout.cwyb_85gc, null, false);
            CustomViewDialog dialog = new CustomViewDialog(v.getContext(), contentView, "85国家高程");
            dialog.show();
        }
    };

    @Override
    public void initExtras(Bundle bundle) {

    }

    @Override
    public void initWindow() {
        // Must come before initViews, whose findViewById calls need this layout.
        setContentView(R.layout.csyb);
        showMoreIcon();
        setMiddleClickListener(stationClickListener);
        initViews();
    }

    @Override
    public void initData() {
        // The cached area is only the starting station; the picker later calls loadForecast
        // directly.
        JSONObject json = getSeaAreaInfo();
        setTopTitle(getString(R.string.common_csyb));
        // optInt returns 0 for a missing PID, so with no cached area the id sent is "0". That is
        // not empty, so the request is still made, with an empty title.
        loadForecast(json.optInt("PID") + "", json.optString("QYMC"));
    }

    /**
     * Returns the SEAAREA object from the application cache, or an empty object when the cache or
     * the key is missing, so callers never get null.
     */
    private JSONObject getSeaAreaInfo() {
        JSONObject json = BaseApplication.getCachedJson();
        json = json == null ? null : json.optJSONObject("SEAAREA");
        return json == null ? new JSONObject() : json;
    }

    /**
     * 加载站点数据
     */
    public void loadStations() {
        String url = "http://203.0.113.10:8083/OceanServer/cityForecast/getAllStation.do";
        waitDialog.show();
        OkHttpUtils.get().tag(this).url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                waitDialog.cancel();
                showToast("获取站点失败");

            }

            @Override
            public void onResponse(String response) {
                waitDialog.cancel();
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("STATU");
                    // Any other status shows nothing and no toast, and actionSheet stays null, so
                    // the next tap retries.
                    if (status.equals("success")) {
                        JSONArray array = json.optJSONArray("RESULT");
                        showAreaList(array);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
            }
        });
    }

    /**
     * 加载各个潮水点预报数据
     *
     * @param stationId
     * @param title
     */
    public void loadForecast(String stationId, final String title) {
        // An empty id returns before the dialog is shown, so no dialog is left open.
        if (TextUtils.isEmpty(stationId))
            return;
        // The id is put into the @id@ placeholder as given.
        String url = "http://203.0.113.10:8083/OceanServer/cityForecast/getInforByID.do?id=@id@".replace("@id@", stationId);
        waitDialog.show();
        OkHttpUtils.get().tag(this).url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                waitDialog.cancel();
                showToast("出错了,再给一波机会。");

            }

            @Override
            public void onResponse(String response) {
                waitDialog.cancel();
                // The title changes as soon as any response arrives, even when the status is not
                // success.
                setTopTitle(title);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("STATU");
                    if (status.equals("success")) {
                        JSONObject data = json.optJSONObject("RESULT");
                        // If RESULT is missing, data is null and the exception falls to the catch
                        // below, which shows the parse toast.
                        showTide(data.optJSONObject("TIDE"));
                        showWave(data.optJSONArray("WAVE"));
                        showTemp(data.optJSONArray("TEMP"));
                    } else {
                        showToast("出错了");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
            }
        });
    }

    //显示各个组的项
    private void showAreaList(JSONArray array) {
        // Returning here leaves actionSheet null, so the next title tap fetches the list again.
        if (array == null || array.length() == 0)
            return;
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject json = array.optJSONObject(i);
            View view = inflater.inflate(R.layout.cwyb_area, null, false);
            TextView tvArea = (TextView) view.findViewById(R.id.tv_area);
            tvArea.setText(json.optString("GROUP"));
            CustomGridView gridView = (CustomGridView) view.findViewById(R.id.gvPosition);
            // Each group row gets its own grid over its ITEM array. All grids share
            // itemClickListener, which reads the tapped cell's tag.
            gridView.setAdapter(new StationAdapter(this, json.optJSONArray("ITEM")));
            gridView.setOnItemClickListener(itemClickListener);
            areaContainer.addView(view);
        }
        // Built once; later title taps only show it again.
        actionSheet = new ActionSheetView(this, areaContainer, "潮位站点选择");
        actionSheet.show();
    }

    /**
     * 显示潮水数据
     *
     * @param json
     */
    private void showTide(JSONObject json) {
        if (json == null || json.length() == 0) {
            cwLayout.setVisibility(View.GONE);
        } else {
            cwLayout.setVisibility(View.VISIBLE);
            RadioButton[] buttons = new RadioButton[3];
            buttons[0] = (RadioButton) findViewById(R.id.leftRd);
            buttons[1] = (RadioButton) findViewById(R.id.midRd);
            buttons[2] = (RadioButton) findViewById(R.id.rightRd);
            // The first button is checked before the new listener is set. A change from another
            // date therefore fires the previous listener, and the direct call below then redraws
            // with the new first day.
            buttons[0].setChecked(true);
            JSONArray array = json.optJSONArray("SHOWTIME");
            int length = array == null ? 0 : array.length();
            // Only three labels exist, so extra SHOWTIME entries are ignored and missing ones keep
            // their earlier text.
            for (int i = 0; i < length && i < 3; i++) {
                buttons[i].setText(array.optString(i));
            }

            CwView cwView = (CwView) findViewById(R.id.cw_cwView);
            JSONArray dataArray = json.optJSONArray("DATA");
            radioListener = new CwRadioListener(cwView, dataArray);
            dateRadioGroup.setOnCheckedChangeListener(radioListener);
            // Draws the first day directly, because checking an already checked button fires no
            // change.
            showCwChart(cwView, dataArray == null ? null : dataArray.optJSONObject(0));
        }
    }

    /**
     * 设置潮位折线图的数据
     *
     * @param json
     */
    private void showCwChart(CwView view, JSONObject json) {
        // Orders points by their HH:mm time so highs and lows alternate along the chart. For
        // example, lows at 03:10 and 15:40 and highs at 09:20 and 21:50 sort to 03:10, 09:20,
        // 15:40, 21:50.
        Comparator<HashMap<String, String>> timeComparator = new Comparator<HashMap<String, String>>() {

            public int compare(HashMap<String, String> lhs,
                               HashMap<String, String> rhs) {
                Date date = new Date(0, 0, 1);
                String lhsDate = lhs.get("TIME");
                String rhsDate = rhs.get("TIME");
                Date lDate = DateUtils.parseDate(lhsDate, "HH:mm", date);
                Date rDate = DateUtils.parseDate(rhsDate, "HH:mm", date);
                return lDate.getTime() > rDate.getTime() ? 1 : -1;
            }
        };
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // Up to four points: two highs and two lows. A point is added only when its time is
        // non-empty, and a missing level defaults to "0". A missing day adds no points.
        if (json == null) {
            json = new JSONObject();
        }
        String time1 = json.optString("HIGHTTIME1");
        if (!TextUtils.isEmpty(time1)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("TIME", time1);
            map.put("LG", json.optString("MAXTIDE1", "0"));
            list.add(map);
        }
        String time2 = json.optString("HIGHTTIME2");
        if (!TextUtils.isEmpty(time2)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("TIME", time2);
            map.put("LG", json.optString("MAXTIDE2", "0"));
            list.add(map);
        }
        String time3 = json.optString("LOWTIME1");
        if (!TextUtils.isEmpty(time3)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("TIME", time3);
            map.put("LG", json.optString("MINTIDE1", "0"));
            list.add(map);
        }
        String time4 = json.optString("LOWTIME2");
        if (!TextUtils.isEmpty(time4)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("TIME", time4);
            map.put("LG", json.optString("MINTIDE2", "0"));
            list.add(map);
        }
        // Sorting runs after all four optional points are gathered, so the insertion order of
        // highs before lows does not matter.
        Collections.sort(list, timeComparator);
        view.setDataList(list);
        view.invalidate();
        // A new one-second vertical grow-in animation plays on every redraw, including a redraw
        // with an empty list.
        ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f).setDuration(1000).start();
    }

    /**
     * 显示海浪数据
     *
     * @param array
     */
    private void showWave(JSONArray array) {
        if (array == null || array.length() == 0) {
            hlLayout.setVisibility(View.GONE);
        } else {
            hlLayout.setVisibility(View.VISIBLE);
            ArrayList<Double> maxList = new ArrayList<Double>();
            ArrayList<Double> minList = new ArrayList<Double>();
            int length = array.length();
            // Capped at six because initViews builds six slots; longer arrays are cut off.
            for (int i = 0; i < length && i < 6; i++) {
                JSONObject json = array.optJSONObject(i);
                // With no default given, a missing MAX or MIN becomes NaN in the chart lists.
                double max = json.optDouble("MAX");
                maxList.add(max);
                double min = json.optDouble("MIN");
                minList.add(min);
                String time = json.optString("TM", "-");
                hlTimeTexts[i].setText(time);
                // The icon follows the 日 or 夜 marker in TM. A time with neither marker keeps
                // whatever icon the slot showed before.
                if (time.contains("日")) {
                    hlTimeIcons[i].setImageResource(R.mipmap.csyb_sun);
                } else if (time.contains("夜")) {
                    hlTimeIcons[i].setImageResource(R.mipmap.csyb_moon);
                }
                // The MAX_TXT and MIN_TXT strings are displayed, while the numeric MAX and MIN
                // feed only the chart.
                hlMaxTexts[i].setText(json.optString("MAX_TXT"));
                hlMinTexts[i].setText(json.optString("MIN_TXT"));
            }
            HlLine hlLine = (HlLine) findViewById(R.id.hlLine);
            // Both lists are in entry order and have the same length, one value per slot shown.
            hlLine.setValues(maxList, minList);
            hlLine.invalidate();
            ObjectAnimator.ofFloat(hlLine, "scaleY", 0.0f, 1.0f).setDuration(1000).start();
        }
    }

    /**
     * 显示温度数据
     *
     * @param array
     */
    private void showTemp(JSONArray array) {
        if (array == null || array.length() == 0) {
            hwLayout.setVisibility(View.GONE);
        } else {
            hwLayout.setVisibility(View.VISIBLE);
            int length = array.length();
            // The first pass finds one shared range across the entries shown, with missing values
            // counted as 0.0. Every bar is then scaled against it. For example, (22, 14) and (20,
            // 15) give a range of 14 to 22 for both bars.
            double maxTemp = -Double.MAX_VALUE;
            double minTemp = Double.MAX_VALUE;
            // At most six entries, one per slot built in initViews, as in showWave.
            for (int i = 0; i < length && i < 6; i++) {
                JSONObject json = array.optJSONObject(i);
                String time = json.optString("TM", "-");
                hwTimeTexts[i].setText(time);
                if (time.contains("日")) {
                    hwTimeIcons[i].setImageResource(R.mipmap.csyb_sun);
                } else if (time.contains("夜")) {
                    hwTimeIcons[i].setImageResource(R.mipmap.csyb_moon);
                }
                // Missing values count as 0.0 here, so one entry without MIN pulls the shared
                // minimum down to 0.0.
                double max = json.optDouble("MAX", 0.0);
                double min = json.optDouble("MIN", 0.0);
                maxTemp = maxTemp < max ? max : maxTemp;
                minTemp = minTemp > min ? min : minTemp;
            }
            // The second pass must follow the first, because every bar needs the final shared
            // range before it is drawn.
            for (int i = 0; i < length && i < 6; i++) {
                JSONObject json = array.optJSONObject(i);
                hwLines[i].setMaxHw(maxTemp);
                hwLines[i].setMinHw(minTemp);
                // Unlike the range pass, no default is given here, so a missing value reaches
                // setHw as NaN.
                double max = json.optDouble("MAX");
                double min = json.optDouble("MIN");
                hwLines[i].setHw(max, min);
                hwLines[i].invalidate();
                // 添加纵向展开动画
                ObjectAnimator.ofFloat(hwLines[i], "scaleY", 0.0f, 1.0f).setDuration(1000).start();
            }
        }

    }

    private void initViews() {
        // The dialog must exist before initData runs, because both load methods show it at once.
        waitDialog = new WaittingDialog(this);
        inflater = LayoutInflater.from(this);
        // Inflated without a parent; it appears only inside the station action sheet.
        areaContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.common_linearlayout, null, false);
        //各个时间段的关联
        dateRadioGroup = (RadioGroup) findViewById(R.id.rdGroup);
        TextView tv85 = (TextView) findViewById(R.id.tv851);
        tv85.setOnClickListener(view85ClickListener);
        // Underlines the datum link so it reads as tappable.
        tv85.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The order of ids fixes the slot order: element i shows the i-th wave or temperature
        // entry.
        hlTimeTexts = new TextView[]{(TextView) findViewById(R.id.tvHlTime1),
                (TextView) findViewById(R.id.tvHlTime2),
                (TextView) findViewById(R.id.tvHlTime3),
                (TextView) findViewById(R.id.tvHlTime4),
                (TextView) findViewById(R.id.tvHlTime5),
                (TextView) findViewById(R.id.tvHlTime6),};
        hlTimeIcons = new ImageView[]{(ImageView) findViewById(R.id.imgHlTime1),
                (ImageView) findViewById(R.id.imgHlTime2),
                (ImageView) findViewById(R.id.imgHlTime3),
                (ImageView) findViewById(R.id.imgHlTime4),
                (ImageView) findViewById(R.id.imgHlTime5),
                (ImageView) findViewById(R.id.imgHlTime6)};
        hlMaxTexts = new TextView[]{(TextView) findViewById(R.id.tvHlMaxLj1),
                (TextView) findViewById(R.id.tvHlMaxLj2),
                (TextView) findViewById(R.id.tvHlMaxLj3),
                (TextView) findViewById(R.id.tvHlMaxLj4),
                (TextView) findViewById(R.id.tvHlMaxLj5),
                (TextView) findViewById(R.id.tvHlMaxLj6),};
        hlMinTexts = new TextView[]{(TextView) findViewById(R.id.tvHlMinLj1),
                (TextView) findViewById(R.id.tvHlMinLj2),
                (TextView) findViewById(R.id.tvHlMinLj3),
                (TextView) findViewById(R.id.tvHlMinLj4),
                (TextView) findViewById(R.id.tvHlMinLj5),
                (TextView) findViewById(R.id.tvHlMinLj6),};
        hwTimeTexts = new TextView[]{(TextView) findViewById(R.id.tvHwTime1),
                (TextView) findViewById(R.id.tvHwTime2),
                (TextView) findViewById(R.id.tvHwTime3),
                (TextView) findViewById(R.id.tvHwTime4),
                (TextView) findViewById(R.id.tvHwTime5),
                (TextView) findViewById(R.id.tvHwTime6),};
        hwTimeIcons = new ImageView[]{(ImageView) findViewById(R.id.imgHwTime1),
                (ImageView) findViewById(R.id.imgHwTime2),
                (ImageView) findViewById(R.id.imgHwTime3),
                (ImageView) findViewById(R.id.imgHwTime4),
                (ImageView) findViewById(R.id.imgHwTime5),
                (ImageView) findViewById(R.id.imgHwTime6),};
        hwLines = new HwLine[]{(HwLine) findViewById(R.id.hwLine1),
                (HwLine) findViewById(R.id.hwLine2),
                (HwLine) findViewById(R.id.hwLine3),
                (HwLine) findViewById(R.id.hwLine4),
                (HwLine) findViewById(R.id.hwLine5),
                (HwLine) findViewById(R.id.hwLine6),};
        //三个数据区域
        hlLayout = (LinearLayout) findViewById(R.id.hl);
        cwLayout = (LinearLayout) findViewById(R.id.cw);
        hwLayout = (LinearLayout) findViewById(R.id.hw);
    }

    /**
     * 切换日期时显示对应的潮位数据
     */
    private class CwRadioListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Holds the chart view and DATA array of the load that created this listener.
         */
        private CwView chartView = null;
        private JSONArray dataArray = null;

        public CwRadioListener(CwView chartView, JSONArray dataArray) {
            this.chartView = chartView;
            this.dataArray = dataArray;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // With no DATA array, the chart keeps its current points and is only redrawn and faded
            // in.
            if (dataArray == null) {
                chartView.invalidate();
            } else {
                JSONObject json = null;
                int length = dataArray.length();
                // Buttons map to DATA indexes 0, 1 and 2. An index past the end gives null, which
                // showCwChart draws as an empty chart; for example, with two days the right button
                // shows no points.
                switch (checkedId) {
                    case R.id.leftRd:
                        json = length > 0 ? dataArray.optJSONObject(0) : null;
                        break;
                    case R.id.midRd:
                        json = length > 1 ? dataArray.optJSONObject(1) : null;
                        break;
                    case R.id.rightRd:
                        json = length > 2 ? dataArray.optJSONObject(2) : null;
                        break;
                    default:
                        // An unknown id gets an empty object, which also yields an empty chart.
                        json = new JSONObject();
                        break;
                }
                showCwChart(chartView, json);
            }

            // 添加一个淡入动画
            Animation anim = AnimationUtils.loadAnimation(chartView.getContext(), R.anim.common_fade_in);
            chartView.startAnimation(anim);
        }
    }
}
