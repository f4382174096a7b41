/*
 * Feeds a list of module names to a grid as checkbox cells, one name per cell, and a null list
 * gives an empty grid. Each cell's root view is the CheckBox itself. A recycled cell is reused
 * with only its text replaced.
 */
package net.synero.fjoceaninfo.sydz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.List;

import net.synero.fjoceaninfo.R;

/**
 * 对话框中的选择模块项目
 */
public class ModuleGridAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<String> items = null;


    public ModuleGridAdapter(Context context, List<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the names carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflated root must be a CheckBox, as the cast below assumes.
        convertView = convertView == null ? inflater.inflate(R.layout.sydz_dialog_gridview_item, null, false) : convertView;

        CheckBox checkBox = (CheckBox) convertView;
        checkBox.setText(getItem(position).toString());

        return checkBox;
    }
}
