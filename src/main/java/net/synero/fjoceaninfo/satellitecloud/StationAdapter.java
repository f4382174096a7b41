/*
 * Feeds a JSON array of objects to a list or grid view, showing each object's NAME in the
 * tvPosition text of the common_sta_item layout and tagging the row view with its object so click
 * handlers can read it back. getCount pads the array with empty objects to an even length so a
 * two-column grid has no gap, and getView shows empty text for that padding.
 */
package net.synero.fjoceaninfo.satellitecloud;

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

	@Override
	public int getCount() {
		if (items != null) {
			// 补齐为偶数个，使两列网格填满
			int remainder = items.length() % 2;
			if (remainder > 0) {
				// With 5 items the remainder is 1, so one empty object is appended, giving 6; the
				// caller's array itself grows, since put changes it in place.
				for (int i = 0; i < 2 - remainder; i++) {
					items.put(new JSONObject());
				}
			}
			return items.length();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_sta_item, null, false);
		}
		JSONObject item = (JSONObject) getItem(position);
		TextView positionText = (TextView) convertView.findViewById(R.id.tvPosition);
		positionText.setText(item.optString("NAME"));
		// Click listeners read the row's object back from this tag; a padding row carries an empty
		// object whose length is 0.
		convertView.setTag(item);
		return convertView;
	}

}
