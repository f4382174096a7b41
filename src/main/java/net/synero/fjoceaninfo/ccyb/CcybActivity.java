/*
 * Shows red-tide grades on a fixed grid of ten labels and the detail of one station. initData
 * requests the station list, and on a success status the RESULT array goes to showStationList.
 * That method matches each station's QYMC against the label texts, colours the matching label by
 * SCALE and stores the station JSON as the label's tag. onClick reads that tag back and fills the
 * title, time, validity-days and rich-text views through showStationDetail. The views from
 * initViews must therefore exist before any data arrives.
 */
package net.synero.fjoceaninfo.ccyb;

import okhttp3.Call;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.richtext.RichText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CcybActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Layout ids of the ten grade labels. initViews resolves them in this order into gradeViews,
	 * and each label's displayed text is the station name that showStationList matches against.
	 */
	private int[] gradeViewIds =new int[]{
			R.id.ccyc_1,
			R.id.ccyc_2,
			R.id.ccyc_3,
			R.id.ccyc_4,
			R.id.ccyc_5,
			R.id.ccyc_6,
			R.id.ccyc_7,
			R.id.ccyc_8,
			R.id.ccyc_9,
			R.id.ccyc_10
	};
	private TextView[] gradeViews = null;

	private TextView titleView = null;
	private TextView timeView = null;
	private TextView daysView = null;
	private RichText contentView = null;
	private LinearLayout bottomLayout = null;

	@Override
	public void initExtras(Bundle extras) {

	}

	@Override
	public void initWindow() {
		// The layout must be set before initViews, because findViewById only finds views in the
		// current content view.
		setContentView(R.layout.ccyb);
		initViews();
	}

	@Override
	public void initData() {
		setTopTitle(getString(R.string.common_ccyc));
		loadStations();
	}

	@Override
	public void onClick(View v) {
		// Only showStationList sets a tag, and only on a label whose text matched a station name,
		// so an untagged label means that station has no data.
		Object tag = v.getTag();
		if (tag == null) {
			Toast.makeText(this, "当前站点无数据", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject station = (JSONObject) tag;
			showStationDetail(station);
		}
	}

	/**
	 * 设置赤潮等级背景
	 * @param level 赤潮等级
	 * @param view 所要设置背景的控件
	 */
	private void setGradeBackground(int level, TextView view) {
		// Levels 1 to 4 each get their own background. Any other value, including 0 from a missing
		// SCALE, leaves the label's current background unchanged.
		switch (level) {
			//一级赤潮
			case 1 :
				view.setBackgroundResource(R.drawable.ccyb_grade1_bg);
				break;
			//二级赤潮
			case 2 :
				view.setBackgroundResource(R.drawable.ccyc_grade2_bg);
				break;
			//三级赤潮
			case 3 :
				view.setBackgroundResource(R.drawable.ccyc_grade3_bg);
				break;
			//四级赤潮
			case 4 :
				view.setBackgroundResource(R.drawable.ccyc_grade4_bg);
				break;
		}
	}

	/**
	 * 显示站点列表
	 * @param stations 所有站点列表
	 */
	private void showStationList(JSONArray stations) {
		// A null array, as passed when the status was not success, changes nothing and skips the
		// fade-in.
		if (stations != null) {
			int length = stations.length();
			for(int i = 0; i < length; i++) {
				JSONObject station = stations.optJSONObject(i);
				// Each station is compared against the label texts in order. The break stops at
				// the first label with the same name, so one station sets at most one label.
				for(int j = 0; j < gradeViews.length; j++) {
					String name = station.optString("QYMC");
					//名称与 ccyc_1 字符串相同时显示该站点详情
					if(name.equals(getResources().getString(R.string.ccyc_1))){
						showStationDetail(station);
					}
					//设置每个赤潮等级分区的数据
					if (name.equals(gradeViews[j].getText().toString())) {
						int level = station.optInt("SCALE");
						setGradeBackground(level, gradeViews[j]);
						// Storing the whole station object lets onClick show its detail later
						// without another request.
						gradeViews[j].setTag(station);
						break;
					}
				}
			}
			contentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.common_fade_in));
		}
	}

	/**
	 * 显示站点的赤潮详情
	 *
	 * @param station
	 */
	private void showStationDetail(JSONObject station) {
		// The title is split at the full-width opening parenthesis and only the part before it is
		// shown. For example, a title of A（B） shows A. A title without that character leaves
		// titleView unchanged.
		String[] titles = station.optString("TITLE").split("（");
		if (titles.length > 1) {
			titleView.setText(titles[0]);
		}
		// YBSJ is reformatted from a full second-precision timestamp to date plus hour.
		timeView.setText(DateUtils.convertDate(station.optString("YBSJ"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH时"));
		daysView.setText(station.optString("YXQ") + "天");
		// The leading full-width spaces indent the first line of the content text.
		contentView.setRichText( "　　" + station.optString("CONTENT"));
		contentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.common_fade_in));
	}

	private void initViews() {
		gradeViews = new TextView[gradeViewIds.length];
		for(int i = 0; i < gradeViewIds.length; i++){
			gradeViews[i] = (TextView) findViewById(gradeViewIds[i]);
		}

		titleView = (TextView) findViewById(R.id.barTop);
		timeView = (TextView) findViewById(R.id.tvTime);
		daysView = (TextView) findViewById(R.id.tvDays);
		contentView = (RichText) findViewById(R.id.richtext);
		bottomLayout = (LinearLayout) findViewById(R.id.ccyc_bot);
	}

	private void loadStations() {
		String url = "http://203.0.113.10:8083/OceanServer/tide/getRedTide.do";
		OkHttpUtils.get().tag(this)
				.url(url).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				showAlertDialog("出错了");
			}

			@Override
			public void onResponse(String response) {
				JSONArray stations = null;
				try {
					JSONObject result = new JSONObject(response);
					String status = result.optString("STATU");
					// Any other status passes null to showStationList, which then does nothing.
					// Malformed JSON ends in the parse-error toast instead.
					if (status.equals("success")) {
						stations = result.optJSONArray("RESULT");
					}
					showStationList(stations);
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("解析异常");
				}
			}
		});
	}

}
