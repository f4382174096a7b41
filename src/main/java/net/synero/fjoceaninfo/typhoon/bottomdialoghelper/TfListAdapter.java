/*
 * Lists typhoons from a JSON array, showing number, name and English name, with a checkbox that is
 * ticked when the number is a key in checkedMap. Each row view carries its JSON object as a tag,
 * and the adapter itself is the row click listener: it forwards the tapped view and that object to
 * the registered ItemClickListener.
 */
package net.synero.fjoceaninfo.typhoon.bottomdialoghelper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;

import net.synero.fjoceaninfo.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TfListAdapter extends RecyclerView.Adapter<TfListAdapter.TfViewHolder> implements View.OnClickListener {
    /**
     * Keyed by typhoon number; only containsKey is used, so the values are ignored. setCheckedMap
     * replaces the whole map.
     */
    private HashMap checkedMap = new HashMap();
    //台风列表的数据
    private JSONArray items = null;
    private ItemClickListener itemClickListener = null;

    public TfListAdapter(JSONArray items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length();
    }

    @Override
    public TfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TfViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void setCheckedMap(HashMap checked) {
        checkedMap = checked;
    }

    public void bindItem(TfViewHolder holder, int position) {
        JSONObject item = items.optJSONObject(position);
        // The check state is recomputed from the map on every bind, so a recycled row never keeps
        // the previous row's tick.
        holder.checkBox.setChecked(checkedMap.containsKey(item.optString("tfbh")));
        holder.bhText.setText(item.optString("tfbh"));
        holder.zwmText.setText(item.optString("name"));
        holder.ywmText.setText(item.optString("ename"));
        // The tag is set on every bind, so a recycled view always refers to the object it
        // currently shows.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(item);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }

    public TfViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tf_lb_rec_item, parent, false);

        return new TfViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // If no listener has been registered, taps are ignored.
        if(itemClickListener != null)
            itemClickListener.onItemClick(v, (JSONObject)v.getTag());
    }

    public interface ItemClickListener {
        void onItemClick(View v, JSONObject item);
    }

    class TfViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox = null;
        TextView bhText = null;
        TextView zwmText = null;
        TextView ywmText = null;

        public TfViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox)itemView.findViewById(R.id.chbIsShow);
            bhText = (TextView) itemView.findViewById(R.id.tvBh);
            zwmText = (TextView)itemView.findViewById(R.id.tvZwm);
            ywmText = (TextView)itemView.findViewById(R.id.tvYwm);
        }
    }

}
