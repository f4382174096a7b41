/*
 * Shows the latest measured values of one station as a KEY/VALUE list. Each time the view is
 * created, it posts TYPE and STCD from params. On a success status, the RESULT array goes to a new
 * MeasuredDataAdapter. setParams must be called before the view is created, because loadData reads
 * params straight away.
 */
package net.synero.fjoceaninfo.sshk;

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

/**
 * 实测数据
 */
public class SSHKMeasuredDataFragment extends BaseFragment {

	private View rootView;

	/**
	 * 传递过来的参数，包括 type 、stcd
	 */
	private JSONObject params;

	/**
	 * 实测数据
	 */
	private JSONArray data;

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sshk_measured_data, null);
		listView = (ListView) rootView.findViewById(R.id.lv_measuredData);
		// The request starts as the view is built, so the list stays empty until the response
		// arrives. A view rebuilt later sends the request again.
		loadData();
		return rootView;
	}

	/**
	 * 获取实测数据
	 */
	private void loadData() {
		String type = params.optString("TYPE");
		String stcd = params.optString("STCD");
		com.zhy.http.okhttp.OkHttpUtils.post().tag(this)
				.url("http://203.0.113.10:8083/OceanServer/realtime/getRealTimeByID.do")
				.addParams("type", type).addParams("stcd", stcd).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						showToast("单站信息加载失败");
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// A non-success status leaves the list as it was, with no message.
							// Network and parse errors show a toast.
							if (object.optString("STATU").equals("success")) {
								data = object.optJSONArray("RESULT");
								bindAdapter();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("单站信息解析出错");
						}
					}
				});
	}

	private void bindAdapter() {
		// A new adapter is set for every successful response, replacing any earlier one.
		listView.setAdapter(new MeasuredDataAdapter(getActivity(), data));
	}

	public void setParams(JSONObject data) {
		params = data;
	}

}
