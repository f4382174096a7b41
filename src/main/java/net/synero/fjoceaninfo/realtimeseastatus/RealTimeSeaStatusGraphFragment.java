/*
 * Draws a line chart of a station's recent readings for one chosen data type. ensureChartTypes,
 * called when the chart page is chosen, posts the station's TYPE and STCD to fetch the list of
 * chart types; the spinner shows them, and selecting one posts again for that type's series, which
 * go into chartResult for renderChart. A type's VALUE and NAME are slash-separated lists of series
 * keys and legend labels, matched by position. Points are placed on a minute-by-minute time axis
 * that starts at midnight two days back and ends three days later.
 */
package net.synero.fjoceaninfo.realtimeseastatus;

import okhttp3.Call;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseFragment;
import net.synero.fjoceaninfo.util.AppUtils;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.util.StringUtils;
import net.synero.fjoceaninfo.util.TextViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealTimeSeaStatusGraphFragment extends BaseFragment {
    private View rootView;
    private LineChart chart;
    private Spinner dataTypeSpinner;
    private JSONObject stationInfo;
    /**
     * Latest RESULT object from the server, keyed by series name, each key holding an array of
     * TM/VALUE points.
     */
    private JSONObject chartResult;
    /**
     * Stays null until a type list is stored; ensureChartTypes uses that to fetch only once.
     */
    private JSONArray chartTypes;
    private ChartTypeAdapter typeAdapter;

    private void loadChartData(final JSONObject type) {
        String stationType = stationInfo.optString("TYPE");
        String stcd = stationInfo.optString("STCD");
        String chartType = type.optString("VALUE");
        Log.i("ssch_graph", "params type :" + stationType + "stcd:" + stcd + "chartType:" + chartType);
        // Shows a loading message until the response or error replaces it with "no data" or a
        // chart.
        this.chart.setNoDataTextDescription("加载中");
        com.zhy.http.okhttp.OkHttpUtils.post()
                .tag(this)
                .url("http://203.0.113.10:8083/OceanServer/realtime/getRealTimeChartData.do")
                .addParams("type", stationType)
                .addParams("stcd", stcd)
                .addParams("chartType", chartType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        showToast("单站信息加载失败");
                        e.printStackTrace();
                        RealTimeSeaStatusGraphFragment.this.chart.setNoDataTextDescription("无数据");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // Only a STATU of "success" stores the result; anything else leaves
                            // the chart on its no-data text.
                            if (result.optString("STATU").equals("success")) {
                                chartResult = result.optJSONObject("RESULT");
                                // The same type object goes to renderChart, so the series keys and
                                // labels match what was requested.
                                renderChart(type);
                            } else {
                                showToast("单站信息加载失败");
                                RealTimeSeaStatusGraphFragment.this.chart.setNoDataTextDescription("无数据");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("单站信息解析出错");
                            RealTimeSeaStatusGraphFragment.this.chart.setNoDataTextDescription("无数据");
                        }
                    }
                });
    }

    private void initChart() {
        chart.setDescription("");
        chart.setDescriptionPosition(
                getResources().getDimensionPixelSize(R.dimen.ssch_chart_desc_x),
                getResources().getDimensionPixelSize(R.dimen.ssch_chart_desc_y));
        chart.setDescriptionTextSize(14);
        chart.setNoDataTextDescription("无数据");
        chart.setNoDataText("");
        chart.setDrawGridBackground(false);
        // Touch, drag and scale are off, so the chart's own gestures do nothing; the listener
        // below still runs and returns false.
        chart.setTouchEnabled(false);
        //是否可以拖拽
        chart.setDragEnabled(false);
        //是否可以缩放
        chart.setScaleEnabled(false);
        chart.setPinchZoom(true);
        chart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

        chart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float scaleX = chart.getScaleX();
                Log.i("scale",""+scaleX);
                // Skips 720/scale − 1 labels: at scale 1 that is 719, one label per 720 minute
                // entries (every 12 hours); at scale 2 it is 359, every 6 hours.
                chart.getXAxis().setLabelsToSkip((int)(720/scaleX-1));
                return false;
            }
        });
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineColor(getResources().getColor(R.color.sshc_blue));
        xAxis.setGridColor(getResources().getColor(R.color.sshc_blue));
        xAxis.setDrawGridLines(true);
        // Matches the scale-1 case above: a label every 720 minutes.
        xAxis.setLabelsToSkip(719);
        xAxis.enableGridDashedLine(10,10,0);
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                // Each x value is a millisecond timestamp string from buildTimeAxis, shown in
                // local time as day and hour.
                long timeStamp = Long.parseLong(original);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeStamp);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                return DateUtils.formatDate(calendar.getTime(),"dd日HH时");
            }
        });
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setAxisLineWidth(2f);
        chart.getAxisLeft().setAxisLineColor(getResources().getColor(R.color.sshc_blue));
        chart.getAxisLeft().setGridColor(getResources().getColor(R.color.sshc_blue));
        chart.getAxisLeft().enableGridDashedLine(10,10,0);
        chart.getAxisLeft().setDrawTopYLabelEntry(true);
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        //设置图例显示在图表的那一个方位上面
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
    }

    private void renderChart(JSONObject type) {
        String legendText = type.optString("NAME");
        String lines = type.optString("VALUE");
        //图例文字
        String[] legendTexts = legendText.split("/");
        //曲线
        String[] linesStrings = lines.split("/");

        //单位
        String unit = type.optString("UNIT");
        //颜色
        int[] colors = {getActivity().getResources().getColor(R.color.sshc_chart_1), getActivity().getResources().getColor(R.color.sshc_chart_2), getActivity().getResources().getColor(R.color.sshc_chart_3)};
        // Drops the previous type's data before anything new is drawn.
        chart.clear();
        // Draws nothing when the key and label counts differ, leaving the chart cleared.
        if (linesStrings.length == legendTexts.length) {
            if (chartResult == null) {
                // A missing result becomes an empty object, so every series below is skipped.
                chartResult = new JSONObject();
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            // Each point sits at the index of its time in the minute axis. The "HH:mm:00" pattern
            // reads only times on whole minutes; a point whose time does not parse, or falls
            // outside the window (index -1), is skipped.
            List<String> xAxis = buildTimeAxis();
            Log.i("SSHK_GRAPH", "X SIZE  :" + xAxis.size());
            //最小值，最大值
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            for (int i = 0; i < linesStrings.length; i++) {
                //连线数据集
                JSONArray lineResult = chartResult.optJSONArray(linesStrings[i]);

                if (lineResult == null) {
                    continue;
                }
                int xLength = lineResult.length();
                //数据集
                ArrayList<Entry> dataArray = new ArrayList<>();


                for (int j = 0; j < xLength; j++) {
                    JSONObject point = lineResult.optJSONObject(j);
                    if (point == null) {
                        continue;
                    }
                    Date time = DateUtils.parseDate(point.optString("TM"), "yyyy-MM-dd HH:mm:00", null);
                    String tm = time == null ? "" : time.getTime() + "";
                    if (StringUtils.isBlank(point.optString("VALUE")) || StringUtils.isBlank(tm)) {
                        continue;
                    }
                    double vl = point.optDouble("VALUE");
                    // Linear search over the whole axis for the point's exact minute timestamp.
                    int x = xAxis.indexOf(tm);
                    if (x < 0) {
                        continue;
                    }
                    dataArray.add(new Entry((float) vl, x));
                    min = Math.min((float) vl, min);
                    max = Math.max((float) vl, max);
                }
                //根据数据范围扩展Y轴上下边界
                // The offset is what the span lacks up to a multiple of 6, half on each side: a
                // span of 7 gets 5, which gives ±2.5. A flat series gets ±3. The bounds are set for
                // every type, so none are left over from the type drawn before.
                int span = (int) Math.ceil(max - min);
                int offset = (6 - span % 6) % 6;
                if( (int) Math.ceil(max - min) == 0){
                    offset += 6;
                }
                chart.getAxisLeft().setAxisMinValue(min - offset / 2f);
                chart.getAxisLeft().setAxisMaxValue(max + offset / 2f);
                chart.setDescription(unit);

                LineDataSet linedataset = new LineDataSet(dataArray, legendTexts[i]);
                // The three colors go to series by position.
                linedataset.setColor(colors[i]);
                linedataset.setCircleColor(colors[i]);
                linedataset.setLineWidth(1.5f);
                linedataset.setCircleRadius(0);
                linedataset.setDrawCircleHole(false);
                linedataset.setDrawValues(false);
                linedataset.setDrawFilled(false);
                // A series with no usable points is left out, so its legend label does not appear.
                if (dataArray != null && dataArray.size() > 0) {
                    dataSets.add(linedataset);
                }
                // setData runs after each series, so the last call holds every series with points;
                // if none had points the chart stays cleared and shows its no-data text.
                if (dataSets.size() != 0) {
                    LineData data = new LineData(xAxis, dataSets);
                    chart.setData(data);
                }
            }
        }
    }

    private void initTypeSpinner() {
        typeAdapter = new ChartTypeAdapter();
        dataTypeSpinner.setAdapter(typeAdapter);
        // Selecting a type fetches and draws that type's data.
        dataTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                JSONObject type = (JSONObject) typeAdapter.getItem(position);
                // getItem returns null for entries that are not JSON objects, and those are
                // skipped.
                if (type != null) {
                    loadChartData(type);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadChartTypes() {
        String stationType = stationInfo.optString("TYPE");
        String stcd = stationInfo.optString("STCD");
        com.zhy.http.okhttp.OkHttpUtils.post()
                .tag(this)
                .url("http://203.0.113.10:8083/OceanServer/realtime/getChartType.do")
                .addParams("type", stationType)
                .addParams("stcd", stcd)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        showToast("单站信息加载失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.optString("STATU").equals("success")) {
                                chartTypes = result.optJSONArray("RESULT");
                                // The adapter is refreshed before the selection is set, so the
                                // spinner sees the new rows.
                                typeAdapter.notifyDataSetChanged();
                                if (chartTypes == null || chartTypes.length() <= 0) {
                                    // With no types the type picker is hidden and no data is
                                    // loaded.
                                    rootView.findViewById(R.id.fl_type).setVisibility(View.INVISIBLE);
                                } else {
                                    // Picks the first type, which the spinner listener turns into
                                    // a loadChartData call.
                                    dataTypeSpinner.setSelection(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("单站信息解析出错");
                        }
                    }
                });
    }

    /**
     * Fetches only while no type list is stored; a failed request leaves chartTypes null, so the
     * next call tries again.
     */
    public void ensureChartTypes() {
        if (chartTypes == null) {
            loadChartTypes();
        }
    }

    /**
     * Must be set before any request runs, since both requests read TYPE and STCD from it; the
     * detail activity sets it when it builds this fragment.
     */
    public void setStationInfo(JSONObject stationInfo) {
        this.stationInfo = stationInfo;
    }

    /**
     * Builds the x axis as millisecond timestamp strings, one per minute, from midnight two days
     * back to midnight tomorrow inclusive: 3 × 1440 + 1 = 4321 entries on days without a clock
     * change.
     */
    public List<String> buildTimeAxis() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -2);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTime().getTime();
        // Adding three days to the start gives midnight at the end of today.
        calendar.add(Calendar.DATE, 3);
        long end = calendar.getTime().getTime();
        List<String> timeSeries = new ArrayList<>();
        while (start <= end) {
            timeSeries.add(start + "");
            // One-minute steps, so only point times on whole minutes can find a slot on the axis.
            start += 60 * 1000;
        }
        return timeSeries;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sshk_graph, null);
        chart = (LineChart) rootView.findViewById(R.id.chart);
        dataTypeSpinner = (Spinner) rootView.findViewById(R.id.sp_dataType);
        if (AppUtils.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
            dataTypeSpinner.setDropDownVerticalOffset(getResources().getDimensionPixelSize(R.dimen.ssch_chart_type));
        }
        // Both init steps need the chart and spinner found above.
        initChart();
        initTypeSpinner();
        return rootView;
    }

    public class ChartTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // No rows until a type list is stored.
            return chartTypes == null ? 0 : chartTypes.length();
        }

        @Override
        public Object getItem(int position) {
            return chartTypes.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused and only its text is replaced.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sshk_textview, null);
            }
            JSONObject item = (JSONObject) getItem(position);
            // An entry that is not a JSON object shows an empty row.
            TextViewUtils.setTextSafe((TextView) convertView.findViewById(R.id.tv_value), item == null ? null : item.optString("NAME"));
            return convertView;
        }
    }
}
