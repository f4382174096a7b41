/*
 * Feeds TableFixHeaders a wind-scale grid: one row per JSON object, plus a fixed header row and a
 * fixed header column, both indexed -1. The cell kind depends only on the row. Row -1 builds
 * header cells from the label list, and every other row builds data cells whose text comes from a
 * JSON key chosen by column. Widths are set per column and all rows share one height, both read
 * from dimension resources.
 */
package net.synero.fjoceaninfo.ComparisonTable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;

import net.synero.fjoceaninfo.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class WindTableAdapter extends BaseTableAdapter
{

    private ArrayList<String> headers;

    private JSONArray data;

    private Context context;

    private LayoutInflater inflater;

    public WindTableAdapter(Context context, ArrayList<String> header, JSONArray data)
    {
        this.context = context;
        this.headers = header;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getRowCount()
    {
        return data == null ? 0 : data.length();
    }

    @Override
    public int getColumnCount()
    {
        // The first label belongs to fixed column -1, so it is left out of the count. An empty
        // label list would give -1.
        return headers == null ? 0 : headers.size() - 1;
    }

    @Override
    public int getWidth(int column)
    {
        int width = 0;
        // Examples: column 2 is 150dp, column 3 is 120dp, columns -1, 0 and 4 are 60dp, and column
        // 1 or any other index is 100dp. Each value comes back in pixels for the screen density.
        switch (column)
        {
            case 2:
                width = context.getResources().getDimensionPixelSize(R.dimen.table_width_150dp);
                break;
            case 3:
                width = context.getResources().getDimensionPixelSize(R.dimen.table_width_120dp);
                break;
            case 0:
            case 4:
            case -1:
                width = context.getResources().getDimensionPixelSize(R.dimen.table_width_60dp);
                break;
            default:
                width = context.getResources().getDimensionPixelSize(R.dimen.table_width_100dp);
                break;
        }
        return width;
    }

    @Override
    public int getHeight(int row)
    {
        return context.getResources().getDimensionPixelSize(R.dimen.table_height_80dp);
    }

    @Override
    public int getViewTypeCount()
    {
        // Two view types keep header and data convertViews in separate recycling pools, even
        // though both inflate the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int row, int column)
    {
        // 第-1行为表头
        return row < 0 ? 0 : 1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent)
    {
        final int itemType = this.getItemViewType(row, column);
        View view = null;
        // getItemViewType returns only 0 or 1, so one of these cases always runs.
        switch (itemType)
        {
            case 0:
                view = buildHeaderCell(row, column, convertView, parent);
                break;
            case 1:
                view = buildDataCell(row, column, convertView, parent);
                break;
        }
        return view;
    }

    /**
     * Maps a column index to the JSON key for that cell. Columns outside -1..4 give an empty
     * string, as does a missing key through optString.
     */
    private String textFor(JSONObject data, int column)
    {
        String res = "";
        switch (column)
        {
            case -1:
                res = data.optString("WINDLEVEL");
                break;
            case 0:
                res = data.optString("WINDNAME");
                break;
            case 1:
                res = data.optString("WINDSPEED");
                break;
            case 2:
                res = data.optString("LANDPHENOMENON");
                break;
            case 3:

                res = data.optString("WATERPHENOMENON");
                break;
            case 4:
                res = data.optString("WAVE");
                break;
        }
        return res;
    }

    private View buildHeaderCell(int row, int column, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.comparetable_tableitem_layout, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.tvValue);
        // The label index is shifted by one: column -1 reads label 0 and column 4 reads label 5.
        tv.setText(headers.get(column + 1));
        return convertView;
    }

    private View buildDataCell(int row, int column, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.comparetable_tableitem_layout, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tvValue);
        // Data rows start at 0, which matches positions in the JSON array.
        JSONObject obj = data.optJSONObject(row);
        tv.setText(textFor(obj, column));
        return convertView;
    }

}
