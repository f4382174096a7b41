/*
 * Feeds a grid of types from a JSON array, each cell showing an entry's NAME and carrying the
 * entry as its tag. getCount pads the array itself with empty objects up to an even length, and a
 * click handler can tell padding cells apart because their tag is an empty object.
 */
package net.synero.fjoceaninfo.wxyt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class WxytStationAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private JSONArray items = null;
	
	public WxytStationAdapter(Context context, JSONArray array){
		inflater = LayoutInflater.from(context);
		items = array;
	}

	@Override
	public int getCount() {
		if(items == null){
			return 0;
		}
		
		// pad with empty entries up to an even count
		int remainder = items.length() % 2;
		if(remainder > 0){
			for(int i=0; i<2 - remainder; i++){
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
		if(convertView == null){
			convertView = inflater.inflate(R.layout.common_sta_item, null, false);
		}
		
		JSONObject stationObj = (JSONObject) getItem(position);
		TextView posTextView = (TextView) convertView.findViewById(R.id.tvPosition);
		posTextView.setText(stationObj.optString("NAME"));
		convertView.setTag(stationObj);
		return convertView;
	}

}
