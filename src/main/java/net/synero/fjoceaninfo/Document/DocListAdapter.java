/*
 * List adapter that shows each document object's FILENAME. It also attaches the object itself to
 * the row view under the R.id.docvalue tag key, and the list activity's click handler reads it
 * back to start a download.
 */
package net.synero.fjoceaninfo.Document;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocListAdapter extends BaseAdapter
{
    private Context context;

    private JSONArray data;

    public DocListAdapter(Context context, JSONArray data)
    {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount()
    {
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position)
    {
        return data == null ? null : data.optJSONObject(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Holder pattern: the plain tag holds the ViewHolder. The keyed docvalue tag is stored
        // separately, so setting both on one view overwrites neither.
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.doclist_item_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvFileName);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject item = (JSONObject) getItem(position);
        holder.nameView.setText(item.optString("FILENAME"));
        // This is set again on every bind, so a recycled view always carries the object for its
        // current position.
        convertView.setTag(R.id.docvalue, item);
        return convertView;
    }

    private class ViewHolder
    {
        TextView nameView;
    }
}
