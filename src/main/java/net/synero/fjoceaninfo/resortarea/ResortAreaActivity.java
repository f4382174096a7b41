/*
 * Shows ten index grades and tips for one resort area. initWindow binds the container. initData
 * wires the middle title-bar click to the area picker and calls loadAreaList. loadAreaList stores
 * all areas in areaArray and loads the first one's detail by PID. loadDetail fetches one area by
 * id, and showDetail rebuilds the container with one row per index. Picking a grid cell sets the
 * title, loads that area's detail and closes the sheet. onDestroy cancels every request tagged
 * with this activity.
 */
package net.synero.fjoceaninfo.resortarea;

import okhttp3.Call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.bathingbeach.StationGridAdapter;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResortAreaActivity extends BaseActivity{
	private ActionSheetView actionSheet = null;
	private LinearLayout container;
	private LayoutInflater inflater;
	private JSONArray areaArray;
	/**
	 * These three arrays are parallel: index i gives a row's title, its grade key and its tip key.
	 * They must stay the same length, because showDetail loops over the length of titleResIds.
	 */
	private int[] titleResIds = {R.string.djq_fs,R.string.djq_sz,R.string.djq_hmzk,R.string.djq_hdgg,R.string.djq_hsgg,R.string.djq_hbgg,R.string.djq_yy,R.string.djq_styl,R.string.djq_hsxx,R.string.djq_hd};
	private String[] gradeKeys = {"FSZSDJ","SZZSDJ","HMZKZSDJ","HDGGZSDJ","HSGGZSDJ","HBGGZSDJ","YYZSDJ","STYLZSDJ","HSXXZSDJ","HDZSDJ"};
	private String[] tipKeys = {"FSTS","SZTS","HMZKTS","HDGGTS","HSGGTS","HBGGTS","YYTS","STYLTS","HSXXTS","HDTS"};
	
	private View.OnClickListener areaClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			showAreaPicker();
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Cells whose tag is missing or an empty JSON object are ignored and the sheet stays
			// open.
			JSONObject tag = (JSONObject) view.getTag();
			if(tag==null || tag.length()==0)
				return;
			
			setTopTitle(tag.optString("DJQMC"));
			String stationId = tag.optString("PID");
			loadDetail(stationId,R.anim.alpha_in);
			// actionSheet was set by showAreaPicker, which created the sheet holding this grid.
			actionSheet.cancel();
		}
	};
	
	private void loadDetail(String stationId, final int animRes){
		// The area id replaces the @id@ placeholder in the query string.
		final String url = "http://203.0.113.10:8083/OceanServer/lydjq_js/getDjqById.do?id=@id@".replace("@id@", stationId);
		// A waiting dialog is shown for each request and closed in both the error and response
		// callbacks.
		final WaittingDialog waitingDialog = new WaittingDialog(ResortAreaActivity.this);
		waitingDialog.show();
		com.zhy.http.okhttp.OkHttpUtils.get()
			.tag(this)
			.url(url)
			.build()
			.execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e) {
					waitingDialog.cancel();
				}
				@Override
				public void onResponse(String response) {
					waitingDialog.cancel();
					try {
						JSONObject obj = new JSONObject(response);
						String status = obj.optString("STATU");
						// A non-success status leaves the container and the title as they were.
						if(status.equals("success")){
							JSONObject result = obj.optJSONObject("RESULT");
							showDetail(result,animRes);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	
	private void showDetail(JSONObject json,int animRes){
		// The container is cleared first, so an empty result shows no stale rows, only the toast.
		container.removeAllViews();
		if(json==null || json.length()==0){
			showToast("无数据");
			return;
		}
		if(titleResIds!=null && titleResIds.length!=0){
			int length = titleResIds.length;
			View itemView;
			TextView titleView,gradeView,tipView;
			for(int i=0;i<length;i++){
				// A fresh row is inflated for each index on every load; rows are not reused.
				itemView = inflater.inflate(R.layout.djq_item, null);
				titleView = (TextView) itemView.findViewById(R.id.tvTitle);
				gradeView = (TextView) itemView.findViewById(R.id.tvDJ);
				tipView = (TextView) itemView.findViewById(R.id.tvTS);
				
				titleView.setText(getResources().getText(titleResIds[i]));
				gradeView.setText(json.optString(gradeKeys[i]));
				tipView.setText(json.optString(tipKeys[i]));
				container.addView(itemView);
			}
		}
		container.setAnimation(AnimationUtils.loadAnimation(this, animRes));
	}
	
	private void loadAreaList(){
		final WaittingDialog waitingDialog = new WaittingDialog(this);
		waitingDialog.show();
		com.zhy.http.okhttp.OkHttpUtils.get()
		.tag(this)
		.url("http://203.0.113.10:8083/OceanServer/lydjq_js/getAllDjq.do")
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				waitingDialog.cancel();
			}
			@Override
			public void onResponse(String response) {
				waitingDialog.cancel();
				try {
					JSONObject obj = new JSONObject(response);
					String status = obj.optString("STATU");
					if(status.equals("success")){
						// areaArray is kept for the picker, and the first area is displayed by
						// default.
						areaArray = obj.optJSONArray("RESULT");
						if(areaArray!=null && areaArray.length()!=0){
							JSONObject item = areaArray.optJSONObject(0);
							String stationId = item.optString("PID");
							setTopTitle(item.optString("DJQMC"));
							loadDetail(stationId,R.anim.alpha_in);
						}else {
							showToast("无数据");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void showAreaPicker(){
		// Before the list has loaded, or when it is empty, the picker only shows a toast.
		if(areaArray==null || areaArray.length()==0){
			Toast.makeText(this, "无度假区数据", Toast.LENGTH_SHORT).show();
			return;
		}
		GridView contentView=(GridView)LayoutInflater.from(this)
				.inflate(R.layout.hsyc_actionsheet_gridview, null,false);
		contentView.setOnItemClickListener(itemClickListener);
		contentView.setAdapter(new StationGridAdapter(this, areaArray,"DJQMC"));
		// A new sheet is built each time the picker opens.
		actionSheet = new ActionSheetView(this, contentView, "度假区选择");
		actionSheet.show();
	}
	
	@Override
	public void initExtras(Bundle extras) {
		
	}

	@Override
	public void initWindow() {
		setContentView(R.layout.djq);
		container = (LinearLayout) findViewById(R.id.djqContainer);
		inflater = LayoutInflater.from(this);
	}

	@Override
	public void initData() {
		setTitleFromIntent();
		showMoreIcon();
		setMiddleClickListener(areaClickListener);
		loadAreaList();
	}

	@Override
	protected void onDestroy() {
		//取消网络请求
		com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(this);
		// Pending requests are cancelled before the activity finishes being destroyed, so their
		// callbacks do not touch its views.
		super.onDestroy();
	}
}
