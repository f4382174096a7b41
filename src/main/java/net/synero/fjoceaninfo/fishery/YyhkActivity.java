/*
 * Shows wave and wind readings for one of eight areas: it fetches the station list, then fetches
 * the chosen station's entries and fills the views from the entry picked by the radio tab. The
 * eight icons, the previous/next arrows and a grid picker opened from the area name all change the
 * station. Each one sets selectedIndex and ends in loadData with that station's PID. selectedIndex
 * picks the highlighted icon and the station; tabIndex picks which of up to three entries is shown
 * and survives station changes. Requests are tagged with the activity so onDestroy can cancel
 * them.
 */
package net.synero.fjoceaninfo.fishery;

import okhttp3.Call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.bathingbeach.StationGridAdapter;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YyhkActivity extends BaseActivity implements OnClickListener {

	private TextView timeView = null;
	private RadioGroup radioGroup = null;
	private RadioButton[] radioButtons = null;
	private TextView areaView = null;
	private TextView waveHeightView = null;
	private TextView waveDirView = null;
	private TextView windPowerView = null;
	private TextView windDirView = null;
	private ImageView preImage = null;
	private ImageView nextImage = null;
	private LinearLayout contentLayout;

	private JSONArray stationArray = null;
	private JSONArray dataArray = null;

	/**
	 * downIcons, normalIcons and imageIds are parallel arrays, so index i in each refers to the
	 * same area icon, and all three must keep the same order and length.
	 */
	private int[] downIcons = { R.mipmap.yyhk_hzwyc_down, R.mipmap.yyhk_lqsyc_down, R.mipmap.yyhk_ldyc_down,
			R.mipmap.yyhk_lsyc_down, R.mipmap.yyhk_dsyc_down, R.mipmap.yyhk_swyc_down, R.mipmap.yyhk_cjkyc_down,
			R.mipmap.yyhk_jwyc_down };

	private int[] normalIcons = { R.mipmap.yyhk_hzwyc_normal, R.mipmap.yyhk_lqsyc_normal, R.mipmap.yyhk_ldyc_normal,
			R.mipmap.yyhk_lsyc_normal, R.mipmap.yyhk_dsyc_normal, R.mipmap.yyhk_swyc_normal,
			R.mipmap.yyhk_cjkyc_normal, R.mipmap.yyhk_jwyc_normal };

	/**
	 * Icon i stands for stationArray entry i, since clicking icon i calls showStation(i).
	 */
	private int[] imageIds = { R.id.imgHzwyc, R.id.imgLqsyc, R.id.imgLdyc, R.id.imgLsyc, R.id.imgDsyc, R.id.imgSwyc,
			R.id.imgCjkyc, R.id.imgJwyc };

	/**
	 * Sized from imageIds and filled in initViews, so wrapIndex wraps over eight positions.
	 */
	private ImageView[] imageViews = new ImageView[imageIds.length];
	/**
	 * Current station, used both as the position in stationArray and as the highlighted icon.
	 */
	private int selectedIndex = 0;

	/**
	 * Entry of dataArray on screen: 0, 1 or 2 for the left, middle and right tab. It is kept
	 * across station changes, so a new station opens on the same tab.
	 */
	private int tabIndex = 0;
	/**
	 * Created each time the area name is tapped; areaItemClickListener cancels it after a pick.
	 */
	private ActionSheetView actionSheet = null;

	@Override
	public void initExtras(Bundle extras) {

	}

	@Override
	public void initWindow() {
		// The layout must be set before initViews, because the findViewById calls there look up
		// views in it.
		setContentView(R.layout.yyhk);
		initViews();
	}

	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.linearlayout);
		timeView = (TextView) findViewById(R.id.tvTime);
		radioButtons = new RadioButton[] { (RadioButton) findViewById(R.id.radioLeft),
				(RadioButton) findViewById(R.id.radioMiddle), (RadioButton) findViewById(R.id.radioRight) };
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		areaView = (TextView) findViewById(R.id.tvArea);
		preImage = (ImageView) findViewById(R.id.imgPre);
		nextImage = (ImageView) findViewById(R.id.imgNext);
		waveHeightView = (TextView) findViewById(R.id.tvLg);
		waveDirView = (TextView) findViewById(R.id.tvBx);
		windPowerView = (TextView) findViewById(R.id.tvFl);
		windDirView = (TextView) findViewById(R.id.tvFx);

		radioGroup.setOnCheckedChangeListener(checkedListener);
		preImage.setOnClickListener(this);
		areaView.setOnClickListener(this);
		nextImage.setOnClickListener(this);

		for (int i = 0; i < imageIds.length; i++) {
			imageViews[i] = (ImageView) findViewById(imageIds[i]);
			imageViews[i].setOnClickListener(imageClickListener);
		}
	}

	@Override
	public void initData() {
		setTitleFromIntent();
		// Per-station readings are requested only after the station list arrives, from inside its
		// callback.
		loadStations();
	}

	/**
	 * 加载所有站点信息
	 */
	private void loadStations() {
		final WaittingDialog dialog = new WaittingDialog(this);
		dialog.show();
		OkHttpUtils.get().tag(this).url("http://203.0.113.10:8083/OceanServer/yyhk_js/getAllYyhkSta.do").build()
				.execute(new StringCallback() {

			@Override
			public void onResponse(String response) {
				dialog.cancel();
				try {
					JSONObject object = new JSONObject(response);
					// A status other than success leaves the screen empty apart from closing the
					// dialog; a missing RESULT makes stationArray null, and showStation then does
					// nothing.
					if (object.optString("STATU").equals("success")) {
						stationArray = object.optJSONArray("RESULT");
						// The first station is shown at start; selectedIndex is still 0, so the
						// first icon is highlighted to match.
						showStation(0, R.anim.alpha_in);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("解析异常");
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				dialog.cancel();
				showAlertDialog("出错了");
			}
		});
	}

	/**
	 * 根据索引显示站点
	 */
	private void showStation(int index, int anim) {
		// Before the list arrives, or when it is empty, icon and arrow clicks have no effect.
		if (stationArray != null && stationArray.length() != 0) {
			JSONObject rootObj = stationArray.optJSONObject(index);
			// An index past the end of the list makes optJSONObject return null. For example, icon
			// 7 with only five stations leaves the screen unchanged.
			if (rootObj == null) {
				return;
			}
			areaView.setText(rootObj.optString("NAME"));
			areaView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
			loadData(rootObj.optString("PID"), anim);
			// -1 matches none of imageIds, so only the icon at selectedIndex ends up highlighted.
			updateImageStates(-1);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData(String pid, final int anim) {
		final WaittingDialog dialog = new WaittingDialog(this);
		dialog.show();

		// The station PID is put into the id query parameter; for example, PID 12 gives id=12.
		String url = "http://203.0.113.10:8083/OceanServer/yyhk_js/getYyhkById.do?id=@pid@".replace("@pid@", pid);

		OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {

			@Override
			public void onResponse(String response) {
				dialog.cancel();
				try {
					JSONObject rootObj = new JSONObject(response);
					String status = rootObj.optString("STATU");
					if (status.equals("success")) {
						dataArray = rootObj.optJSONArray("RESULT");
						// The new station's readings are shown for whichever tab is currently
						// selected.
						showData(tabIndex, anim);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("解析异常");
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				dialog.cancel();
				showAlertDialog("出错了");
			}
		});
	}

	/**
	 * 显示数据
	 */
	private void showData(int index, int anim) {
		if (dataArray == null || dataArray.length() == 0) {
			return;
		}

		int len = dataArray.length();
		// Three tabs map to at most three entries, so a longer array is treated as malformed and
		// nothing is shown.
		if (len > 3) {
			Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
			return;
		}

		// index is 0, 1 or 2 from tabIndex. A missing or empty entry leaves the previous values on
		// screen.
		JSONObject rootObj = dataArray.optJSONObject(index);
		if (rootObj != null && rootObj.length() != 0) {
			// FBSJ is reformatted from yyyy-MM-dd HH:mm:ss into a year-month-day form with
			// minutes, and the seconds are dropped.
			timeView.setText(DateUtils.convertDate(rootObj.optString("FBSJ"), "yyyy-MM-dd HH:mm:ss",
					"yyyy年MM月dd日 HH:mm"));
			waveHeightView.setText(rootObj.optString("WAVEHEIHT"));
			waveDirView.setText(rootObj.optString("WAVEDIR"));
			windPowerView.setText(rootObj.optString("WINDPOWER"));
			windDirView.setText(rootObj.optString("WINDDIR"));
			contentLayout.setAnimation(AnimationUtils.loadAnimation(this, anim));
		}
	}

	/**
	 * 更新上部分的选中状态
	 */
	private void updateImageStates(int id) {
		for (int i = 0; i < imageIds.length; i++) {
			// An icon gets its pressed image when its view id equals id or its position equals
			// selectedIndex. Every other icon is reset to normal, which clears the previous
			// highlight.
			if (id == imageIds[i] || selectedIndex == i) {
				imageViews[i].setImageResource(downIcons[i]);
			} else {
				imageViews[i].setImageResource(normalIcons[i]);
			}
		}
	}

	/**
	 * 循环控制
	 */
	public int wrapIndex(int value) {
		// Wraps over the eight icons and stores the result in selectedIndex as well as returning
		// it: -1 becomes 7, 8 becomes 0 and 3 stays 3.
		if (value < 0) {
			selectedIndex = imageViews.length - 1;
		} else if (value > imageViews.length - 1) {
			selectedIndex = 0;
		} else {
			selectedIndex = value;
		}
		return selectedIndex;
	}

	/**
	 * RadioButton点击事件
	 */
	private OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The left, middle and right buttons map to entries 0, 1 and 2. The entries already
			// loaded are redrawn, and nothing is fetched.
			switch (checkedId) {
			case R.id.radioLeft:
				tabIndex = 0;
				showData(tabIndex, R.anim.alpha_in);
				break;
			case R.id.radioRight:
				tabIndex = 2;
				showData(tabIndex, R.anim.alpha_in);
				break;
			case R.id.radioMiddle:
				tabIndex = 1;
				showData(tabIndex, R.anim.alpha_in);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 上部分点击事件
	 */
	private OnClickListener imageClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String pid = v.getTag().toString();
			// The clicked view's position in imageIds becomes selectedIndex; a view not in the
			// list leaves it unchanged.
			for (int i = 0; i < imageIds.length; i++) {
				if (imageIds[i] == v.getId()) {
					selectedIndex = i;
				}
			}
			showStation(selectedIndex, R.anim.alpha_in);
		}
	};

	/**
	 * area
	 */
	private OnItemClickListener areaItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tag holds the grid cell's station object; a null or empty one makes the tap do
			// nothing.
			JSONObject rootObj = (JSONObject) view.getTag();
			if (rootObj == null || rootObj.length() == 0) {
				return;
			}

			// The grid lists stationArray in order, so the position doubles as the station index
			// and keeps the arrows and icons in step.
			selectedIndex = position;
			areaView.setText(rootObj.optString("NAME"));
			areaView.setAnimation(AnimationUtils.loadAnimation(YyhkActivity.this, R.anim.pushdown));
			loadData(rootObj.optString("PID"), R.anim.alpha_in);
			updateImageStates(-1);
			// actionSheet was assigned when the picker was opened in onClick, before any grid item
			// could be tapped.
			actionSheet.cancel();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPre:
			// wrapIndex updates selectedIndex itself, so its return value is not needed here.
			wrapIndex(selectedIndex - 1);
			showStation(selectedIndex, R.anim.alpha_in);
			break;
		case R.id.tvArea:
			GridView gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.hsyc_actionsheet_gridview, null,
					false);
			gridView.setOnItemClickListener(areaItemClickListener);
			// The picker is rebuilt on every tap from the current stationArray, showing each
			// station's NAME.
			StationGridAdapter adapter = new StationGridAdapter(this, stationArray, "NAME");
			gridView.setAdapter(adapter);
			actionSheet = new ActionSheetView(this, gridView, "渔场选择");
			actionSheet.show();

			break;
		case R.id.imgNext:
			wrapIndex(selectedIndex + 1);
			showStation(selectedIndex, R.anim.alpha_in);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling every request tagged with this activity keeps late responses from updating
		// views or dialogs after it is destroyed.
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}
}
