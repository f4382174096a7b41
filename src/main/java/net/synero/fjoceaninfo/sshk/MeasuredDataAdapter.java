/*
 * Turns a JSON array of KEY/VALUE objects into two-column list rows, one row per array element.
 * Rows have striped backgrounds so that neighbouring rows stand apart. A null array yields an
 * empty list.
 */
package net.synero.fjoceaninfo.sshk;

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

/**
 * 实测数据 适配器
 */
public class MeasuredDataAdapter extends BaseAdapter {

	private JSONArray items;

	private Context context;

	public MeasuredDataAdapter(Context context, JSONArray items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length();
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
		// Only a null convertView is inflated. Recycled rows are reused, and their two text views
		// are looked up again on every call because no holder is cached.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sshk_measured_data_item, null);
		}
		TextView nameField = (TextView) convertView.findViewById(R.id.tv_name);
		TextView valueField = (TextView) convertView.findViewById(R.id.tv_value);
		JSONObject item = (JSONObject) getItem(position);

		String name = item.optString("KEY");
		String value = item.optString("VALUE");
		TextViewUtils.setTextSafe(nameField, name);
		TextViewUtils.setTextSafe(valueField, value);
		// Both cells get the same colour so the stripe spans the whole row: position 0 is white, 1
		// takes sshc_item_backgroud, 2 is white again, and so on.
		if(position%2 == 0) {
			nameField.setBackgroundColor(Color.WHITE);
			valueField.setBackgroundColor(Color.WHITE);
		} else {
			nameField.setBackgroundColor(context.getResources().getColor(R.color.sshc_item_backgroud));
			valueField.setBackgroundColor(context.getResources().getColor(R.color.sshc_item_backgroud));
		}
		return convertView;
	}

}
