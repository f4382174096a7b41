/*
 * Shows bathing beach information one site at a time from a list fetched over HTTP. loadStations
 * stores the list and shows index 0, or shows a toast when the list is empty. showStation writes
 * the name and calls loadDetail with the site's PID. The response goes to showDetail, which uses
 * ISYB to put either the forecast panel or the description panel into botContainer, rebuilds the
 * banner from the PICS paths and plays the given animation. The arrows wrap through currentIndex,
 * tapping the name opens a newly built grid sheet, and onDestroy cancels every tagged request.
 */
package net.synero.fjoceaninfo.hsyc;

import okhttp3.Call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HsycActivity extends BaseActivity implements View.OnClickListener

{

	// 底部视图的布局
	private LinearLayout botContainer = null;
	private TextView areaText = null;
	// 海水浴场的图片数据
	private List<String> pictures = null;
	// 自定义多功能图片轮播控件
	private ConvenientBanner banner = null;
	/**
	 * Set in initViews, which must run before showYbInfo or showNoYbInfo inflate their panels.
	 */
	private LayoutInflater inflater = null;
	private TextView publishTime = null;
	// 海水浴场的节点数据
	private JSONArray stations = null;
	// 当前站点索引,默认为0
	private int currentIndex = 0;
	// 海水浴场列表菜单栏
	private ActionSheetView actionSheet = null;

	// 海水浴场列表菜单位置Item的点击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// The tag is the row's JSONObject from StationAdapter. Padding cells are empty and
			// ignored, so only real sites load a detail and close the sheet.
			JSONObject data = (JSONObject) view.getTag();
			if (data != null && data.length() != 0)
			{

				areaText.setText(data.optString("YCMC"));
				areaText.setAnimation(AnimationUtils.loadAnimation(
						HsycActivity.this, R.anim.pushdown));
				// 传入站点ID和动画id
				loadDetail(data.optString("PID"), R.anim.alpha_in);
				actionSheet.cancel();
			}
		}
	};

	// 设置当前索引位置
	private void setCurrentIndex(int position)
	{

		// Wraps by one step: with 4 sites, 4 becomes 0 and -1 becomes 3.
		if (stations == null || stations.length() == 0)
			return;
		if (position > stations.length() - 1)
		{// 点选到最后一个站点重新回到初始0位置
			currentIndex = 0;
		}
		else if (position < 0)
		{
			// 点选到第一个站点上一站切换到最后一站index
			currentIndex = stations.length() - 1;
		}
		else
		{
			currentIndex = position;
		}
	}

	// position当前站点的index
	private void showStation(int position, int anim)
	{
		if (stations == null || stations.length() == 0)
			return;
		// Callers pass 0 or a result of setCurrentIndex, so the index is inside the list here.
		JSONObject data = stations.optJSONObject(position);

		// 站点名称
		areaText.setText(data.optString("YCMC"));
		areaText.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.pushdown));

		loadDetail(data.optString("PID"), anim);// 当前站点PID
	}

	/**
	 * anim is final so the callback can hand it to showDetail, which plays it after the new panel
	 * is in place.
	 */
	private void loadDetail(String pid, final int anim)
	{

		String url = "http://203.0.113.10:8083/OceanServer/hsyc_js/getHsycById.do?id=@pid@"
				.replace("@pid@", pid);
		final WaittingDialog waittingDialog = new WaittingDialog(this);
		waittingDialog.show();
		com.zhy.http.okhttp.OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback()
		{

			@Override
			public void onError(Call call, Exception e)
			{
				waittingDialog.cancel();
				showToast("网络异常");
			}

			@Override
			public void onResponse(String response)
			{

				waittingDialog.cancel();
				try
				{
					JSONObject json = new JSONObject(response);
					// A response whose STATU is not "success" is ignored, and the previous panel
					// stays.
					if (json.optString("STATU").equals("success"))
					{
						JSONObject result = json.optJSONObject("RESULT");
						showDetail(result, anim);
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

	private void showBanner(JSONArray jsonArray)
	{

		// With no pictures, the method returns and the banner keeps its previous pages.
		if (jsonArray == null || jsonArray.length() == 0)
			return;
		pictures = new ArrayList<String>();
		for (int i = 0, len = jsonArray.length(); i < len; i++)
		{
			JSONObject item = jsonArray.optJSONObject(i);
			// Only the PPATH string is kept from each entry, and BannerImageHolder loads each one
			// as a page.
			pictures.add(item.optString("PPATH"));
		}
		// Each detail load passes a fresh list, replacing the previous site's pages, and the
		// banner then turns every 3000 ms.
		banner.setPages(new com.bigkoo.convenientbanner.CBViewHolderCreator()
		{
			public BannerImageHolder createHolder()
			{
				return new BannerImageHolder();
			}
		}, pictures);
		// 设置翻页时间
		banner.startTurning(3000L);
	}

	private void showYbInfo(JSONObject jsonData)
	{

		View view = inflater.inflate(R.layout.hsyc_has_yb, null, false);
		// Clearing before adding leaves exactly one panel in botContainer, whichever of the two
		// layouts was there.
		botContainer.removeAllViewsInLayout();
		botContainer.addView(view);
		// 浪高
		TextView tvLg = (TextView) view.findViewById(R.id.tvLg);
		TextView tvJkzs = (TextView) view.findViewById(R.id.tvJkzs);
		// 温度
		TextView tvSw = (TextView) view.findViewById(R.id.tvSw);
		// 水质
		TextView tvSz = (TextView) view.findViewById(R.id.tvSz);
		TextView tvYysyd = (TextView) view.findViewById(R.id.tvYysyd);
		TextView tvZjsd = (TextView) view.findViewById(R.id.tvZjsd);
		// LG is shown in metres and SW in degrees Celsius by adding a suffix to the raw string.
		tvLg.setText(jsonData.optString("LG") + "米");

		// Only the text before the first "(" is shown: "A(B)" splits into two pieces and shows
		// "A". A string without "(" is shown whole. With three or more pieces, this view keeps its
		// layout text.
		String spTemp[] = jsonData.optString("JKZS").split("\\(");

		if (spTemp.length == 1)
		{
			tvJkzs.setText(spTemp[0]);
		}
		else if (spTemp.length == 2)
		{
			tvJkzs.setText(spTemp[0]);
		}
		tvSw.setText(jsonData.optString("SW") + "℃");
		tvSz.setText(jsonData.optString("SZ"));
		tvYysyd.setText(jsonData.optString("YYSYD"));
		tvZjsd.setText(jsonData.optString("YYSJ"));
	}

	private void showDetail(JSONObject jsonData, int anim)
	{
		// optBoolean gives false when ISYB is missing or not boolean-like, so such sites get the
		// description panel.
		boolean isYb = jsonData.optBoolean("ISYB");
		if (isYb)
		{
			// 有预报信息
			showYbInfo(jsonData);
		}
		else
		{
			// 无预报数据
			showNoYbInfo(jsonData);
		}
		// 显示轮播图
		showBanner(jsonData.optJSONArray("PICS"));
		// 显示动画效果
		botContainer.startAnimation(AnimationUtils.loadAnimation(this, anim));
	}

	private void showNoYbInfo(JSONObject jsonData)
	{
		View view = inflater.inflate(R.layout.hsyc_no_yb, null, false);
		botContainer.removeAllViewsInLayout();
		botContainer.addView(view);
		// 海水浴场状态描述
		TextView tvHsycInfo = (TextView) findViewById(R.id.tvHsycInfo);
		// tvHsycInfo is looked up through the activity, which finds it because the panel was just
		// attached to botContainer.
		tvHsycInfo.setText(jsonData.optString("DES"));
	}

	// 初始化视图组件与按钮触发事件
	private void initViews()
	{

		this.inflater = LayoutInflater.from(this);
		// 展示发布时间
		this.publishTime = (TextView) findViewById(R.id.tvFbsj);

		// 海水浴场名称
		this.areaText = (TextView) findViewById(R.id.tvArea);
		this.areaText.setOnClickListener(this);

		// 切换到上一个站点
		findViewById(R.id.imgPre).setOnClickListener(this);
		// 切换到下一个站点
		findViewById(R.id.imgNext).setOnClickListener(this);

		// 底部容器
		botContainer = (LinearLayout) findViewById(R.id.botContainer);

		// 轮播图片容器
		this.banner = (ConvenientBanner) findViewById(R.id.hsyc_banner);
		// The first drawable marks inactive pages and the second marks the current page.
		banner.setPageIndicator(new int[] { R.mipmap.ic_page_indicator,
				R.mipmap.ic_page_indicator_focused });
		banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
		banner.setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer);

	}

	// 加载站点的json列表数据
	private void loadStations()
	{

		final WaittingDialog waittingDialog = new WaittingDialog(this);
		waittingDialog.show();
		com.zhy.http.okhttp.OkHttpUtils
				.get()
				.tag(this)
				.url("http://203.0.113.10:8083/OceanServer/hsyc_js/getAllHsyc.do")
				.build().execute(new StringCallback()
				{

					@Override
					public void onError(Call call, Exception e)
					{
						waittingDialog.cancel();
						showToast("网络异常");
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
								// A successful but empty list gives a toast and shows no site.
								stations = json.optJSONArray("RESULT");
								if (stations != null && stations.length() > 0)
									showStation(0, R.anim.common_fade_in);
								else
									showToast("无站点数据");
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

	@Override

	public void initExtras(Bundle savedInstanceState)
	{

	}

	@Override
	public void initWindow()
	{
		setContentView(R.layout.hsyc);
		initViews();

	}

	@Override
	public void initData()
	{
		setTopTitle(getString(R.string.common_hsyc));
		// 加载站点列表数据
		loadStations();
		// The permission request comes after the list request has started, and neither blocks the
		// other in this method.
		requestPermission(getString(R.string.common_request_write_storage_str),
				"android.permission.WRITE_EXTERNAL_STORAGE");
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.imgPre:
			// After wrapping, the site at the new index is shown with the fade-in animation.
			setCurrentIndex(currentIndex - 1);
			showStation(currentIndex, R.anim.alpha_in);
			break;
		case R.id.imgNext:
			setCurrentIndex(currentIndex + 1);
			System.out.println("=====================" + currentIndex);
			showStation(currentIndex, R.anim.alpha_in);
			break;
		case R.id.tvArea:
			// 菜单
			LayoutInflater inflater = LayoutInflater.from(this);
			// A new sheet and adapter are built on every tap, so the sheet reflects the current
			// stations. A null list gives an empty grid, because StationAdapter copies nothing.
			GridView actionView = (GridView) inflater.inflate(
					R.layout.hsyc_actionsheet_gridview, null, false);
			actionView.setOnItemClickListener(itemClickListener);
			actionView.setAdapter(new StationAdapter(this, stations, "YCMC"));
			actionSheet = new ActionSheetView(this, actionView, "海水浴场选择");
			actionSheet.show();
			break;
		}

	}

	@Override
	protected void onDestroy()
	{
		// Cancels every request tagged with this activity, whether it loads the list or a site's
		// detail.
		com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}

}
