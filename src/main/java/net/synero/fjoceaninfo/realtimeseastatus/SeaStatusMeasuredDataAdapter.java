/*
 * Turns a JSONArray of objects with KEY and VALUE fields into two-column list rows. getCount
 * treats a null array as empty. getView reuses recycled rows, fills in the name and value, and
 * stripes alternate rows with two background colours.
 */
package net.synero.fjoceaninfo.realtimeseastatus;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.util.TextViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeaStatusMeasuredDataAdapter extends BaseAdapter {
	private Context context;
	private JSONArray dataArray;

	public SeaStatusMeasuredDataAdapter(Context context, JSONArray dataArray) {
		this.context = context;
		this.dataArray = dataArray;
	}

	@Override
	public int getCount() {
		// A null array gives a count of 0, so the list shows nothing instead of failing before
		// data arrives.
		return dataArray == null ? 0 : dataArray.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject returns null for an index that is out of range or holds a non-object
		// entry.
		return dataArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids are not stable if the array changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sshk_measured_data_item, null);
		}
		TextView tvName = ((TextView) convertView.findViewById(R.id.tv_name));
		TextView tvValue = ((TextView) convertView.findViewById(R.id.tv_value));
		JSONObject json = (JSONObject) getItem(position);
		String name = json.optString("KEY");
		String value = json.optString("VALUE");
		TextViewUtils.setTextSafe(tvName, name);
		TextViewUtils.setTextSafe(tvValue, value);

		// Even positions (0, 2, 4…) get white and odd positions get the resource colour. Both
		// branches must set a colour, because a recycled view keeps the background from its
		// previous position.
		if (position % 2 == 0) {
			tvName.setBackgroundColor(Color.WHITE);
			tvValue.setBackgroundColor(Color.WHITE);
		} else {
			tvName.setBackgroundColor(context.getResources().getColor(
					R.color.sshc_item_backgroud));
			tvValue.setBackgroundColor(context.getResources().getColor(
					R.color.sshc_item_backgroud));
		}

		return convertView;
	}

}
