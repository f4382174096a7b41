/*
 * Shows red tide forecast grades for ten regions. initWindow sets the layout, and initViews binds
 * the ten labels listed in cycIds with this activity as their click listener. initData sets the
 * title and loadRedTide fetches the forecast list. showStations matches each result's QYMC field
 * to a label's text, colours that label by SCALE and stores the JSON as its tag. Tapping a tagged
 * label shows its details through showDetail; an untagged label shows a toast.
 */
package net.synero.fjoceaninfo.redtideforecast;

import okhttp3.Call;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.widget.richtext.RichText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedTideActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The order of these ids sets the order of cityViews. Each label must already show its region
	 * name, because matching compares the label text.
	 */
	private int[] cycIds = { R.id.ccyc_1, R.id.ccyc_2, R.id.ccyc_3,
			R.id.ccyc_4, R.id.ccyc_5, R.id.ccyc_6, R.id.ccyc_7, R.id.ccyc_8,
			R.id.ccyc_9, R.id.ccyc_10 };
	
	private TextView[] cityViews = null;
	private TextView titleView = null;
	private TextView timeView = null;
	private TextView daysView = null;
	private RichText contentView = null;
	private LinearLayout bottomLayout = null;
	
	
	/**
	 * Grades 1 to 4 each map to a drawable. Any other value leaves the label's background
	 * unchanged.
	 */
	private void setGradeBackground(int grade, TextView view){
		switch (grade) {
		case 1:
			view.setBackgroundResource(R.drawable.ccyb_grade1_bg);
			break;
		case 2:
			view.setBackgroundResource(R.drawable.ccyc_grade2_bg);
			break;
		case 3:
			view.setBackgroundResource(R.drawable.ccyc_grade3_bg);
			break;
		case 4:
			view.setBackgroundResource(R.drawable.ccyc_grade4_bg);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A null result, which is what a non-success status produces, skips all matching and the
	 * fade-in.
	 */
	private void showStations(JSONArray result){
		if(result!=null){
			int count = result.length();
			for(int i=0;i<count;i++){
				JSONObject json = result.optJSONObject(i);
				// The inner loop stops at the first label whose text equals the region name, so
				// each result tags at most one label. A result with no matching label is ignored.
				for(int j=0;j<cityViews.length ; j++){
					//the region named by ccyc_1 is also shown in the detail panel
					String cityName=json.optString("QYMC");
					if(cityName.equals(this.getResources().getString(R.string.ccyc_1))){
						showDetail(json);
					}
					String labelName = cityViews[j].getText().toString();
					if(cityName.equals(labelName)){
						int scale = json.optInt("SCALE");
						setGradeBackground(scale,cityViews[j]);
						// This tag is what onClick reads. Labels never matched keep a null tag.
						cityViews[j].setTag(json);
						break;
					}
				}
			}
			contentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.common_fade_in));
		}
	}
	
	private void showDetail(JSONObject json){
		String titleString = json.optString("TITLE");
		// The title is split on the full-width opening parenthesis and replaced only when one is
		// present. For example, "A（B）" sets "A"; a title with no parenthesis leaves the bar's
		// current text.
		String[] titles = titleString.split("（");
		if(titles.length>1){
			titleView.setText(titles[0]);
		}
		String forecastTime = json.optString("YBSJ");
		// Reformats YBSJ from seconds precision to the hour using the hour character.
		forecastTime = DateUtils.convertDate(forecastTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH时");
		timeView.setText(forecastTime);
		daysView.setText(json.optString("YXQ")+"天");
		// Full-width spaces indent the first line of the content.
		contentView.setRichText("　　"+json.optString("CONTENT"));
		contentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.common_fade_in));
	}
	
	private void initViews(){
		// The array is sized to cycIds, so there is exactly one label per id.
		cityViews = new TextView[cycIds.length];
		for (int i = 0; i < cycIds.length; i++) {
			cityViews[i] = (TextView) findViewById(cycIds[i]);
			cityViews[i].setOnClickListener(this);
		}
		
		titleView = (TextView) findViewById(R.id.barTop);
		timeView = (TextView) findViewById(R.id.tvTime);
		daysView = (TextView) findViewById(R.id.tvDays);
		contentView = (RichText) findViewById(R.id.richtext);
		bottomLayout = (LinearLayout) findViewById(R.id.ccyc_bot);
	}
	
	private void loadRedTide(){
		com.zhy.http.okhttp.OkHttpUtils.get()
				.tag(this)
				.url("http://203.0.113.10:8083/OceanServer/tide/getRedTide.do")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						showAlertDialog("出错了");
					}
					@Override
					public void onResponse(String response) {
						try {
							JSONArray result = null;
							JSONObject obj = new JSONObject(response);
							String status = obj.optString("STATU");
							// On a non-success status, result stays null and showStations does
							// nothing.
							if(status.equals("success")){
								result = obj.optJSONArray("RESULT");
							}
							
							showStations(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void initExtras(Bundle extras) {
		
	}

	@Override
	public void initWindow() {
		// The views bound here are used later by showStations and showDetail when data arrives.
		setContentView(R.layout.ccyb);
		initViews();
	}

	@Override
	public void initData() {
		setTopTitle(getString(R.string.common_ccyc));
		loadRedTide();
	}


	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// A null tag means no forecast matched this label.
		if(tag==null){
			Toast.makeText(this, "当前站点无数据", Toast.LENGTH_SHORT).show();
		}else {
			JSONObject json = (JSONObject) tag;
			showDetail(json);
		}
		
	}

}
