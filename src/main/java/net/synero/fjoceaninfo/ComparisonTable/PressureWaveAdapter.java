/*
 * List adapter that turns a JSON array of objects into rows, each showing the object's PRESURE and
 * WAVE strings in two TextViews.
 */
package net.synero.fjoceaninfo.ComparisonTable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PressureWaveAdapter extends BaseAdapter
{

    private JSONArray data;

    private Context context;

    public PressureWaveAdapter(Context context, JSONArray data)
    {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // A null array gives zero rows, so the list stays empty instead of failing.
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position)
    {
        // optJSONObject returns null for an index out of range or an element that is not an
        // object.
        return data == null ? null : data.optJSONObject(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row keeps its inflated view. Both TextViews are looked up and overwritten on
        // every bind, so no stale text remains.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.comparetable_presurewave_item_layout, null);
        }
        TextView pTextView = (TextView) convertView.findViewById(R.id.tvPresure);
        TextView wTextView = (TextView) convertView.findViewById(R.id.tvWave);
        JSONObject item = (JSONObject) getItem(position);
        // optString gives an empty string for a missing key.
        pTextView.setText(item.optString("PRESURE"));
        wTextView.setText(item.optString("WAVE"));

        return convertView;
    }

}
