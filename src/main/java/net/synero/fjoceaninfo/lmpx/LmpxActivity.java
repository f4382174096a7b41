/*
 * Lets the user reorder a list of module names by dragging, and keeps that order in preferences.
 * loadOrder fills moduleList from the stored MODULE_KJRK_ORDER JSON array, or from
 * MenuConfig.titleResIds when nothing is stored. The same list object goes to LmpxAdapter, so its
 * swaps and removals change it directly. An ItemTouchHelper built on SwipeDragCallback does the
 * dragging, which onStartDrag begins when the adapter reports a touch on a row's handle. Each
 * onPause writes the current order back and posts it in an MSG_LMDZ_UPDATE event.
 */
package net.synero.fjoceaninfo.lmpx;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.ArrayList;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.touch.ItemAnimationListener;
import net.synero.fjoceaninfo.touch.SwipeDragCallback;
import net.synero.fjoceaninfo.util.PreferencesUtils;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.event.MenuConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LmpxActivity extends BaseActivity implements ItemAnimationListener {
	private RecyclerView recyclerView = null;
	private android.support.v7.widget.helper.ItemTouchHelper itemTouchHelper = null;

	/**
	 * Shared by reference with LmpxAdapter, so it serves both for display and for saveOrder.
	 */
	private ArrayList<JSONObject> moduleList = new ArrayList<JSONObject>();

	private LmpxAdapter moduleAdapter = null;

	/**
	 * 加载列表项的排列顺序
	 */
	private void loadOrder() {
		// An empty string means no order has been saved yet.
		String jsonStr = PreferencesUtils.getPreference(this, "MODULE_KJRK_ORDER", "").toString();
		if (TextUtils.isEmpty(jsonStr)) {
			loadDefaultOrder();
		} else {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				// A stored value that cannot be parsed gives an empty list, not the default order.
				jsonArray = new JSONArray();
			}
			int length = jsonArray.length();
			moduleList.clear();
			for (int i = 0; i < length; i++) {
				moduleList.add(jsonArray.optJSONObject(i));
			}
		}
	}

	/**
	 * 加载默认排列顺序
	 */
	private void loadDefaultOrder() {
		// Each default entry holds only MODULE_NAME, set to the resolved title string.
		for (int i = 0; i < MenuConfig.titleResIds.length; i++) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("MODULE_NAME", getString(MenuConfig.titleResIds[i]));
				moduleList.add(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存排列顺序
	 */
	private void saveOrder() {
		// Only MODULE_NAME is copied from each entry, and an entry whose put fails is skipped
		// while the rest are kept.
		JSONArray orderArray = new JSONArray();
		int length = moduleList.size();
		for (int i = 0; i < length; i++) {
			JSONObject tmpObj = new JSONObject();
			try {
				tmpObj.put("MODULE_NAME", moduleList.get(i).optString("MODULE_NAME"));
				orderArray.put(tmpObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		PreferencesUtils.putPreference(this, "MODULE_KJRK_ORDER", orderArray);

		EventMessage msg = new EventMessage("MSG_LMDZ_UPDATE");
		// Listeners receive the same array that was just stored.
		msg.put("MODULE_KJRK_ORDER", orderArray);
		EventMessage.post(msg);
	}

	/**
	 * 初始化RecyclerView
	 */
	private void initRecycler() {
		// The adapter gets moduleList itself, not a copy, so its reordering is what saveOrder
		// later reads.
		moduleAdapter = new LmpxAdapter(this, moduleList);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(moduleAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		SwipeDragCallback callback = new SwipeDragCallback(moduleAdapter);
		itemTouchHelper = new android.support.v7.widget.helper.ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
		runLayoutAnimation(recyclerView);
	}


	@Override
	public void onDeleteClick(RecyclerView.ViewHolder viewHolder, int position) {

	}

	// 开始拖动该项
	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder, int position) {
		// LmpxAdapter calls this when a row's move handle is pressed; position is that row's
		// bind position and is not used here.
		itemTouchHelper.startDrag(viewHolder);
	}

	@Override
	public void initExtras(Bundle data) {
		EventMessage.register(this);
	}

	@Override
	public void initWindow() {
		setContentView(R.layout.lmpx);
		// moduleList is filled before the adapter is created, so the first layout shows it without
		// any change notification.
		loadOrder();
		initRecycler();
	}

	@Override
	public void initData() {
		setTopTitle(getString(R.string.common_lmpx));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventMessage.unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventMessage msg) {

	}

	@Override
	protected void onPause() {
		// Saving on every pause stores the order however the screen is left, and it posts the
		// update event each time.
		saveOrder();
		super.onPause();
	}

}
