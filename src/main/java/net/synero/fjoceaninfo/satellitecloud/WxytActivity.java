/*
 * Shows a series of cloud or radar pictures in a zoomable view with previous, next and play
 * controls. initData maps the MODELCODE extra to a type, loadPicTypes fetches the picture
 * categories for that type and picks the first, and loadPicList fills pictures from the server.
 * Playback is a chain: each finished or failed image load posts message 0 one second later, the
 * handler steps one picture forward, and showPicture clears queued messages so only one chain
 * runs. A title tap opens an action sheet of categories, and choosing one stops playback and
 * reloads the list.
 */
package net.synero.fjoceaninfo.satellitecloud;

import okhttp3.Call;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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

public class WxytActivity extends BaseActivity implements View.OnClickListener, ImageLoadingListener {

	private ImageView prevButton = null;
	private ImageView toggleButton = null;
	private ImageView nextButton = null;
	private PhotoView photoView = null;
	private TextView timeText = null;
	private TextView indexText = null;

	private boolean playing = false;

	/**
	 * Stays -1 until a list arrives, when showAllPictures sets it to the last position.
	 */
	private int currentIndex = -1;

	private JSONArray pictures = null;

	// 测站列表
	private GridView stationGrid = null;

	// 类型选择框
	private ActionSheetView actionSheet = null;

	private JSONArray pictureTypes = null;

	/**
	 * "yt" gives "yuntu" and "ldt" gives "radar"; any other code leaves it empty, and it is sent
	 * that way in the category query.
	 */
	private String type = "";

	@Override
	public void initExtras(Bundle savedInstanceState) {

	}

	@Override
	public void initWindow() {
		setContentView(R.layout.wxyt);
		initViews();
	}

	@Override
	public void initData() {
		String modelcode = getIntent().getStringExtra("MODELCODE");
		if (modelcode.equals("yt")) {
			type = "yuntu";
		} else if (modelcode.equals("ldt")) {
			type = "radar";
		}
		showMoreIcon();
		setMiddleClickListener(actionSheetListener);
		requestPermission(getString(R.string.common_request_write_storage_str), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		loadPicTypes();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPre:
			showPicture(-1);
			break;
		case R.id.imgNext:
			showPicture(1);
			break;
		case R.id.imgToggle:
			if (playing) {
				stopPlay();
			} else {
				startPlay();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// A failed load still schedules the next step, so playback moves past a broken picture
		// instead of stopping there.
		if (playing) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessageDelayed(msg, 1000);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (playing) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessageDelayed(msg, 1000);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	/**
	 * Message 0 is the only one sent, and each one advances exactly one picture.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showPicture(1);
			}
		}
	};

	/*
	 * 显示图片 order ：1为顺序；-1为逆序
	 */
	private void showPicture(int order) {
		if (pictures == null || pictures.length() == 0) {
			return;
		}
		setIndex(currentIndex + order);
		// A step still queued would start a second chain beside the one this load starts.
		handler.removeMessages(0);
		JSONObject picture = pictures.optJSONObject(currentIndex);
		timeText.setText(picture.optString("TIME"));
		indexText.setText((currentIndex + 1) + "/" + pictures.length());
		ImageLoader.getInstance().displayImage(picture.optString("URL"), photoView, this);
	}

	/**
	 * With 10 pictures, -1 becomes 9 and 10 becomes 0; only a one-step overshoot can occur, since
	 * showPicture moves by 1 or -1.
	 */
	private void setIndex(int index) {
		if (index < 0) {
			index = pictures.length() - 1;
		} else if (index > pictures.length() - 1) {
			index = 0;
		}
		currentIndex = index;
	}

	private View.OnClickListener actionSheetListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The sheet is built at the first tap, and again at the first tap after the types arrive.
			if (actionSheet == null) {
				GridView grid = (GridView) LayoutInflater.from(WxytActivity.this).inflate(R.layout.hsyc_actionsheet_gridview, null, false);
				grid.setOnItemClickListener(typeItemClickListener);
				// The adapter pads pictureTypes to an even count, so the sheet can hold an empty
				// cell.
				grid.setAdapter(new StationAdapter(WxytActivity.this, pictureTypes));
				String title = "";
				if(type.equals("yuntu")){
					title = "云图选择";
				}else if(type.equals("radar")){
					title = "雷达图选择";
				}
				actionSheet = new ActionSheetView(WxytActivity.this, grid, title);
			}
			actionSheet.show();
		}
	};

	private AdapterView.OnItemClickListener typeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			stopPlay();
			JSONObject item = (JSONObject) view.getTag();
			// A padding cell's empty object fails this test, so tapping it stops playback but
			// keeps the sheet open and loads nothing.
			if (item != null && item.length() != 0) {
				actionSheet.cancel();
				setTopTitle(item.optString("NAME"));
				loadPicList(item.optString("VALUE"));
			}
		}
	};

	private void loadPicList(String type) {
		final WaittingDialog dialog = new WaittingDialog(this);
		// The type parameter is the chosen category's VALUE and hides the field of the same name.
		String url = "http://203.0.113.10:8083/OceanServer/pic_new/getPicListByType.do?type=@type@".replace("@type@", type);
		dialog.show();
		OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				dialog.cancel();
				showAlertDialog("出错了");
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Any other status leaves the previous list in place, and only the dialog is
					// closed.
					if (json.optString("STATU").equals("success")) {
						pictures = json.optJSONArray("RESULT");
						showAllPictures();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("解析异常");
				}
				// Reached after both a parsed response and a parse failure, so the waiting dialog
				// always closes on a response.
				dialog.cancel();
			}
		});

	}

	// 初始化UI
	private void initViews() {
		// First, lets configure the view
		((PhotoView) findViewById(R.id.photoView)).enable();
		prevButton = (ImageView) findViewById(R.id.imgPre);
		prevButton.setOnClickListener(this);
		toggleButton = (ImageView) findViewById(R.id.imgToggle);
		toggleButton.setOnClickListener(this);
		nextButton = (ImageView) findViewById(R.id.imgNext);
		nextButton.setOnClickListener(this);
		photoView = (PhotoView) findViewById(R.id.photoView);
		timeText = (TextView) findViewById(R.id.tvTime);
		indexText = (TextView) findViewById(R.id.photoIndicator);
		stationGrid = (GridView) LayoutInflater.from(this).inflate(R.layout.wxyt_stalist, null, false);
	}

	private void loadPicTypes() {
		final WaittingDialog dialog = new WaittingDialog(this);
		// Unlike loadPicList, this query uses the type field set in initData.
		String url = "http://203.0.113.10:8083/OceanServer/pic_new/getPicType.do?type=@type@".replace("@type@", type);
		dialog.show();
		OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				dialog.cancel();
				showAlertDialog("出错了");
			}

			@Override
			public void onResponse(String response) {
				dialog.cancel();
				try {
					JSONObject json = new JSONObject(response);
					if (json.optString("STATU").equals("success")) {
						pictureTypes = json.optJSONArray("RESULT");
						actionSheet = null;
						if (pictureTypes != null && pictureTypes.length() != 0) {
							// The first category loads at once, and its NAME becomes the screen
							// title.
							JSONObject item = pictureTypes.optJSONObject(0);
							setTopTitle(item.optString("NAME"));
							loadPicList(item.optString("VALUE"));
						} else {
							showToast("无数据");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("解析异常");
				}
			}
		});
	}

	// 显示全部图片
	private void showAllPictures() {
		if (pictures == null || pictures.length() == 0) {
			return;
		}
		// Setting the last position here means the first play or next step wraps to picture 0.
		currentIndex = pictures.length() - 1;
		if (pictures == null || pictures.length() == 0) {
			return;
		}
		int count = pictures.length();
		// Each pass overwrites the texts and starts another load in the same view; the time ends
		// as the last picture's TIME and the counter reads N/N, such as 12/12.
		for (int i = 0; i < count; i++) {
			JSONObject picture = pictures.optJSONObject(i);
			timeText.setText(picture.optString("TIME"));
			indexText.setText((currentIndex + 1) + "/" + pictures.length());
			ImageLoader.getInstance().displayImage(picture.optString("URL"), photoView, this);
		}
	}

	/*
	 * 开始轮播
	 */
	private void startPlay() {
		toggleButton.setImageResource(R.mipmap.wxyt_stop);
		playing = true;
		// Showing the next picture at once starts the chain; its load's callback posts the
		// following step.
		showPicture(1);
	}

	/*
	 * 停止轮播
	 */
	private void stopPlay() {
		// A step already queued still advances one picture, but its load then finds playing false
		// and posts nothing, ending the chain.
		playing = false;
		toggleButton.setImageResource(R.mipmap.wxyt_play);
	}

	@Override
	protected void onDestroy() {
		// 关闭窗口后取消网络请求
		OkHttpUtils.getInstance().cancelTag(this);
		// 关闭窗口后停止轮播
		playing = false;
		// Dropping the queued step keeps the handler from calling showPicture after the activity
		// is gone.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
