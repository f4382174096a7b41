/*
 * Shows forecasts for beach stations. The station list loads first and the first station is
 * selected, which loads its detail; a radio group then picks one of up to three detail entries.
 * Eight icons, previous and next arrows and a grid action sheet opened from the area title all
 * change the station, and each choice updates the title, fetches the detail and refreshes the icon
 * highlighting. selectedIndex picks the station and icon, while radioIndex picks the detail entry
 * and survives station changes.
 */
package net.synero.fjoceaninfo.yyhk;

import okhttp3.Call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.hsyc.StationAdapter;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YyhkActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout container;
	
	private JSONArray stations = null;
	private JSONArray detailArray = null;
	private TextView timeView = null;
	private RadioGroup radioGroup = null;
	private RadioButton[] radioButtons = null;
	private TextView areaView = null;
	private TextView waveHeightView = null;
	private TextView waveDirView = null;
	private TextView windPowerView = null;
	private TextView windDirView = null;
	private ImageView preView = null;
	private ImageView nextView = null;
	
	/**
	 * The three int arrays are parallel: index i of downIcons, normalIcons and itemIds belongs to
	 * the same icon, and that index is also the station's position in stations.
	 */
	private int[] downIcons = new int[]{
			R.mipmap.yyhk_hzwyc_down,
			R.mipmap.yyhk_lqsyc_down,
			R.mipmap.yyhk_ldyc_down,
			R.mipmap.yyhk_lsyc_down,
			R.mipmap.yyhk_dsyc_down,
			R.mipmap.yyhk_swyc_down,
			R.mipmap.yyhk_cjkyc_down,
			R.mipmap.yyhk_jwyc_down,
	};
	private int[] normalIcons = new int[]{
			R.mipmap.yyhk_hzwyc_normal,
			R.mipmap.yyhk_lqsyc_normal,
			R.mipmap.yyhk_ldyc_normal,
			R.mipmap.yyhk_lsyc_normal,
			R.mipmap.yyhk_dsyc_normal,
			R.mipmap.yyhk_swyc_normal,
			R.mipmap.yyhk_cjkyc_normal,
			R.mipmap.yyhk_jwyc_normal,
	};
	private int[] itemIds = new int[]{
			R.id.imgHzwyc,
			R.id.imgLqsyc,
			R.id.imgLdyc,
			R.id.imgLsyc,
			R.id.imgDsyc,
			R.id.imgSwyc,
			R.id.imgCjkyc,
			R.id.imgJwyc,
	};
    private ImageView[] itemViews = new ImageView[itemIds.length];

    /**
     * Index of the current station, used both into stations and into the icon arrays.
     */
    private int selectedIndex = 0;
    /**
     * Which detail entry, 0 to 2, the radio group selects; it is kept across station changes, so
     * new detail opens on the same entry.
     */
    private int radioIndex = 0;
    private ActionSheetView actionSheet = null;
    
    private RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radioLeft:
				radioIndex = 0;
				showDetail(radioIndex, R.anim.alpha_in);
				break;
			case R.id.radioMiddle:
				radioIndex = 1;
				showDetail(radioIndex, R.anim.alpha_in);
				break;
			case R.id.radioRight:
				radioIndex = 2;
				showDetail(radioIndex, R.anim.alpha_in);
				break;
			}
		}
    };


    private View.OnClickListener itemListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			v.getTag().toString();
			// Matches the clicked view's id against itemIds to find its position; with no match,
			// selectedIndex is unchanged and the current station is reloaded.
			for (int index = 0; index < itemIds.length; index++) {
				if (itemIds[index] == v.getId()) {
					selectedIndex = index;
				}
			}
			selectStation(selectedIndex, R.anim.alpha_in);
		}
    };
	/**
	 * An index past the end of stations, which have fewer entries than icons, does nothing. Until
	 * stations have loaded, this does nothing.
	 */
	private void selectStation(int position, int anim) {
		if (stations == null || stations.length() == 0) {
			return;
		}
		JSONObject station = stations.optJSONObject(position);
		if (station == null) {
			return;
		}
		areaView.setText(station.optString("NAME"));
		areaView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
		loadDetail(station.optString("PID"), anim);
		// highlightItem reads selectedIndex, so callers set it before calling here; -1 matches no
		// view id, leaving only that index's icon pressed.
		highlightItem(-1);
	}
	
	/**
	 * 加载泳滩预测详细信息
	 * @param pid
	 */
	private void loadDetail(String pid, final int anim){
		
		final WaittingDialog dialog = new WaittingDialog(this);
		dialog.show();
		// pid is substituted into the query string unchanged.
		String url = "http://203.0.113.10:8083/OceanServer/yyhk_js/getYyhkById.do?id=@pid@".replace("@pid@", pid);
		// On success the result array replaces detailArray and the current radio entry is redrawn;
		// a non-success status leaves the previous detail on screen.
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
						JSONObject data = new JSONObject(response);
						if (data.optString("STATU").equals("success")) {
							// optJSONArray gives null when RESULT is missing or not an array, and
							// showDetail then returns without touching the views.
							detailArray = data.optJSONArray("RESULT");
							showDetail(radioIndex, anim);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("解析异常");
					}
				}
			});
	}
    /**
     * Sets each icon to its pressed image when its view id equals currentId or its index is
     * selectedIndex, and to its normal image otherwise; with selectedIndex 2 and currentId -1,
     * just the third icon is pressed.
     */
    private void highlightItem(int currentId) {
		for (int index = 0; index < itemIds.length; index++) {
			if (currentId == itemIds[index] || (selectedIndex == index)) {
				itemViews[index].setImageResource(downIcons[index]);
			}else{
				itemViews[index].setImageResource(normalIcons[index]);
			}
		}
	}
    
	/**
	 * Fills the time, wave and wind fields from the entry at index and animates the panel. It
	 * returns early when no detail is loaded, when the array holds more than three entries, or
	 * when the chosen entry is missing or empty, so the views keep their last values.
	 */
	private void showDetail(int index, int anim) {
		if (detailArray == null || detailArray.length() == 0 || detailArray.length() > 3) {
			return;
		}
		JSONObject item = detailArray.optJSONObject(index);
		if (item == null || item.length() == 0) {
			return;
		}
		timeView.setText(DateUtils.convertDate(item.optString("FBSJ"), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm"));
		waveHeightView.setText(item.optString("WAVEHEIHT"));
		waveDirView.setText(item.optString("WAVEDIR"));
		windPowerView.setText(item.optString("WINDPOWER"));
		windDirView.setText(item.optString("WINDDIR"));
		container.setAnimation(AnimationUtils.loadAnimation(this, anim));
	}

	/**
	 * Must run after setContentView, as initWindow does. The activity itself handles arrow and
	 * title clicks, while icons and radios get their own listeners.
	 */
	private void initViews() {
		
		this.container = (LinearLayout) this.findViewById(R.id.linearlayout);
		this.timeView = (TextView) this.findViewById(R.id.tvTime);
		this.radioButtons = new RadioButton[]{
			(RadioButton) this.findViewById(R.id.radioLeft),
			(RadioButton) this.findViewById(R.id.radioMiddle),
			(RadioButton) this.findViewById(R.id.radioRight)};
		this.radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
		this.areaView = (TextView) findViewById(R.id.tvArea);
		this.preView = (ImageView) findViewById(R.id.imgPre);
		this.nextView = (ImageView) findViewById(R.id.imgNext);
		this.waveHeightView = (TextView) findViewById(R.id.tvLg);
		this.waveDirView = (TextView) findViewById(R.id.tvBx);
		this.windPowerView = (TextView) findViewById(R.id.tvFl);
		this.windDirView = (TextView) findViewById(R.id.tvFx);
		
		this.radioGroup.setOnCheckedChangeListener(this.radioListener);
		this.preView.setOnClickListener(this);
		this.areaView.setOnClickListener(this);
		this.nextView.setOnClickListener(this);

		for (int index = 0; index < itemIds.length; index++) {
            itemViews[index] = (ImageView) this.findViewById(itemIds[index]);
			itemViews[index].setOnClickListener(this.itemListener);
        }
	}
	
	/**
	 * Fetches all stations and, on success, stores them and selects the first, which chains into
	 * loading that station's detail; a parse failure shows only a toast.
	 */
	private void loadStations() {
		
		final WaittingDialog dialog = new WaittingDialog(this);
		dialog.show();
        OkHttpUtils.get().tag(this).url("http://203.0.113.10:8083/OceanServer/yyhk_js/getAllYyhkSta.do").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dialog.cancel();
				showAlertDialog("出错了");
            }

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                try {
                    JSONObject data = new JSONObject(response);
                    if (data.optString("STATU").equals("success")) {
                        stations = data.optJSONArray("RESULT");
                        selectStation(0, R.anim.alpha_in);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
            }
        });
	}
	
	@Override
	public void initExtras(Bundle savedInstanceState) {
	}

	@Override
	public void initWindow() {
		setContentView(R.layout.yyhk);
		initViews();
	}

	@Override
	public void initData() {
		this.setTopTitle(getString(R.string.common_yyhk));
        loadStations();
	}

	/**
	 * Wraps an index into the icon range and stores it as selectedIndex: with eight icons, -1
	 * becomes 7, 8 becomes 0 and 3 stays 3. The range comes from the icon count, not the station
	 * count, so stepping onto an icon with no station leaves selectStation with nothing to do.
	 */
	public int normalizeIndex(int index) {
		if (index < 0) {
			selectedIndex = itemViews.length -1;
		}else if (index > itemViews.length - 1) {
			selectedIndex = 0;
		}else{
			selectedIndex = index;
		}
		return selectedIndex;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgPre:
				selectStation(normalizeIndex(selectedIndex - 1), R.anim.alpha_in);
				break;
			case R.id.imgNext:
				selectStation(normalizeIndex(selectedIndex + 1), R.anim.alpha_in);
				break;
			case R.id.tvArea:
				// Opens a grid of station names in an action sheet, and stationListener handles
				// the pick.
				GridView gridView = (GridView) LayoutInflater.from(this).inflate(
						R.layout.hsyc_actionsheet_gridview, null, false);
				gridView.setOnItemClickListener(stationListener);
				gridView.setAdapter(new StationAdapter(this, stations, "NAME"));
				actionSheet = new ActionSheetView(this, gridView, "海水浴场选择");
				actionSheet.show();
				break;
		}
	}
	/**
	 * The tapped cell's tag is read as the station object, and an empty or missing tag ignores the
	 * tap. The grid position becomes selectedIndex, so the icon at that position is highlighted.
	 */
	private AdapterView.OnItemClickListener stationListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			JSONObject tag = (JSONObject) view.getTag();
			if (tag == null || tag.length() == 0) {
				return;
			}
			selectedIndex = position;
			areaView.setText(tag.optString("NAME"));
			areaView.setAnimation(AnimationUtils.loadAnimation(YyhkActivity.this, R.anim.pushdown));
			loadDetail(tag.optString("PID"), R.anim.alpha_in);
			highlightItem(-1);
			actionSheet.cancel();
		}
	};
	
	@Override
	protected void onDestroy() {
		// Cancels every request tagged with this activity, including station and detail loads
		// still in flight.
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}

}
