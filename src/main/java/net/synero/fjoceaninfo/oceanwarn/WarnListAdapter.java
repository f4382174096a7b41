/*
 * Binds a flat JSON array of document objects to a ListView, reusing the child row layout from the
 * expandable list. Each row shows FILENAME and is colored by the read flag stored in the local
 * database for its ID. Each row also carries its object as its tag for WarnAndDecisionActivity's
 * item click listener.
 */
package net.synero.fjoceaninfo.oceanwarn;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.oceanwarn.db.DBOperate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预警预报数据及决策浏览的adapter
 */
public class WarnListAdapter extends BaseAdapter {

    private Context context;
    private JSONArray warnData;
    private DBOperate dbOperate;

    public WarnListAdapter(Context context, JSONArray warnData){
        this.context = context;
        this.warnData = warnData;

        dbOperate = new DBOperate(context);
    }

    @Override
    public int getCount() {
        return warnData == null ? 0 : warnData.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject returns null for an index out of range or an element that is not an
        // object.
        return warnData == null ? null : warnData.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // Inflated only for a new view; a recycled row has its text, color and tag set again
            // below.
            convertView = View.inflate(context, R.layout.disater_warn_expandlistview_child_layout, null);
        }
        TextView tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
        JSONObject item = (JSONObject) getItem(position);
        tvFileName.setText(item.optString("FILENAME"));

        // One database query per bound row; the cursor is closed before returning.
        Cursor cursor = dbOperate.getWarnsByFid(item.optString("ID"));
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

        // onItemClick in WarnAndDecisionActivity reads this tag to know which document was tapped.
        convertView.setTag(item);

        if (cursor != null){
            cursor.close();
        }

        return convertView;
    }
}
