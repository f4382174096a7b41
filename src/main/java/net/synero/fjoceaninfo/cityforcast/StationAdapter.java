/*
 * Adapts a station JSON array to a three-column grid with one name cell per station. getCount pads
 * the array in place with empty objects up to a multiple of three. getView tags each cell with its
 * JSON so the activity's click listener can read the station back.
 */
package net.synero.fjoceaninfo.cityforcast;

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

	public StationAdapter(Context context, JSONArray array) {
		this.inflater = LayoutInflater.from(context);
		this.items = array;
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		// Example: 7 stations give a remainder of 1, so two empty objects are added and 9 is
		// returned. Later calls find a remainder of 0 and add nothing.
		int col = 3;
		int size = items.length();
		int remainder = size % col;
		// 补齐空项，使条目数为列数的整数倍
		if (remainder > 0) {
			for (int i = 0; i < col - remainder; i++) {
				items.put(new JSONObject());
			}
		}
		return items.length();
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
		// Recycled cells are reused, and their text and tag are overwritten each time.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.common_sta_item, null, false);
		}
		JSONObject item = (JSONObject) getItem(position);
		TextView tvPosition = (TextView) convertView.findViewById(R.id.tvPosition);
		// Padding cells are empty objects, so they show an empty name.
		tvPosition.setText(item.optString("QYMC"));
		convertView.setTag(item);
		return convertView;
	}

}
