/*
 * Shows weather pictures of one kind in a zoomable view with previous, play/pause and next
 * buttons, loading them over HTTP. initData picks picType from the MODELCODE extra, then
 * loadPicTypes fetches the sub-types, shows the first one's NAME as the title and passes its VALUE
 * to loadPicList, which fills picArray and shows the list. Playback is a loop: showPic starts an
 * image load, each load callback queues a what-0 message one second later while playing is true,
 * and the handler answers with showPic(1). The top bar's middle click opens an action sheet of
 * types, and choosing one reloads the list.
 */
package net.synero.fjoceaninfo.wxyt;

import okhttp3.Call;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;
import net.synero.fjoceaninfo.widget.photoview.PhotoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxytActivity extends BaseActivity implements OnClickListener, ImageLoadingListener{
	private ImageView preImage = null;
	private ImageView toggleImage = null;
	private ImageView nextImage = null;
	private PhotoView photoView = null;
	private TextView timeText = null;
	private TextView indexText = null;
	private boolean playing = false;
	private int index = -1;
	private JSONArray picArray = null;
	private GridView stationGridView = null;
	private ActionSheetView actionSheet = null;
	private JSONArray typeArray = null;
	private String picType = "";

	/**
	 * Only what 0 is handled: each such message moves one picture forward, which starts the next
	 * load and so the next step of the play loop.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 0 ){
				showPic(1);
			}
		};
	};
	
	
	
	/**
	 * offset is -1 or 1 here, from the buttons and the handler; nothing happens until a list with
	 * pictures has arrived.
	 */
	private void showPic(int offset ){
		if(picArray == null || picArray.length() == 0){
			return;
		}
		
		wrapIndex(index + offset);
		// drop a queued step, else it and this load's step would run two chains
		handler.removeMessages(0);
		JSONObject picObj = picArray.optJSONObject(index);
		timeText.setText(picObj.optString("TIME"));
		// The counter is one-based, so index 0 of 12 pictures reads "1/12".
		indexText.setText(index + 1+"/"+picArray.length());
		ImageLoader.getInstance().displayImage(picObj.optString("URL"), photoView, WxytActivity.this);
	}
	
	// keeps the index inside the list, wrapping around at both ends
	private void wrapIndex(int index){
		// Only one step past either end is handled as a wrap: with 5 pictures, -1 becomes 4 and 5
		// becomes 0, while 7 would also become 0.
		if(index < 0){
			this.index = picArray.length() - 1;
		}else if(index > picArray.length() - 1){
			this.index = 0;
		}else{
			this.index = index;
		}
	}
	
	private void loadPicList(String type){
		final WaittingDialog dialog = new WaittingDialog(this);
		String url = "http://203.0.113.10:8083/OceanServer/pic_new/getPicListByType.do?type=@type@";
		url = url.replace("@type@", type);
		
		dialog.show();
		OkHttpUtils.get()
		.tag(this)
		.url(url)
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				dialog.cancel();
				showAlertDialog("出错了");
			}
			
			@Override
			public void onResponse(String response) {
				try{
					JSONObject resultObj = new JSONObject(response);
					if(resultObj.optString("STATU").equals("success")){
						picArray = resultObj.optJSONArray("RESULT");
						showAllPics();
					}
				}catch(JSONException e){
					e.printStackTrace();
					showToast("解析异常");
				}
				// Reached after both a good parse and a parse error, since the catch does not
				// return, so the dialog closes either way.
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Must run after setContentView in initWindow, because every lookup reads the wxyt layout.
	 */
	private void initViews(){
		// This lookup only runs enable(); the field is assigned below from the same id.
		((PhotoView) findViewById(R.id.photoView)).enable();
		
		preImage = (ImageView) findViewById(R.id.imgPre);
		preImage.setOnClickListener(this);
		
		toggleImage = (ImageView) findViewById(R.id.imgToggle);
		toggleImage.setOnClickListener(this);
		
		nextImage = (ImageView) findViewById(R.id.imgNext);
		nextImage.setOnClickListener(this);
		
		photoView = (PhotoView) findViewById(R.id.photoView);
		timeText = (TextView) findViewById(R.id.tvTime);
		indexText = (TextView) findViewById(R.id.photoIndicator);
		stationGridView = (GridView) LayoutInflater.from(this).inflate(R.layout.wxyt_stalist, null, false);
	}

	/**
	 * picType goes into the type query value; it stays empty when MODELCODE matched neither "yt"
	 * nor "ldt".
	 */
	private void loadPicTypes(){
		final WaittingDialog dialog = new WaittingDialog(this);
		String url = "http://203.0.113.10:8083/OceanServer/pic_new/getPicType.do?type=@type@";
		url = url.replace("@type@", picType);
		dialog.show();
		OkHttpUtils.get().tag(this)
		.url(url).build()
		.execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				dialog.cancel();
				showAlertDialog("出错了");
			}
			
			@Override
			public void onResponse(String response) {
				// Unlike loadPicList, this closes its dialog before parsing, so the dialog shown
				// next is the one loadPicList opens.
				dialog.cancel();
				try{
					JSONObject resultObj = new JSONObject(response);
					if(resultObj.optString("STATU").equals("success")){
						typeArray = resultObj.optJSONArray("RESULT");
						// Clearing the sheet makes the next middle click rebuild it from the new
						// typeArray.
						actionSheet = null;
						// If RESULT is empty or missing, the failing call below falls into the
						// catch, which shows the parse-error message.
						JSONObject typeObj = typeArray.optJSONObject(0);
						setTopTitle(typeObj.optString("NAME"));
						loadPicList(typeObj.optString("VALUE"));
					}
				}catch(Exception e){
					e.printStackTrace();
					showToast("解析异常");
				}
				
			}
		});
	}
	
	
	/**
	 * Runs after each successful list load and sets index to the last picture, so Next then wraps
	 * to 0 and Previous moves to the one before the last.
	 */
	private void showAllPics(){
		if(picArray == null || picArray.length() == 0){
			return;
		}
		
		index = picArray.length() - 1;
		if(picArray == null || picArray.length() == 0){
			return;
		}
		
		// Each pass writes the same views and starts a load into photoView, so after the loop the
		// last picture's time and URL are on screen, matching index.
		for(int i=0,len=picArray.length(); i<len; i++){
			JSONObject picObj = picArray.optJSONObject(i);
			timeText.setText(picObj.optString("TIME"));
			indexText.setText(index + 1+"/"+picArray.length());
			ImageLoader.getInstance().displayImage(picObj.optString("URL"), photoView, WxytActivity.this);
		}
	}
	
	/**
	 * Shows the stop icon, then steps forward at once; that step's finished load keeps the loop
	 * going.
	 */
	private void play(){
		toggleImage.setImageResource(R.mipmap.wxyt_stop);
		playing = true;
		showPic(1);
	}
	
	/**
	 * The loop ends at the next load callback, which sees playing false and queues nothing.
	 */
	private void pause(){
		playing = false;
		toggleImage.setImageResource(R.mipmap.wxyt_play);
	}
	
	/**
	 * The sheet is built from typeArray at the first click, and again at the first click after the
	 * types arrive; other clicks reuse it. The title stays empty unless picType is "yuntu" or "radar".
	 */
	private OnClickListener showActionSheetListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String title = "";
			if(actionSheet == null){
				GridView rectGridView = (GridView) LayoutInflater.from(WxytActivity.this).inflate(R.layout.hsyc_actionsheet_gridview, null, false);
				rectGridView.setOnItemClickListener(typeItemClickListener);
				// The adapter gets typeArray itself, and its getCount pads that array to an even
				// length.
				rectGridView.setAdapter(new WxytStationAdapter(WxytActivity.this, typeArray));
				
				if(picType.equals("yuntu")){
					title = "云图选择";
				}else if(picType.equals("radar")){
					title = "雷达图选择";
				}
				
				actionSheet = new ActionSheetView(WxytActivity.this, rectGridView, title);
			}
			
			actionSheet.show();
		}
	};
	
	private OnItemClickListener typeItemClickListener = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Runs before the padding check, so any item click, even on an empty cell, stops
			// playback.
			pause();
			// The tag is the JSONObject that WxytStationAdapter.getView set on the cell.
			JSONObject typeObj =  (JSONObject) view.getTag();
			// empty padding entries carry no type
			if(typeObj == null || typeObj.length() == 0){
				return;
			}
			actionSheet.cancel();
			setTopTitle(typeObj.optString("NAME"));
			loadPicList(typeObj.optString("VALUE"));
		}
	};
	
	

	@Override
	public void initExtras(Bundle savedInstanceState) {
		
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if(!playing){
			return;
		}
		// show the next picture after one second while playing
		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessageDelayed(msg, 1000);
	}



	/**
	 * A failed load also queues the next step, so while playing, a picture that will not load is
	 * passed over instead of ending the loop.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if(!playing){
			return;
		}
		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessageDelayed(msg, 1000);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
	
	
	@Override
	public void initWindow() {
		setContentView(R.layout.wxyt);
		initViews();
	}

	@Override
	public void initData() {
		// "yt" maps to yuntu and "ldt" to radar; picType must be set here, before loadPicTypes
		// puts it in the request.
		String modelCode = getIntent().getStringExtra("MODELCODE");
		if(modelCode.equals("yt")){
			picType = "yuntu";
		}else if(modelCode.equals("ldt")){
			picType = "radar";
		}
		
		showMoreIcon();
		setMiddleClickListener(showActionSheetListener);
		requestPermission(getString(R.string.common_request_write_storage_str), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		loadPicTypes();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels every request started with this activity as its tag, from loadPicList and
		// loadPicTypes.
		OkHttpUtils.getInstance().cancelTag(this);
		// stop playing once the screen is closed
		playing = false;
		// Clearing playing alone would not stop a message already queued, so it is removed as
		// well.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Previous and Next also work during playback, because showPic drops the queued step
		// before starting its own load.
		switch (v.getId()) {
		case R.id.imgPre:
			showPic(-1);
			break;
		case R.id.imgToggle:
			if( playing ){
				pause();
			}else{
				play();
			}
			break;
		case R.id.imgNext:
			showPic(1);
			break;
		default:
			break;
		}
	}
}
