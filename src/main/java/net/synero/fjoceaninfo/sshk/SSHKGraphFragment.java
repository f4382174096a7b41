/*
 * Loads and draws time-series line charts for one station. Once the host supplies TYPE and STCD
 * through setParams, refreshChartTypes posts a request for the available chart types, which fill a
 * spinner. Selecting a spinner entry posts a second request; its RESULT is stored in result and
 * then drawn by drawChart. A chart type's NAME and VALUE may each hold several slash-separated
 * series, all plotted against a fixed per-minute time axis from buildTimeLabels. Responses are
 * used only when STATU equals success, and network and parse errors show a toast.
 */
package net.synero.fjoceaninfo.sshk;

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

/**
 * 单站信息图形变化
 */
public class SSHKGraphFragment extends BaseFragment {

	private Spinner typeSpinner;

	private LineChart chart;

	private View rootView;

	/**
	 * The spinner adapter reads chartTypes directly, so the list is refreshed by replacing that
	 * field and calling notifyDataSetChanged.
	 */
	private ChartTypeAdapter adapter;

	/**
	 * 传递过来的参数，包括 type 、stcd
	 */
	private JSONObject params;

	/**
	 * 图表数据类型
	 */
	private JSONArray chartTypes;

	/**
	 * Spinner adapter over the chartTypes array that shows each entry's NAME. A null array gives
	 * an empty spinner.
	 */
	public class ChartTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.sshk_textview, null);
			}
			TextView valueField = (TextView) convertView
					.findViewById(R.id.tv_value);
			JSONObject item = (JSONObject) this.getItem(position);
			// An entry that is not a JSON object shows an empty row.
			TextViewUtils.setTextSafe(valueField, item == null ? null : item.optString("NAME"));
			return convertView;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sshk_graph, null);
		chart = (LineChart) rootView.findViewById(R.id.chart);
		typeSpinner = (Spinner) rootView.findViewById(R.id.sp_dataType);
		// The drop-down offset is applied only when AppUtils reports SDK level LOLLIPOP or higher.
		if (AppUtils.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
			typeSpinner.setDropDownVerticalOffset(getResources()
					.getDimensionPixelSize(R.dimen.ssch_chart_type));
		}
		// No request is made here; chart types are fetched only when refreshChartTypes is called.
		initChart();
		initSpinner();
		return rootView;
	}

	private void loadChartData(final JSONObject item) {
		// Station parameters come from params, which must be set through setParams before any type
		// is selected. The chart type code sent is the entry's VALUE as it stands, including any
		// slashes.
		String type = this.params.optString("TYPE");
		final String stcd = this.params.optString("STCD");
		String chartType = item.optString("VALUE");
		Log.i("ssch_graph", "params type :" + type + "stcd:" + stcd
				+ "chartType:" + chartType);
		// The no-data description shows loading text until the request ends. Every failure path
		// below sets it back to the no-data text.
		chart.setNoDataTextDescription("加载中");
		com.zhy.http.okhttp.OkHttpUtils.post().tag(this)
				.url("http://203.0.113.10:8083/OceanServer/realtime/getRealTimeChartData.do")
				.addParams("type", type).addParams("stcd", stcd)
				.addParams("chartType", chartType).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						showToast("单站信息加载失败");
						e.printStackTrace();
						chart.setNoDataTextDescription("无数据");
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.optString("STATU").equals("success")) {
								// RESULT is kept in the result field, which drawChart reads. item
								// is the spinner entry captured when the request was made, so the
								// series drawn match the type that was requested.
								result = object.optJSONObject("RESULT");
								drawChart(item);
							} else {
								showToast("单站信息加载失败");
								chart.setNoDataTextDescription("无数据");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("单站信息解析出错");
							chart.setNoDataTextDescription("无数据");
						}
					}
				});
	}

	/**
	 * 初始化图表显示
	 */
	private void initChart() {
		chart.setDescription("");
		chart.setDescriptionPosition(getResources().getDimensionPixelSize(R.dimen.ssch_chart_desc_x),(getResources().getDimensionPixelSize(R.dimen.ssch_chart_desc_y)));
		chart.setDescriptionTextSize(14f);
		chart.setNoDataTextDescription("无数据");
		chart.setNoDataText("");
		chart.setDrawGridBackground(false);
		chart.setTouchEnabled(false);
		chart.setDragEnabled(false);
		chart.setScaleEnabled(false);
		chart.setPinchZoom(true);
		chart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
		// Returns false, so the touch is not consumed. Label skipping follows the chart's X scale:
		// at scale 2, 720 / 2 − 1 = 359 labels are skipped, which gives one label every 360
		// one-minute entries, i.e. every 6 hours.
		chart.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float scaleX = chart.getScaleX();
				Log.i("scale", scaleX + "");
				chart.getXAxis().setLabelsToSkip((int) ((720f / scaleX) - 1f));
				return false;
			}
		});
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setAxisLineWidth(2f);
		xAxis.setAxisLineColor(getResources().getColor(R.color.sshc_blue));
		xAxis.setGridColor(getResources().getColor(R.color.sshc_blue));
		xAxis.setDrawGridLines(true);
		// With one x entry per minute, skipping 719 labels draws a label every 720 entries, i.e.
		// every 12 hours, or two labels per day.
		xAxis.setLabelsToSkip(719);
		xAxis.enableGridDashedLine(10f, 10f, 0f);
		// The x values are epoch-millisecond strings from buildTimeLabels. Each one is parsed back
		// to a time and shown as day of month and hour.
		xAxis.setValueFormatter(new XAxisValueFormatter() {

			@Override
			public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
				long millis = Long.parseLong(original);
				Calendar ca = Calendar.getInstance();
				ca.setTimeInMillis(millis);
				int hour = ca.get(Calendar.HOUR_OF_DAY);
				return DateUtils.formatDate(ca.getTime(), "dd日HH时");
			}
		});
		// Only the left axis is drawn, and drawChart sets its bounds.
		chart.getAxisRight().setEnabled(false);

		chart.getAxisLeft().setAxisLineWidth(2f);
		chart.getAxisLeft()
				.setAxisLineColor(getResources().getColor(R.color.sshc_blue));
		chart.getAxisLeft().setGridColor(
				getResources().getColor(R.color.sshc_blue));
		chart.getAxisLeft().enableGridDashedLine(10f, 10f, 0f);
		chart.getAxisLeft().setDrawTopYLabelEntry(true);
		Legend legend = chart.getLegend();
		legend.setForm(Legend.LegendForm.SQUARE);
		legend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);

	}

	/**
	 * Holds the last successful chart response: an object keyed by series code, where each value
	 * is an array of points with TM and VALUE fields. The loadChartData callback writes it and
	 * drawChart reads it.
	 */
	private JSONObject result;

	/**
	 * Redraws the chart for one spinner entry. NAME and VALUE are split on slashes into parallel
	 * lists. For example, NAME "a/b" with VALUE "x/y" gives two series labelled a and b, read from
	 * result under x and y. If the two counts differ, the chart is only cleared.
	 */
	private void drawChart(JSONObject chartType) {
		String name = chartType.optString("NAME");
		String value = chartType.optString("VALUE");

		String[] nameStrings = name.split("/");
		String[] valueStrings = value.split("/");

		String unit = chartType.optString("UNIT");
		// Each series takes its colour from this array by its position.
		int[] colors = { getActivity().getResources().getColor(
				R.color.sshc_chart_1),
				getActivity().getResources().getColor(R.color.sshc_chart_2),
				getActivity().getResources().getColor(R.color.sshc_chart_3) };
		// Clearing removes the previous type's data before anything is added, so an entry with no
		// usable points leaves the chart empty.
		chart.clear();
		if (valueStrings.length == nameStrings.length) {
			// A missing result is replaced by an empty object, so every series lookup returns null
			// and nothing is drawn.
			if (result == null) {
				result = new JSONObject();
			}
			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			// The labels are rebuilt on each draw, so they follow the current day. Point times are
			// matched against this list by exact string.
			List<String> xValues = buildTimeLabels();
			Log.i("SSHK_GRAPH", "X SIZE  :" + xValues.size());
			float axisLeftMax = -Float.MAX_VALUE;
			// Both bounds carry over from series to series, so the axis covers every series drawn
			// so far.
			float axisLeftMin = Float.MAX_VALUE;
			for (int i = 0; i < nameStrings.length; i++) {
				// A code with no array in result is skipped, so it adds no series and no axis
				// update.
				JSONArray lineData = result.optJSONArray(valueStrings[i]);
				if (lineData != null) {
					int length = lineData.length();
					ArrayList<Entry> yValues = new ArrayList<Entry>();
					for (int j = 0; j < length; j++) {
						JSONObject point = lineData.optJSONObject(j);
						if (point != null) {
							// The time is rebuilt as epoch millis so it matches the
							// buildTimeLabels strings. A time that does not parse stays blank, and
							// one outside that range (indexOf -1) is skipped as well.
							Date date = DateUtils.parseDate(point.optString("TM"),
									"yyyy-MM-dd HH:mm:00", null);
							String time = date == null ? "" : "" + date.getTime();
							if (!StringUtils.isBlank(point.optString("VALUE"))
									&& !StringUtils.isBlank(time)) {
								double valueDouble = point.optDouble("VALUE");
								// A point at 00:05 on the first day of the range gets index 5,
								// because the labels start at that day's midnight, one minute
								// apart.
								int index = xValues.indexOf(time);
								if (index < 0) {
									continue;
								}
								yValues.add(new Entry((float) valueDouble,
										index));
								axisLeftMax = Math.max((float) valueDouble,
										axisLeftMax);
								axisLeftMin = Math.min((float) valueDouble,
										axisLeftMin);
							}
						}
					}

					// 扩展纵轴范围，使其跨度为6的整数倍
					float distance = (float) Math.ceil(axisLeftMax
							- axisLeftMin);
					// Worked example: min 3 and max 10 give distance 7, which lacks 5 of 12, so
					// remain is 5 and the axis runs from 0.5 to 12.5. A flat series (distance 0) gets
					// remain 6 and is widened by 3 on each side. A distance that is a non-zero
					// multiple of 6 gets remain 0, so the bounds are the data's own and none are
					// left over from the type drawn before.
					int remain = (6 - ((int) distance) % 6) % 6;
					if (((int) distance) == 0) {
						remain+=6;
					}
					// The bounds are set inside the loop, so the last series processed fixes the
					// axis. Because min and max accumulate, those bounds cover every series drawn.
					chart.getAxisLeft().setAxisMinValue(axisLeftMin - remain / 2f);
					chart.getAxisLeft().setAxisMaxValue(axisLeftMax + remain / 2f);
					// The unit is shown as the chart's description text.
					chart.setDescription(unit);
					LineDataSet dataSet = new LineDataSet(yValues, nameStrings[i]);
					
					dataSet.setColor(colors[i]);
					dataSet.setCircleColor(colors[i]);
					dataSet.setLineWidth(1.5f);
					dataSet.setCircleRadius(0f);
					dataSet.setDrawCircleHole(false);
					dataSet.setDrawValues(false);
					dataSet.setDrawFilled(false);
					// Only series with at least one matched point become data sets, so empty
					// series get no legend entry.
					if (yValues != null && yValues.size()>0) {
						dataSets.add(dataSet);
					}
					// setData runs after each series with the list built so far, so the final call
					// holds every non-empty series.
					if (dataSets.size() != 0) {
						LineData data = new LineData(xValues, dataSets);
						chart.setData(data);
					}
				}
			}
		}

	}

	private void initSpinner() {
		adapter = new ChartTypeAdapter();
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Entries that are not JSON objects come back as null and are ignored. Any other
				// selection starts a chart request for that type.
				JSONObject item = (JSONObject) adapter.getItem(position);
				if (item != null)
					loadChartData(item);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 加载数据类型
	 */
	private void loadChartTypes() {
		// Chart types depend on the same TYPE and STCD, so params must be set first.
		String type = params.optString("TYPE");
		final String stcd = params.optString("STCD");
		com.zhy.http.okhttp.OkHttpUtils.post().tag(this)
				.url("http://203.0.113.10:8083/OceanServer/realtime/getChartType.do")
				.addParams("type", type).addParams("stcd", stcd).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						showToast("单站信息加载失败");
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// A response whose STATU is not success is dropped without a message.
							// chartTypes then stays null, so the next refreshChartTypes call asks
							// again.
							if (object.optString("STATU").equals("success")) {
								chartTypes = object.optJSONArray("RESULT");
								adapter.notifyDataSetChanged();
								if (chartTypes != null
										&& chartTypes.length() > 0) {
									// Asks the spinner to select the first entry. The
									// item-selected listener set in initSpinner is what loads a
									// chart.
									typeSpinner.setSelection(0);

								} else {
									// When there are no types, the type selector area is made
									// invisible; INVISIBLE keeps its space in the layout.
									rootView.findViewById(R.id.fl_type)
											.setVisibility(View.INVISIBLE);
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
	 * Fetches chart types only while none are stored. After a response that carries a RESULT
	 * array, further calls do nothing. The host activity calls this when the chart tab is chosen.
	 */
	public void refreshChartTypes() {
		if (chartTypes == null) {
			loadChartTypes();
		}
	}

	/**
	 * The object is kept by reference and read by both request methods, which take TYPE and STCD
	 * from it.
	 */
	public void setParams(JSONObject data) {
		params = data;
	}

	/**
	 * 从两天前零点到次日零点，每分钟一个时间戳，作为横轴数据
	 */
	public List<String> buildTimeLabels() {
		Calendar startCa = Calendar.getInstance();
		startCa.add(Calendar.DAY_OF_MONTH, -2);
		startCa.set(Calendar.HOUR_OF_DAY, 0);
		startCa.set(Calendar.MINUTE, 0);
		startCa.set(Calendar.SECOND, 0);
		startCa.set(Calendar.MILLISECOND, 0);
		long startTime = startCa.getTime().getTime();
		// Adding three days gives the midnight after today. The loop includes both ends, so there
		// are 3 × 24 × 60 + 1 = 4321 labels when no clock change falls in the range.
		startCa.add(Calendar.DAY_OF_MONTH, 3);
		long endTime = startCa.getTime().getTime();
		List<String> result = new ArrayList<String>();
		while (startTime <= endTime) {
			// Each label is the epoch-millisecond value as a decimal string. This is the same form
			// that drawChart builds from point times and that the axis formatter parses back.
			result.add(startTime + "");
			startTime += 1 * 60 * 1000L;
		}
		return result;
	}

}
