package net.synero.fjoceaninfo.main.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import me.grantland.widget.AutofitTextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.event.MenuConfig;

public class MenuItemAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    private HashMap<String, String> unreadCounts = new HashMap<>();

    public MenuItemAdapter(Context context, ArrayList<MenuItem> menuItems) {
        inflater = LayoutInflater.from(context);
        addVisibleItems(menuItems);
    }

    /**
     * Only visible items are copied. The caller's list is not kept, so later changes to it do not
     * reach the grid.
     */
    private void addVisibleItems(ArrayList<MenuItem> menuItems){
        if(menuItems == null || menuItems.size() == 0){
            return ;
        }
        for(int i=0,size=menuItems.size();i<size;i++){
            MenuItem menuItem = menuItems.get(i);
            if(menuItem.isVisible()){
                items.add(menuItem);
            }
        }
    }

    /**
     * Returns the live map keyed by model code. Changes appear only when rows are drawn again.
     */
    public HashMap<String, String> getUnreadCounts() {
        return unreadCounts;
    }

    @Override
    public int getCount() {
        if (items != null) {
            // pad the grid with empty items so every row has 3 cells
            int mod = items.size()%3;
            // Example: 7 items gives mod 1, so 2 blanks are added and the count is 9. Once the
            // size is a multiple of 3, later calls add nothing.
            if(mod > 0){
                for(int i=0;i<3-mod;i++){
                    items.add(new MenuItem());
                }
            }
            return items.size();

        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = inflater.inflate(R.layout.ybcp_item, null, false);
        }

        MenuItem item = (MenuItem) getItem(position);

        TextView text = (TextView)convertView.findViewById(R.id.tvText);
        text.setText(item.getName());

        ImageView iconView = (ImageView)convertView.findViewById(R.id.imgIcon);
        iconView.setImageDrawable(item.getIcon());

        ImageView img = (ImageView)convertView.findViewById(R.id.img);
        AutofitTextView tvUnread = (AutofitTextView) convertView.findViewById(R.id.tvUnread);

        // Indexed by position, including blank cells, so gridIconResIds must have at least as many
        // entries as the padded count.
        img.setBackgroundResource(MenuConfig.gridIconResIds[position]);
        if (getUnreadCounts() != null) {
            // Blank cells have a null model code, which normally finds no entry, so the badge is
            // hidden.
            String count = getUnreadCounts().get(item.getModelCode());
            // Values must be integer strings; anything else throws NumberFormatException while the
            // row is drawn.
            if (count == null || Integer.parseInt(count) == 0) {
                tvUnread.setVisibility(View.GONE);
            }else{
                tvUnread.setVisibility(View.VISIBLE);
                tvUnread.setText(Integer.parseInt(count) > 99 ? "99+" : count);
            }
        }else{
            tvUnread.setVisibility(View.GONE);
        }

        // The click handler reads the item from this tag, not from the position.
        convertView.setTag(item);

        return convertView;

    }
}
