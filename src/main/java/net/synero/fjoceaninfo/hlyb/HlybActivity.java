/*
 * Shows a wave forecast for one station at a time from a station list fetched over HTTP.
 * initWindow inflates the layout and wires the arrows, the area label and the indicator icons.
 * initData sets the title and calls loadStations, which on success stores the list in stations and
 * shows index 0. showStation writes the station name, requests that station's detail by PID and
 * redraws the indicators; the detail response fills the description and publish time. The arrows,
 * the icons and the grid sheet each change the shared currentIndex and then call showStation, and
 * onDestroy cancels every request tagged with the activity.
 */
package net.synero.fjoceaninfo.hlyb;

import okhttp3.Call;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.hsyc.StationAdapter;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.waveforecast.PositionImageView;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HlybActivity extends BaseActivity implements View.OnClickListener
{
	// 向前与向后切换图片
	private ImageView prevImage = null;
	private ImageView nextImage = null;

	// 站点名称与日期
	private TextView areaText = null;
	private TextView timeText = null;
	private JSONObject waveInfo = null;

	private TextView contentText = null;

	private View rootView = null;

	/**
	 * Holds the station list from the last successful list response and stays null until then; the
	 * index-based methods return early while it is null or empty.
	 */
	private JSONArray stations;

	private int pendingIndex = 0;
	// 当前站点索引
	private int currentIndex = 0;

	// 站点选择菜单栏
	private ActionSheetView actionSheet = null;
	// 轮询站点资源
	private int[] indicatorIds = new int[] { R.id.imgJsb, R.id.imgJsn,
			R.id.imgLianyungang, R.id.imgYchy, R.id.imgNthy };

	/**
	 * normalIcons, selectedIcons and indicatorIds are parallel arrays: entry i of each belongs to
	 * station index i, so all three must keep the same length and order.
	 */
	private int[] normalIcons = new int[] { R.mipmap.hlyb_jsjhba_normal,
			R.mipmap.hlyb_jsjhna_normal, R.mipmap.hlyb_lyghy_normal,
			R.mipmap.hlyb_ychy_normal, R.mipmap.hlyb_nthy_normal };

	private int[] selectedIcons = new int[] { R.mipmap.hlyb_jsjhba_down,
			R.mipmap.hlyb_jsjhna_down, R.mipmap.hlyb_lyghy_down,
			R.mipmap.hlyb_ychy_down, R.mipmap.hlyb_nthy_down };

	/**
	 * Sized from indicatorIds and filled in initViews, so initViews must run before
	 * updateIndicators, which dereferences every entry.
	 */
	private PositionImageView[] indicators = new PositionImageView[indicatorIds.length];

	// 菜单GridView的Item点击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// StationAdapter.getView sets the tag to the row's JSONObject. Padding cells hold an
			// empty object and fail the length check, so tapping one leaves the sheet open.
			JSONObject data = (JSONObject) view.getTag();
			if (data != null && data.length() != 0)
			{
				// Grid position equals the index in stations because StationAdapter copies the
				// list in order and appends padding only after it.
				currentIndex = position;
				showStation(currentIndex, R.anim.alpha_in);
				actionSheet.cancel();
			}
		}
	};

	// 轮询站点的图标的点击事件
	private View.OnClickListener indicatorClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Tags hold 1-based numbers, so a tag of "3" selects index 2. Tapping the current
			// station again is only logged and sends no new request.
			int position = Integer.parseInt(v.getTag().toString()) - 1;
			if (position == currentIndex)
			{
				Log.e("click", "当前图层重复点击");
			}
			else
			{
				Log.e("click", "click点击");
				currentIndex = Integer.parseInt(v.getTag().toString()) - 1;
				showStation(currentIndex, R.anim.alpha_in);
			}
		}
	};

	// 设置当前索引位置
	private void setCurrentIndex(int position)
	{
		// Wraps by one step: with 5 stations, 5 becomes 0 and -1 becomes 4. A larger overshoot
		// also lands on 0 or on the last index.
		if (stations == null || stations.length() == 0)
			return;
		if (position > stations.length() - 1)
		{
			currentIndex = 0;
		}
		else if (position < 0)
		{
			currentIndex = stations.length() - 1;
		}
		else
		{
			currentIndex = position;
		}
	}

	// 根据站点显示站点信息
	private void showStation(int position, int anim)
	{
		// Does nothing until the station list has loaded, or for a position past its end (an
		// indicator with no station).
		if (stations == null || stations.length() == 0)
			return;
		// optJSONObject returns null for an index beyond the list.
		JSONObject data = stations.optJSONObject(position);
		if (data == null)
			return;
		areaText.setText(data.optString("NAME"));
		areaText.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.alpha_in));
		loadWaveDetail(data.optString("PID"), anim);
		// -1 matches no resource id, so currentIndex alone chooses the highlighted icon.
		updateIndicators(-1);
	}

	// 根据站点查询详细信息
	private void loadWaveDetail(String pid, int anim)
	{
		final WaittingDialog waittingDialog = new WaittingDialog(this);
		waittingDialog.show();
		String url = "http:/203.0.113.10:8083/OceanServer/hlyb_js/getStaById.do?id=@pid@"
				.replace("@pid@", pid);
		// The request is tagged with the activity so onDestroy can cancel it. Both callbacks close
		// the wait dialog before doing anything else.
		com.zhy.http.okhttp.OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback()
		{
			@Override
			public void onError(Call call, Exception e)
			{
				waittingDialog.cancel();
				showAlertDialog("出错了");
			}

			@Override
			public void onResponse(String response)
			{
				waittingDialog.cancel();
				try
				{
					JSONObject json = new JSONObject(response);
					// A response whose STATU is not "success" is dropped without a message, and
					// the previous station's text stays on screen.
					if (json.optString("STATU").equals("success"))
					{
						JSONObject result = json.optJSONObject("RESULT");
						showWaveDetail(result);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					showToast("解析异常");
				}
			}
		});
	}

	// 显示详细波浪信息
	private void showWaveDetail(JSONObject station)
	{
		if (station == null || station.length() == 0)
			return;
		contentText.setText(station.optString("WAVEDES"));
		// FBSJ arrives as yyyy-MM-dd HH:mm:ss and is rewritten in the Chinese year-month-day
		// pattern without seconds.
		timeText.setText(DateUtils.convertDate(station.optString("FBSJ"),
				"yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm"));
	}

	// 更新轮询图标
	private void updateIndicators(int index)
	{
		for (int i = 0; i < this.indicatorIds.length; i++)
		{
			if (index == indicatorIds[i] || currentIndex == i)
			{
				indicators[i].setImageResource(selectedIcons[i]);
			}
			else
			{
				indicators[i].setImageResource(normalIcons[i]);
			}
		}
	}

	// 初始化视图组件与按钮点击事件
	private void initViews()
	{
		this.prevImage = (ImageView) findViewById(R.id.imgPre);
		this.nextImage = (ImageView) findViewById(R.id.imgNext);

		this.nextImage.setOnClickListener(this);
		this.prevImage.setOnClickListener(this);

		// 展示area区域
		this.areaText = (TextView) findViewById(R.id.tvArea);
		this.areaText.setOnClickListener(this);
		this.timeText = (TextView) findViewById(R.id.tvTime);

		this.contentText = (TextView) findViewById(R.id.tvContent);

		// 轮询指示器
		for (int i = 0; i < this.indicators.length; i++)
		{
			// The layout declares these ids as waveforecast.PositionImageView, the class cast to here.
			this.indicators[i] = (PositionImageView) findViewById(indicatorIds[i]);
			// All indicators share one listener, which tells them apart by their tags.
			this.indicators[i].setOnClickListener(indicatorClickListener);
		}
	}

	// 加载站点的json列表数据
	private void loadStations()
	{
		final WaittingDialog waittingDialog = new WaittingDialog(this);
		waittingDialog.show();
		com.zhy.http.okhttp.OkHttpUtils.get().tag(this)
				.url("http://203.0.113.10:8083/OceanServer/hlyb_js/getAllWaveSta.do")
				.build().execute(new StringCallback()
				{
					@Override
					public void onError(Call call, Exception e)
					{
						waittingDialog.cancel();
						showAlertDialog("海浪预报暂无站点数据");
					}

					@Override
					public void onResponse(String response)
					{
						waittingDialog.cancel();
						try
						{
							JSONObject json = new JSONObject(response);
							if (json.optString("STATU").equals("success"))
							{
								// The new list replaces the old one, and the sheet is reset so it
								// is rebuilt from this list.
								stations = json.optJSONArray("RESULT");
								// A sheet opened before the list arrived is built again with it.
								actionSheet = null;
								showStation(0, R.anim.alpha_in);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							showToast("解析异常");
						}
					}
				});
	}

	@Override
	public void initExtras(Bundle savedInstanceState)
	{

	}

	@Override
	public void initWindow()
	{
		// initViews runs right after setContentView because its findViewById calls need the
		// inflated layout.
		setContentView(R.layout.hlyb);
		initViews();
	}

	@Override
	public void initData()
	{
		setTopTitle(getString(R.string.common_hlyb));
		// 加载站点列表数据
		loadStations();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imgPre:
			// setCurrentIndex wraps first, so stepping back from index 0 shows the last station.
			setCurrentIndex(currentIndex - 1);
			showStation(currentIndex, R.anim.alpha_in);
			break;
		case R.id.imgNext:
			setCurrentIndex(currentIndex + 1);
			showStation(currentIndex, R.anim.alpha_in);
			break;
		case R.id.tvArea:
			{
				// The grid sheet is built once and reused. A sheet opened before the stations
				// arrived is dropped when they do, so the next tap builds it with them.
				if (actionSheet == null)
				{
					LayoutInflater inflater = LayoutInflater.from(this);
					GridView actionView = (GridView) inflater.inflate(
							R.layout.hsyc_actionsheet_gridview, null, false);
					actionView.setOnItemClickListener(itemClickListener);
					actionView.setAdapter(new StationAdapter(this, stations,
							"NAME"));
					actionSheet = new ActionSheetView(this, actionView,
							" 海浪站点选择");
				}
				actionSheet.show();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancels every request tagged with this activity, whether it loads the list or a
		// station's detail.
		com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}
}
