/*
 * Shows a city's sea forecast in three sections: tide curve, wave heights and water temperature.
 * initData loads the default station from the cached app JSON. loadForecast fetches one station
 * and passes the TIDE object and the WAVE and TEMP arrays to showTideData, showWaveData and
 * showTempData; each hides its own section when its data is missing or empty. Tapping the title's
 * middle area fetches the station list and builds an action sheet the first time, then reuses that
 * sheet, and picking a station there calls loadForecast again. The radio buttons switch the tide
 * curve between up to three days through ForecastListener, which is rebuilt on each tide load.
 */
package net.synero.fjoceaninfo.cityforcast;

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

public class CityWaveForecastActivity extends BaseActivity {

	private LayoutInflater inflater = null;
	/**
	 * Holds one inflated block per station group and becomes the action sheet's content. It is
	 * filled only while actionSheet is still null.
	 */
	private LinearLayout container = null;
	/**
	 * Stays null until a non-empty station list has loaded. sheetClickListener uses the null check
	 * to choose between fetching the list and reshowing the sheet.
	 */
	private ActionSheetView actionSheet = null;
	/**
	 * Shown before each request and cancelled in both the error and the response callback.
	 */
	private WaittingDialog waitDialog = null;

	private RadioGroup radioGroup = null;
	/**
	 * Six-slot arrays for the wave and temperature rows. showWaveData and showTempData fill at
	 * most six entries so that they stay within these slots.
	 */
	private TextView[] hlTimeTexts = null;
	private ImageView[] hlTimeIcons = null;
	private TextView[] hlMaxTexts = null;
	private TextView[] hlMinTexts = null;

	private TextView[] hwTimeTexts = null;
	private ImageView[] hwTimeIcons = null;
	private HwLine[] hwLines = null;

	/**
	 * The current listener of radioGroup, holding the chart view and the DATA array from the last
	 * tide load.
	 */
	private ForecastListener forecastListener = null;

	private LinearLayout hlLayout = null;
	private LinearLayout cwLayout = null;
	private LinearLayout hwLayout = null;

	/**
	 * Only used to call the static ObjectAnimator.ofFloat. Each call builds a new one-second
	 * scaleY animation from 0 to 1.
	 */
	private ObjectAnimator scaleAnimator = null;

	@Override
	public void initExtras(Bundle extras) {

	}

	public void loadForecast(String stationId, final String stationName) {
		if (!TextUtils.isEmpty(stationId)) {
			String url = "http://203.0.113.10:8083/OceanServer/cityForecast/getInforByID.do?id=@id@";
			url = url.replace("@id@", stationId);

			// waitDialog is created in initViews, so initWindow must have run before any load.
			waitDialog.show();
			OkHttpUtils.get().tag(this)
					.url(url).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
				@Override
				public void onError(Call call, Exception e) {
					waitDialog.cancel();
					showToast("出错了,再给一波机会。");
				}

				@Override
				public void onResponse(String response) {
					waitDialog.cancel();
					// The title becomes stationName on every response, even when the result turns
					// out empty or failed.
					setTopTitle(stationName);
					try {
						JSONObject result = new JSONObject(response);
						String status = result.optString("STATU");
						if (status.equals("success")) {
							result = result.optJSONObject("RESULT");
							// A success with a missing or empty RESULT only shows the no-data
							// toast and leaves the sections as they were.
							if (result == null || result.length() == 0) {
								showToast("无数据");
							} else {
								showTideData(result.optJSONObject("TIDE"));
								showWaveData(result.optJSONArray("WAVE"));
								showTempData(result.optJSONArray("TEMP"));
							}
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
	}

	/**
	 * Grid cells carry their station JSON as a tag, set in StationAdapter.getView. Padding cells
	 * hold empty objects, so the length check ignores taps on them and the sheet stays open.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			JSONObject station = (JSONObject) view.getTag();
			if (station !=null && station.length()!=0) {
				loadForecast(station.optString("PID"), station.optString("QYMC"));
				actionSheet.cancel();
			}
		}
	};

	private View.OnClickListener sheetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (actionSheet == null) {
				loadStations();
			} else {
				actionSheet.show();
			}
		}
	};

	/**
	 * Inflates the cwyb_85gc layout again on every click and shows it in a new dialog.
	 */
	private View.OnClickListener chartClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LayoutInflater inflater = LayoutInflater.from(v.getContext());
			View view = inflater.inflate(R.layout.cwyb_85gc, null, false);
			CustomViewDialog dialog = new CustomViewDialog(v.getContext(), view, "85国家高程");
			dialog.show();
		}
	};

	@Override
	public void initWindow() {
		setContentView(R.layout.csyb);
		showMoreIcon();
		setMiddleClickListener(sheetClickListener);
		initViews();
	}

	@Override
	public void initData() {
		JSONObject seaarea = getSeaArea();
		setTopTitle(getString(R.string.common_csyb));

		// PID is read as an int and turned into text, so a missing PID gives "0". That is not
		// empty, so a request is still sent.
		loadForecast("" + seaarea.optInt("PID"), seaarea.optString("QYMC"));
	}

	/**
	 * In this class only sheetClickListener calls this, and only while actionSheet is null. Each
	 * success adds the group blocks and creates a new sheet.
	 */
	public void loadStations() {
		String url = "http://203.0.113.10:8083/OceanServer/cityForecast/getAllStation.do";
		waitDialog.show();
		OkHttpUtils.get().tag(this)
				.url(url).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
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
					JSONObject result = new JSONObject(response);
					String status = result.optString("STATU");
					// A non-success status closes the dialog without any message.
					if (status.equals("success")) {
						JSONArray items = result.optJSONArray("RESULT");
						showStationSheet(items);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("解析异常");
				}
			}
		});
	}

	/**
	 * 按时间排序后在潮位曲线上显示高低潮数据
	 * @param view
	 * @param data
	 */
	private void showCwData(CwView view, JSONObject data) {
		// Builds up to four points, two high and two low tides. A point is added only when its
		// time is present, and a missing level defaults to "0". A missing day adds no points.
		if (data == null) {
			data = new JSONObject();
		}
		ArrayList<HashMap<String, String>> valueList = new ArrayList<>();
		String time1 = data.optString("HIGHTTIME1");
		if (!TextUtils.isEmpty(time1)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("TIME", time1);
			map.put("LG", data.optString("MAXTIDE1", "0"));
			valueList.add(map);
		}
		String time2 = data.optString("HIGHTTIME2");
		if (!TextUtils.isEmpty(time2)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("TIME", time2);
			map.put("LG", data.optString("MAXTIDE2", "0"));
			valueList.add(map);
		}
		String time3 = data.optString("LOWTIME1");
		if (!TextUtils.isEmpty(time3)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("TIME", time3);
			map.put("LG", data.optString("MINTIDE1", "0"));
			valueList.add(map);
		}
		String time4 = data.optString("LOWTIME2");
		if (!TextUtils.isEmpty(time4)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("TIME", time4);
			map.put("LG", data.optString("MINTIDE2", "0"));
			valueList.add(map);
		}
		// Sorting by clock time makes the curve run in time order, whatever the order of highs and
		// lows. For example, highs at 14:10 and 02:05 and a low at 08:00 sort to 02:05, 08:00,
		// 14:10.
		Collections.sort(valueList, timeComparator);
		view.setDataList(valueList);
		view.invalidate();

		// The curve grows vertically from zero height over one second.
		scaleAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f).setDuration(1000).start();
	}

	/**
	 * Orders two points by their TIME values, read with the HH:mm pattern. It returns 1 when the
	 * first point is later and -1 otherwise.
	 */
	private Comparator timeComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			return compareTimes((HashMap<String, String>) o1, (HashMap<String, String>) o2);
		}

		public int compareTimes(HashMap<String, String> item1, HashMap<String, String> item2) {
			String time1 = item1.get("TIME");
			String time2 = item2.get("TIME");
			Date d1 = DateUtils.parseDate(time1, "HH:mm", new Date(0, 0, 1));
			Date d2 = DateUtils.parseDate(time2, "HH:mm", new Date(0, 0, 1));
			return d1.getTime() > d2.getTime() ? 1 : -1;
		}
	};

	//======数据显示部分

	/**
	 * 显示所有站点的列表
	 * @param items
	 */
	private void showStationSheet(JSONArray items) {
		// A null or empty list shows nothing and leaves actionSheet null, so the next tap requests
		// the list again.
		if (items !=null && items.length()!=0) {
			int length = items.length();
			for(int i = 0; i < length; i++) {
				JSONObject item = items.optJSONObject(i);
				View view = inflater.inflate(R.layout.cwyb_area, null, false);
				TextView tvArea = (TextView) view.findViewById(R.id.tv_area);
				tvArea.setText(item.optString("GROUP"));
				CustomGridView gvPosition = (CustomGridView) view.findViewById(R.id.gvPosition);
				// Each group's ITEM array backs a three-column grid, and the adapter pads that
				// array with empty objects.
				StationAdapter adapter = new StationAdapter(this, item.optJSONArray("ITEM"));
				gvPosition.setAdapter(adapter);
				gvPosition.setOnItemClickListener(itemClickListener);
				container.addView(view);
			}
			actionSheet = new ActionSheetView(this, container, "潮位站点选择");
			actionSheet.show();
		}
	}

	/**
	 * 显示潮位数据
	 * @param tideData 潮位数据
	 */
	private void showTideData(JSONObject tideData) {
		if (tideData == null || tideData.length() ==0) {
			cwLayout.setVisibility(View.GONE);
			return;
		}
		cwLayout.setVisibility(View.VISIBLE);
		RadioButton[] rdButtons = new RadioButton[3];
		rdButtons[0] = (RadioButton) findViewById(R.id.leftRd);
		rdButtons[1] = (RadioButton) findViewById(R.id.midRd);
		rdButtons[2] = (RadioButton) findViewById(R.id.rightRd);
		// The chart starts on the first day. The left button is checked before this load's
		// listener is attached.
		rdButtons[0].setChecked(true);

		JSONArray labels = tideData.optJSONArray("SHOWTIME");
		int length = labels == null ? 0 : labels.length();
		// Up to three SHOWTIME labels rename the buttons. If fewer labels arrive, the remaining
		// buttons keep their previous text.
		for(int i = 0; i < length && i < 3; i++) {
			rdButtons[i].setText(labels.optString(i));
		}

		CwView view = (CwView) findViewById(R.id.cw_cwView);
		JSONArray dataArray = tideData.optJSONArray("DATA");
		// A new listener per load makes the buttons read the DATA array of the station just
		// loaded.
		forecastListener = new ForecastListener(view, dataArray);
		radioGroup.setOnCheckedChangeListener(forecastListener);

		// Day 0 is drawn at once. A missing DATA array draws an empty curve.
		JSONObject data = dataArray == null ? null : dataArray.optJSONObject(0);
		showCwData(view, data);
	}

	/**
	 * 显示海浪数据，最多 6 条
	 */
	private void showWaveData(JSONArray dataArray) {
		if (dataArray == null || dataArray.length() == 0) {
			hlLayout.setVisibility(View.GONE);
			return;
		}
		hlLayout.setVisibility(View.VISIBLE);
		ArrayList<Double> maxValueList = new ArrayList<Double>();
		ArrayList<Double> minValueList = new ArrayList<Double>();
		int length = dataArray.length();
		// Only the first six entries are used, one per slot. The max and min lists reach HlLine in
		// that same order.
		for(int i = 0; i<length && i < 6; i++) {
			JSONObject item = dataArray.optJSONObject(i);
			// With org.json, a missing MAX or MIN is added as NaN.
			maxValueList.add(item.optDouble("MAX"));
			minValueList.add(item.optDouble("MIN"));

			String time = item.optString("TM", "-");
			hlTimeTexts[i].setText(time);
			// A label containing 日 gets the sun icon and one containing 夜 the moon icon; any other
			// label keeps the icon it had.
			if (time.contains("日")) {
				hlTimeIcons[i].setImageResource(R.mipmap.csyb_sun);
			} else if (time.contains("夜")){
				hlTimeIcons[i].setImageResource(R.mipmap.csyb_moon);
			}

			hlMaxTexts[i].setText(item.optString("MAX_TXT"));
			hlMinTexts[i].setText(item.optString("MIN_TXT"));
		}
		HlLine line = (HlLine) findViewById(R.id.hlLine);
		line.setValues(maxValueList, minValueList);
		line.invalidate();

		scaleAnimator.ofFloat(line, "scaleY", 0f, 1.0f).setDuration(1000).start();
	}

	private void showTempData(JSONArray dataArray) {
		if (dataArray == null || dataArray.length() == 0) {
			hwLayout.setVisibility(View.GONE);
			return;
		}
		hwLayout.setVisibility(View.VISIBLE);
		// Starting values lie beyond any real temperature, so the first entry sets both bounds.
		// For example, entries with MAX/MIN of 20/15 and 23/17 end with maxTemp 23 and minTemp 15.
		double  maxTemp = -Double.MAX_VALUE;
		double minTemp = Double.MAX_VALUE;

		int length = dataArray.length();
		// Capped at six like the wave entries, one per slot built in initViews.
		for(int i = 0; i < length && i < 6; i++) {
			JSONObject item = dataArray.optJSONObject(i);
			String time = item.optString("TM", "-");
			hwTimeTexts[i].setText(time);
			if (time.contains("日")) {
				hwTimeIcons[i].setImageResource(R.mipmap.csyb_sun);
			} else  if (time.contains("夜")){
				hwTimeIcons[i].setImageResource(R.mipmap.csyb_moon);
			}

			// For the bounds a missing MAX or MIN counts as 0, while setHw below receives NaN for
			// it.
			double max = item.optDouble("MAX", 0);
			double min = item.optDouble("MIN", 0);
			maxTemp = maxTemp < max ? max :maxTemp;
			minTemp = minTemp > min ? min :minTemp;
		}

		// A second pass is needed because every bar must share the same bounds, which are only
		// known after the first pass.
		for(int i = 0; i<length && i < 6; i++) {
			JSONObject item = dataArray.optJSONObject(i);
			hwLines[i].setMaxHw(maxTemp);
			hwLines[i].setMinHw(minTemp);
			hwLines[i].setHw(item.optDouble("MAX"), item.optDouble("MIN"));
			hwLines[i].invalidate();

			scaleAnimator.ofFloat(hwLines[i], "scaleY", 0f, 1.0f).setDuration(1000).start();
		}
	}

	/**
	 * Runs from initWindow after setContentView. Every request and show method relies on the
	 * dialog, the inflater, the container and the six-slot arrays set up here.
	 */
	private void initViews() {
		waitDialog = new WaittingDialog(this);
		inflater = LayoutInflater.from(this);
		// The container is never attached to the layout; it only becomes the action sheet's
		// content.
		container = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.common_linearlayout, null, false);

		radioGroup = (RadioGroup) findViewById(R.id.rdGroup);
		TextView tv851 = (TextView) findViewById(R.id.tv851);
		tv851.setOnClickListener(chartClickListener);
		// setFlags replaces the paint's flags with the underline flag alone.
		tv851.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		hlTimeTexts = new TextView[6];
		hlTimeTexts[0] = (TextView) findViewById(R.id.tvHlTime1);
		hlTimeTexts[1] = (TextView) findViewById(R.id.tvHlTime2);
		hlTimeTexts[2] = (TextView) findViewById(R.id.tvHlTime3);
		hlTimeTexts[3] = (TextView) findViewById(R.id.tvHlTime4);
		hlTimeTexts[4] = (TextView) findViewById(R.id.tvHlTime5);
		hlTimeTexts[5] = (TextView) findViewById(R.id.tvHlTime6);

		hlTimeIcons = new ImageView[6];
		hlTimeIcons[0] = (ImageView) findViewById(R.id.imgHlTime1);
		hlTimeIcons[1] = (ImageView) findViewById(R.id.imgHlTime2);
		hlTimeIcons[2] = (ImageView) findViewById(R.id.imgHlTime3);
		hlTimeIcons[3] = (ImageView) findViewById(R.id.imgHlTime4);
		hlTimeIcons[4] = (ImageView) findViewById(R.id.imgHlTime5);
		hlTimeIcons[5] = (ImageView) findViewById(R.id.imgHlTime6);

		hlMaxTexts = new TextView[6];
		hlMaxTexts[0] = (TextView) findViewById(R.id.tvHlMaxLj1);
		hlMaxTexts[1] = (TextView) findViewById(R.id.tvHlMaxLj2);
		hlMaxTexts[2] = (TextView) findViewById(R.id.tvHlMaxLj3);
		hlMaxTexts[3] = (TextView) findViewById(R.id.tvHlMaxLj4);
		hlMaxTexts[4] = (TextView) findViewById(R.id.tvHlMaxLj5);
		hlMaxTexts[5] = (TextView) findViewById(R.id.tvHlMaxLj6);

		hlMinTexts = new TextView[6];
		hlMinTexts[0] = (TextView) findViewById(R.id.tvHlMinLj1);
		hlMinTexts[1] = (TextView) findViewById(R.id.tvHlMinLj2);
		hlMinTexts[2] = (TextView) findViewById(R.id.tvHlMinLj3);
		hlMinTexts[3] = (TextView) findViewById(R.id.tvHlMinLj4);
		hlMinTexts[4] = (TextView) findViewById(R.id.tvHlMinLj5);
		hlMinTexts[5] = (TextView) findViewById(R.id.tvHlMinLj6);

		hwTimeTexts = new TextView[6];
		hwTimeTexts[0] = (TextView) findViewById(R.id.tvHwTime1);
		hwTimeTexts[1] = (TextView) findViewById(R.id.tvHwTime2);
		hwTimeTexts[2] = (TextView) findViewById(R.id.tvHwTime3);
		hwTimeTexts[3] = (TextView) findViewById(R.id.tvHwTime4);
		hwTimeTexts[4] = (TextView) findViewById(R.id.tvHwTime5);
		hwTimeTexts[5] = (TextView) findViewById(R.id.tvHwTime6);

		hwTimeIcons = new ImageView[6];
		hwTimeIcons[0] = (ImageView) findViewById(R.id.imgHwTime1);
		hwTimeIcons[1] = (ImageView) findViewById(R.id.imgHwTime2);
		hwTimeIcons[2] = (ImageView) findViewById(R.id.imgHwTime3);
		hwTimeIcons[3] = (ImageView) findViewById(R.id.imgHwTime4);
		hwTimeIcons[4] = (ImageView) findViewById(R.id.imgHwTime5);
		hwTimeIcons[5] = (ImageView) findViewById(R.id.imgHwTime6);

		hwLines = new HwLine[6];
		hwLines[0] = (HwLine) findViewById(R.id.hwLine1);
		hwLines[1] = (HwLine) findViewById(R.id.hwLine2);
		hwLines[2] = (HwLine) findViewById(R.id.hwLine3);
		hwLines[3] = (HwLine) findViewById(R.id.hwLine4);
		hwLines[4] = (HwLine) findViewById(R.id.hwLine5);
		hwLines[5] = (HwLine) findViewById(R.id.hwLine6);

		hlLayout = (LinearLayout) findViewById(R.id.hl);
		cwLayout = (LinearLayout) findViewById(R.id.cw);
		hwLayout = (LinearLayout) findViewById(R.id.hw);
	}

	/**
	 * 获取默认显示的海区站点
	 * @return
	 */
	private JSONObject getSeaArea() {
		JSONObject seaarea = BaseApplication.getCachedJson();
		// A null app config, or one without SEAAREA, yields an empty object, so initData falls back
		// to PID "0" and an empty name.
		seaarea = seaarea == null ? null : seaarea.optJSONObject("SEAAREA");
		return seaarea == null ? new JSONObject() : seaarea;
	}

	/**
	 * Maps the three radio ids to days 0, 1 and 2 of the DATA array held since construction. A day
	 * beyond the array's length draws an empty curve.
	 */
	private class ForecastListener implements RadioGroup.OnCheckedChangeListener{

		private CwView chartView = null;
		private JSONArray dataArray = null;

		public ForecastListener(CwView view, JSONArray array) {
			this.chartView = view;
			this.dataArray = array;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			JSONObject data = null;
			// Without DATA the chart is only redrawn and faded in.
			if (dataArray == null) {
				chartView.invalidate();
			} else {
				int length = dataArray.length();
				switch (checkedId) {
					case R.id.leftRd :
						data = length > 0 ? dataArray.optJSONObject(0) : null;
						break;
					case R.id.midRd :
						data = length > 1 ? dataArray.optJSONObject(1) : null;
						break;
					case R.id.rightRd :
						data = length > 2 ? dataArray.optJSONObject(2) : null;
						break;
					// An unknown id draws an empty curve.
					default :
						data = new JSONObject();
						break;
				}
				showCwData(chartView, data);
			}
			// The chart fades in again on every change.
			Animation alpha = AnimationUtils.loadAnimation(chartView.getContext(), R.anim.common_fade_in);
			chartView.startAnimation(alpha);
		}
	}
}
