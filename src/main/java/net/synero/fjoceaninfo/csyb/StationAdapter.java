/*
 * Feeds one group's station objects from a JSON array into a grid, one cell per object. The array
 * is padded with empty objects to a multiple of three, so the last grid row is full. Each cell
 * shows the QYMC text and carries its object as the view tag, which the activity's click listener
 * reads.
 */
package net.synero.fjoceaninfo.csyb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private JSONArray items = null;

	public StationAdapter(Context context, JSONArray items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	// 补齐空项,使条目数为3的倍数
	public int getCount() {
		int count = 0;
		if (items != null) {
			// The shared array is changed in place. For example, 7 stations give mod 1, so two
			// empty objects are added and the count is 9; later calls add nothing.
			int mod = items.length() % 3;
			if (mod > 0) {
				for (int i = 0; i < 3 - mod; i++) {
					items.put(new JSONObject());
				}
			}
			count = items.length();
		}
		return count;
	}

	public Object getItem(int position) {
		return items.optJSONObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell view is reused, with its text and tag overwritten below.
			convertView = inflater.inflate(R.layout.common_sta_item, null,
					false);
		}
		JSONObject json = (JSONObject) getItem(position);
		TextView tvPosition = (TextView) convertView
				.findViewById(R.id.tvPosition);
		tvPosition.setText(json.optString("QYMC"));
		// Padding cells get an empty object as their tag, which the activity's click listener
		// ignores.
		convertView.setTag(json);
		return convertView;
	}

}
