/*
 * Feeds a station grid from a JSONArray. The constructor copies the entries, so later changes to
 * the caller's array do not appear. Each cell shows the displayKey field and is tagged with its
 * JSONObject for the click listeners. The item count is padded to an even number with empty
 * objects.
 */
package net.synero.fjoceaninfo.hsyc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	private JSONArray items = new JSONArray();
	private String displayKey;

	public StationAdapter(Context context, JSONArray data, String displayKey)
	{
		inflater = LayoutInflater.from(context);
		this.displayKey = displayKey;
		if (data != null)
		{
			for (int i = 0; i < data.length(); i++)
			{
				items.put(data.opt(i));
			}
		}
	}

	@Override
	public int getCount()
	{
		// An odd count gets one empty object: 5 stations become 6 items. After that the length is
		// even, so later calls add nothing.
		int surplus = items.length() % 2;
		if (surplus > 0)
		{
			for (int i = 0; i < 2 - surplus; i++)
			{
				items.put(new JSONObject());
			}
		}
		return items.length();
	}

	@Override
	public Object getItem(int position)
	{
		return items.optJSONObject(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater
					.inflate(R.layout.common_sta_item, null, false);
		}
		JSONObject data = (JSONObject) getItem(position);
		TextView tvPosition = (TextView) convertView
				.findViewById(R.id.tvPosition);
		// A padding cell's empty object yields "", so the cell shows blank text.
		tvPosition.setText(data.optString(displayKey));
		convertView.setTag(data);
		return convertView;
	}

}
