package net.synero.fjoceaninfo.bathingbeach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapts a JSONArray of objects to a two-column grid. Each cell shows the object's labelKey value
 * and is tagged with the object, so click listeners can read it. The entries are copied into an
 * internal array, so padding added by getCount never alters the caller's array; a null list gives
 * an empty grid.
 */
public class StationGridAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private JSONArray items = new JSONArray();

    private String labelKey;

    public StationGridAdapter(Context context, JSONArray list, String labelKey) {
        inflater = LayoutInflater.from(context);
        this.labelKey = labelKey;
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                items.put(list.opt(i));
            }
        }
    }

    @Override
    public int getCount() {
        // Pads the list with empty items so the two-column grid is filled
        int remainder = items.length() % 2;
        // Example: 5 items leave remainder 1, so one empty object is added and the count becomes
        // 6. The padding changes items itself, and the length is then even, so later calls add
        // nothing.
        if (remainder > 0) {
            for (int i = 0; i < 2 - remainder; i++) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_sta_item, null, false);
        }
        JSONObject json = (JSONObject) getItem(position);
        TextView tvPosition = (TextView) convertView.findViewById(R.id.tvPosition);
        tvPosition.setText(json.optString(labelKey));
        // Padding cells get an empty object as their tag and an empty label.
        convertView.setTag(json);
        return convertView;
    }
}
