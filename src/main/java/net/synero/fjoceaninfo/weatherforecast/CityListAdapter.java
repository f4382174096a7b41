/*
 * Adapts a JSON array of region groups to an expandable list: each group object's CITYNAME labels
 * a row, and its SON array supplies the child city objects. Group and child rows inflate the same
 * layout. Child rows hide the arrow, indent the name and use the tide color background. Each row
 * view is tagged with its JSON object, so click handlers can read CITYCODE, CITYNAME and ISLEAF
 * straight from the clicked view.
 */
package net.synero.fjoceaninfo.weatherforecast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListAdapter extends BaseExpandableListAdapter{
	private Context context;
	private LayoutInflater inflater;
	private JSONArray data;
	
	public CityListAdapter(Context context, JSONArray array) {
		this.context = context;
		data = array;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		JSONObject groupJson = data.optJSONObject(groupPosition);
		return groupJson.optJSONArray("SON").optJSONObject(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Row ids are not used: every row reports 0 and hasStableIds returns false, so the list
		// identifies rows by position.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.tqyb_cityselect_group, null);
		}
		JSONObject json = (JSONObject)getChild(groupPosition, childPosition);
		TextView tvArea = (TextView)convertView.findViewById(R.id.tvArea);
		ImageView imgNext = (ImageView)convertView.findViewById(R.id.imgNext);
		// The same layout is used for group rows, so the arrow is hidden and the name is indented
		// 40 pixels to set child rows apart.
		imgNext.setVisibility(View.GONE);
		tvArea.setPadding(40, 0, 0, 0);
		tvArea.setText(json.optString("CITYNAME"));
		convertView.setBackgroundResource(R.color.tide_color);
		// The tag carries the city object that ForecastCitySelectActivity reads back in its child
		// click listener.
		convertView.setTag(json);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		JSONObject groupJson = data.optJSONObject(groupPosition);
		JSONArray children = groupJson.optJSONArray("SON");
		// A group without a SON array counts as having no children, so the list requests none from
		// getChild for it.
		return children == null ? 0 : children.length();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.optJSONObject(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null array yields an empty list rather than failing.
		return data == null ? 0 : data.length();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.tqyb_cityselect_group, null);
		}
		
		TextView tvArea = (TextView)convertView.findViewById(R.id.tvArea);
		ImageView imgNext = (ImageView)convertView.findViewById(R.id.imgNext);
		JSONObject groupJson = (JSONObject)getGroup(groupPosition);
		
		tvArea.setText(groupJson.optString("CITYNAME"));
		// A recycled row shows the arrow of the group it now holds.
		imgNext.setImageResource(isExpanded ? R.mipmap.arrow_down : R.mipmap.hlyb_next);
		convertView.setTag(groupJson);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
