/*
 * Shows current weather and a three-day forecast for the city whose CITYCODE and CITYNAME arrive
 * as intent extras. initData passes them to loadWeather, which fetches that city's weather. A
 * successful RESULT object is split into NOW and YB: showCurrentWeather renders NOW into the
 * header views, and showDayForecast renders YB into three weighted item views. Every weather icon
 * is looked up by name through getIconResId, with a _night or _day suffix chosen by the device
 * clock. initWindow must run before initData, because the render methods use the views that
 * initViews assigns.
 */
package net.synero.fjoceaninfo.weatherforecast;

import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.Date;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Title: 天气预报
 * 
 */
public class WeatherForecastActivity extends BaseActivity {
	private LinearLayout cityContainer = null;			// 城市天气
	private TextView timeView = null;			// 时间
	private TextView areaView = null;			// 城市名称
	private TextView tempView = null;			// 当前气温
	private ImageView iconView = null;			// 当前天气图标

	/**
	 * Each forecast day has two icon keys: day i reads imageKeys[2i] and imageKeys[2i+1], so the
	 * three days use IMG1 through IMG6.
	 */
	private String[] imageKeys = new String[]{"IMG1","IMG2","IMG3","IMG4","IMG5","IMG6","IMG7","IMG8","IMG9","IMG10","IMG11","IMG11"};
	private String[] tempKeys = new String[]{"TEMP1","TEMP2","TEMP3","TEMP4","TEMP5","TEMP6"};
	private String[] weatherKeys = new String[]{"WEATHER1","WEATHER2","WEATHER3","WEATHER4","WEATHER5","WEATHER6"};
	/**
	 * Labels for offsets 0, 1 and 2 days from the forecast DATE.
	 */
	private String[] dayNames = new String[]{"今天", "明天", "后天"};

	// 展示三天的天气预报
	private void showDayForecast(JSONObject ybObj){
		// Clearing first keeps repeat calls from stacking items. Each item gets weight 1 against
		// the sum of 3, so the three items share the row's spare width equally.
		cityContainer.removeAllViews();
		cityContainer.setWeightSum(3f);
		if(ybObj == null || ybObj.length() == 0){
			showToast("无预报数据");
		}else{
			String dateStr = ybObj.optString("DATE");
			Date date = DateUtils.parseDate(dateStr, "yyyy-MM-dd HH:mm", null);
			for(int i = 0; i< 3; i++){
				// 日期计算
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				// Adds i days to the parsed DATE. Calendar rolls over month ends, so a DATE on the
				// 31st of a 31-day month yields 31日, 01日 and 02日.
				c.add(Calendar.DATE, i);
				String dayStr = DateUtils.formatDate(c.getTime(), "dd日");


				// 展示
				View itemView = LinearLayout.inflate(this, R.layout.tqyb_day_item, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				lp.weight = 1;
				itemView.setLayoutParams(lp);
				TextView dateView = (TextView)itemView.findViewById(R.id.tvDate);
				TextView weatherView = (TextView)itemView.findViewById(R.id.tvWeather1);
				TextView tempView = (TextView)itemView.findViewById(R.id.tvTemp);
				ImageView dImageView = (ImageView)itemView.findViewById(R.id.imgTQ1);
				ImageView nImageView = (ImageView)itemView.findViewById(R.id.imgTQ2);

				dateView.setText(dayStr + "(" + dayNames[i] + ")");
				weatherView.setText(ybObj.optString(weatherKeys[i]));
				tempView.setText(ybObj.optString(tempKeys[i]));
				Calendar oCalendar= Calendar.getInstance();
				int nHour=oCalendar.get(Calendar.HOUR_OF_DAY);
				try {
					// From 18:00 until midnight both icons take the _night variant, otherwise
					// _day. For example, for i = 1 at 19:00 the icons come from IMG3 and IMG4 with
					// _night appended. The hour is read again for each day.
					if(nHour>=18){
						dImageView.setImageResource(getIconResId(ybObj.optString(imageKeys[i*2])+"_night"));
						nImageView.setImageResource(getIconResId(ybObj.optString(imageKeys[i*2+1])+"_night"));
					}else{
						dImageView.setImageResource(getIconResId(ybObj.optString(imageKeys[i*2])+"_day"));
						nImageView.setImageResource(getIconResId(ybObj.optString(imageKeys[i*2+1])+"_day"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				cityContainer.addView(itemView);
			}

		}
	}

	// 显示当前天气
	private void showCurrentWeather(JSONObject json, String cityName){
		if(json == null || json.length() == 0){
			showToast("无当前天气信息");
		}else{
			timeView.setText(json.optString("TIME"));
			areaView.setText(cityName);
			tempView.setText(json.optString("CURTEMP"));

			Calendar oCalendar= Calendar.getInstance();
			int nHour=oCalendar.get(Calendar.HOUR_OF_DAY);
			try {
				// At 18:00 or later the icon comes from IMG2 with _night; before that it comes
				// from IMG1 with _day.
				if(nHour>=18){
					iconView.setImageResource(getIconResId(json.optString("IMG2")+"_night"));
				}else{
					iconView.setImageResource(getIconResId(json.optString("IMG1")+"_day"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	//获取天气预报信息
	private void loadWeather(String cityCode, final String cityName){
		final WaittingDialog dialog = new WaittingDialog(this);
		dialog.show();

		// The city code replaces the @cityid@ placeholder in the query string.
		String url = "http://203.0.113.10:8083/OceanServer/tqyb_js/getWeatherByCityID.do?cityid=@cityid@".replace("@cityid@", cityCode);

		OkHttpUtils
		.get()
		.tag(this)
		.url(url)
		.build()
		.execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				dialog.cancel();
				showToast("网络错误!");
			}

			@Override
			public void onResponse(String response) {
				dialog.cancel();
				try {
					JSONObject json = new JSONObject(response);
					// Only a success status is rendered. NOW and YB are handled independently, so
					// either can show its own no-data toast while the other still displays.
					if(json.optString("STATU").equals("success")){
						JSONObject resultObj = json.optJSONObject("RESULT");
						if(resultObj == null || resultObj.length() == 0){
							showToast("无数据");
						}else{
							JSONObject nowObj = resultObj.optJSONObject("NOW");
							JSONObject ybObj = resultObj.optJSONObject("YB");
							showCurrentWeather(nowObj, cityName);
							showDayForecast(ybObj);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private int getIconResId(String iconName){
		// Builds names such as weather_<code>_day. getIdentifier returns 0 when no mipmap of that
		// name exists.
		return getResources().getIdentifier("weather_" + iconName, "mipmap", getPackageName());
	}

	private void initViews(){
		cityContainer = (LinearLayout)findViewById(R.id.cityContainer);
		timeView = (TextView)findViewById(R.id.tvTimeShow);
		areaView = (TextView)findViewById(R.id.tvArea);
		tempView = (TextView)findViewById(R.id.tvTempture);
		iconView = (ImageView)findViewById(R.id.imgTqIcon);
	}

	@Override
	public void initExtras(Bundle savedInstanceState) {

	}

	@Override
	public void initWindow() {
		setContentView(R.layout.tqyb);
		initViews();
	}

	@Override
	public void initData() {
		setTopTitle(getString(R.string.common_tqyb));
		Intent intent = getIntent();
		if(intent != null){
			String cityCode = intent.getStringExtra("CITYCODE");
			String cityName = intent.getStringExtra("CITYNAME");
			loadWeather(cityCode, cityName);
		}
	}
	@Override
	protected void onDestroy() {
		// Cancels the pending weather request tagged with this activity when the screen is
		// destroyed.
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}
}
