/*
 * Adapts a two-level JSON structure for an ExpandableListView. Each element of warnData is a group
 * object whose NAME is the header and whose VALUE array holds document objects as children.
 * getChildrenCount and getChild reach the child array through the group's VALUE key. Each child
 * row shows FILENAME and is colored by a lookup of its ID in the local database, and the row view
 * carries the child object as its tag for the fragment's click listener.
 */
package net.synero.fjoceaninfo.oceanwarn;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.oceanwarn.db.DBOperate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预警分类及具体文档的adapter
 */
public class WarnExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private JSONArray warnData;
    private DBOperate dbOperate;

    public WarnExpandableAdapter(Context context, JSONArray warnData){
        this.context = context;
        this.warnData = warnData;

        // This adapter's own DBOperate, used only for the read-state lookups in getChildView.
        dbOperate = new DBOperate(context);
    }

    @Override
    public int getGroupCount() {
        return warnData == null ? 0 : warnData.length();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The cast assumes every group element is a JSON object.
        JSONObject jsonObject = (JSONObject) getGroup(groupPosition);
        JSONArray array = jsonObject.optJSONArray("VALUE");
        // A missing or non-array VALUE gives zero children; for example, {"NAME":"x"} shows as a
        // header with nothing under it.
        return array == null ? 0 : array.length();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // opt returns null for an index out of range rather than throwing.
        return warnData.opt(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        JSONObject jsonObject = (JSONObject) getGroup(groupPosition);
        JSONArray array = jsonObject.optJSONArray("VALUE");
        return array == null ? null : array.optJSONObject(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All group and child IDs are 0 and hasStableIds is false, so the list does not use IDs to
        // match rows across data changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }



    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null){
            // Inflated only for a new view; a recycled convertView is rebound in full below, with
            // its text, color and tag all set again.
            convertView = View.inflate(context, R.layout.disater_warn_expandlistview_child_layout, null);
        }
        TextView tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
        JSONObject child = (JSONObject) getChild(groupPosition, childPosition);
        tvFileName.setText(child.optString("FILENAME"));

        // One query per bound row, and the cursor is closed before the view is returned.
        Cursor cursor = dbOperate.getWarnsByFid(child.optString("ID"));

        if (cursor.moveToFirst()){
            // A readed value of 1 gives the gray color; any other value, or no row for the ID,
            // gives black.
            boolean readed = (cursor.getInt(cursor.getColumnIndex("readed")) == 1);
            if (readed){
                tvFileName.setTextColor(context.getResources().getColor(R.color.uvv_gray));
            }else{
                tvFileName.setTextColor(context.getResources().getColor(R.color.common_black));
            }
        }else{
            tvFileName.setTextColor(context.getResources().getColor(R.color.common_black));
        }

        // The fragment's OnChildClickListener reads this tag back to find the tapped document.
        convertView.setTag(child);

        if (cursor != null){
            cursor.close();
        }

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = View.inflate(context, R.layout.disaster_warn_expandlistview_group_layout, null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        JSONObject group = (JSONObject) getGroup(groupPosition);
        tvTitle.setText(group.optString("NAME"));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child taps reach the OnChildClickListener.
        return true;
    }
}
