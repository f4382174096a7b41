/*
 * Shows one station's measured readings as a list. onCreateView inflates the layout and calls
 * loadData, which posts the station's TYPE and STCD fields to the server. On a success status,
 * loadData stores the RESULT array and bindList hands it to SeaStatusMeasuredDataAdapter.
 * setStationInfo must be called before the view is created, because loadData reads stationInfo
 * straight away. Network and parse failures only show a toast and log the stack trace.
 */
package net.synero.fjoceaninfo.realtimeseastatus;

import okhttp3.Call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealTimeSeaStatusMeasuredDataFragment extends BaseFragment {
	private View rootView;
	private ListView listView;
	private JSONObject stationInfo;
	private JSONArray dataArray;

	public void setStationInfo(JSONObject stationInfo) {
		this.stationInfo = stationInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sshk_measured_data, null);
		listView = ((ListView) rootView.findViewById(R.id.lv_measuredData));
		// The fetch runs every time the view is created, so a recreated view requests the data
		// again.
		loadData();
		return rootView;
	}

	private void loadData() {
		String stationType = stationInfo.optString("TYPE");
		String stcd = stationInfo.optString("STCD");
		// The request is tagged with this fragment so it can be cancelled by tag. optString yields
		// an empty string for a missing key, so an absent TYPE or STCD is sent as an empty
		// parameter.
		com.zhy.http.okhttp.OkHttpUtils.post().tag(this).url("http://203.0.113.10:8083/OceanServer/realtime/getRealTimeByID.do")
				.addParams("type", stationType).addParams("stcd", stcd).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						showToast("单站信息加载失败");
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String statu = obj.optString("STATU");
							// Any status other than success leaves the list as it was and shows no
							// message.
							if (statu.equals("success")) {
								// optJSONArray gives null when RESULT is missing or is not an
								// array, and the adapter then reports zero rows.
								dataArray = obj.optJSONArray("RESULT");
								bindList();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("单站信息解析出错");
						}

					}
				});
	}

	private void bindList() {
		// Each successful load installs a new adapter rather than updating the existing one.
		listView.setAdapter(new SeaStatusMeasuredDataAdapter(getActivity(), dataArray));
	}
}
