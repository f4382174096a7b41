/*
 * Fetches a JSON list with an HTTP GET and shows each element as an inflated row in a vertical
 * container. initWindow sets the layout and finds the container and the time label that
 * showAirLines later writes into, and initData sets the title and starts the request. The request
 * callback closes the wait dialog, checks that STATU is "success" and passes the RESULT array to
 * showAirLines, which also shows the first element's FBDATE as the publish time.
 */
package net.synero.fjoceaninfo.hxyb;

import okhttp3.Call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HxybActivity extends BaseActivity {
	private LinearLayout containerLayout = null;
	private TextView aboveTimeView = null;

	/**
	 * Each element becomes one hshx_day row showing its YBDATE, LG and LX strings, appended after
	 * whatever rows the container already holds; a null array leaves the screen unchanged.
	 */
	private void showAirLines(JSONArray airLinesArray) {
		if (airLinesArray != null) {
			LayoutInflater inflater = LayoutInflater.from(this);

			int length = airLinesArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject airLineObj = airLinesArray.optJSONObject(i);
				View itemView = inflater.inflate(R.layout.hshx_day, null, false);
				TextView tvTime = (TextView) itemView.findViewById(R.id.tvTime);
				TextView tvLg = (TextView) itemView.findViewById(R.id.tvLg);
				TextView tvLx = (TextView) itemView.findViewById(R.id.tvLx);
				tvTime.setText(airLineObj.optString("YBDATE"));
				tvLg.setText(airLineObj.optString("LG"));
				tvLx.setText(airLineObj.optString("LX"));
				containerLayout.addView(itemView);
			}
			// 添加发布时间
			if (length > 0) {
				// Only the first element's FBDATE is used; it is parsed with the yyyy-MM-dd
				// HH:mm:ss pattern and rewritten down to the hour, so minutes and seconds are
				// dropped.
				String shortDate = DateUtils.convertDate(airLinesArray.optJSONObject(0).optString("FBDATE"), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH时");
				aboveTimeView.setText("发布时间：" + shortDate);
			}
			// The fade-in runs after all rows are added, and it also runs when the array is empty.
			containerLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.common_fade_in));
		}
	}

	/**
	 * 加载航线
	 */
	private void loadAirLines() {
		final WaittingDialog waitDialog = new WaittingDialog(this);
		waitDialog.show();
		// The request is tagged with this activity, and its callbacks close over waitDialog so
		// either outcome can dismiss it.
		com.zhy.http.okhttp.OkHttpUtils.get().tag(this).url("http://203.0.113.10:8083/OceanServer/airline/getAirLine.do").build().execute(new com.zhy.http.okhttp.callback.StringCallback() {

			@Override
			public void onError(Call call, Exception exception) {
				waitDialog.cancel();
				showToast("出现错误");
			}

			@Override
			public void onResponse(String response) {
				// The dialog is closed before parsing, so it also goes away when the body is not
				// valid JSON.
				waitDialog.cancel();
				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("STATU");
					// Any other status leaves the list empty and shows no message.
					if (status.equals("success")) {
						JSONArray airLinesArray = jsonObj.optJSONArray("RESULT");
						showAirLines(airLinesArray);
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed, with no toast, unlike a network error.
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void initExtras(Bundle data) {

	}

	@Override
	public void initWindow() {
		// containerLayout and aboveTimeView must be set here before showAirLines runs, because it
		// writes into both.
		setContentView(R.layout.hxyb);
		containerLayout = (LinearLayout) findViewById(R.id.container);
		aboveTimeView = (TextView) findViewById(R.id.tvAboveTime);
	}

	@Override
	public void initData() {
		setTopTitle(getString(R.string.common_hx));
		loadAirLines();
	}

}
