/*
 * Lets the user pick a city from a province-to-city list fetched from the server, then opens
 * WeatherForecastActivity for that city. initData starts the download and attaches the click
 * listeners. On a successful response, a CityListAdapter is built over the RESULT array and set on
 * the list. Both listeners read the JSON object stored as the clicked row's tag: a row with ISLEAF
 * true opens the forecast with CITYCODE and CITYNAME extras, while a non-leaf group row toggles
 * its expansion. The request is tagged with the activity so that onDestroy can cancel it.
 */
package net.synero.fjoceaninfo.weatherforecast;

import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Title: 天气预报城市选择（省-市）
 * 
 */
public class ForecastCitySelectActivity extends BaseActivity {
	private ExpandableListView cityListView;		// 城市列表
	private CityListAdapter cityListAdapter;
	JSONArray cityArray = null;
	
	// 展开组
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
        	JSONObject json = (JSONObject)v.getTag();
        	if(json.optBoolean("ISLEAF")){
        		// 到达叶节点，可以查看天气预报
				Intent intent = new Intent(ForecastCitySelectActivity.this, WeatherForecastActivity.class);
				intent.putExtra("CITYCODE", json.optString("CITYCODE"));
				intent.putExtra("CITYNAME", json.optString("CITYNAME"));
				startActivity(intent);
        	}else{
        		// The arrow is swapped here directly on the clicked view; getGroupView also picks
        		// the arrow from the expanded state when the row is redrawn.
        		ImageView imgNext = (ImageView)v.findViewById(R.id.imgNext);
        		if(cityListView.isGroupExpanded(groupPosition)){
        			cityListView.collapseGroup(groupPosition);
        			imgNext.setImageResource(R.mipmap.hlyb_next);
        		}else{
        			cityListView.expandGroup(groupPosition);
        			imgNext.setImageResource(R.mipmap.arrow_down);
        		}
        	}
            // Returning true marks the click as handled, so the list does not also toggle the
            // group on top of the explicit expand or collapse above.
            return true;
        }
    };
    
    // 点击子项
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener(){

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
        	JSONObject json = (JSONObject)v.getTag();
        	if(json.optBoolean("ISLEAF")){
        		// 到达叶节点，可以查看天气预报
				Intent intent = new Intent(ForecastCitySelectActivity.this, WeatherForecastActivity.class);
				intent.putExtra("CITYCODE", json.optString("CITYCODE"));
				intent.putExtra("CITYNAME", json.optString("CITYNAME"));
				startActivity(intent);
        	}
   		
            // Non-leaf child rows are consumed without any action.
            return true;
        }
    };
    
    // 加载城市数据
	private void loadCityList(){
		final WaittingDialog dialog = new WaittingDialog(this);
		dialog.show();
		
		OkHttpUtils
		.get()
		.tag(this)
		.url("http://203.0.113.10:8083/OceanServer/tqyb_js/getAllCity.do")
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				// The dialog is cancelled first on both the error and response paths, so it does
				// not stay up after the request ends.
				dialog.cancel();
				showToast("网络错误!");
			}
			
			@Override
			public void onResponse(String response) {
				dialog.cancel();
				try {
					JSONObject json = new JSONObject(response);
					// A response whose STATU is not success leaves the list without an adapter and
					// shows no message; malformed JSON is only printed.
					if(json.optString("STATU").equals("success")){
						cityArray = null;
						cityArray = json.optJSONArray("RESULT");
						if(cityArray == null || cityArray.length() == 0){
							showToast("城市列表无数据");
						}else{
							// 显示数据
							cityListAdapter = new CityListAdapter(ForecastCitySelectActivity.this, cityArray);
							cityListView.setAdapter(cityListAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void initExtras(Bundle savedInstanceState) {
		
	}

	@Override
	public void initWindow() {
		setContentView(R.layout.tqyb_city_select);
		cityListView = (ExpandableListView)findViewById(R.id.expand_citylist);
	}

	@Override
	public void initData() {
		setTitleFromIntent();
		loadCityList();
		// cityListView must already be assigned by initWindow, or these calls fail.
		cityListView.setOnGroupClickListener(groupClickListener);
        cityListView.setOnChildClickListener(childClickListener);
	}
	@Override
	protected void onDestroy() {
		// Cancels any request still tagged with this activity, so a pending city-list request is
		// dropped when the screen closes.
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}
}
