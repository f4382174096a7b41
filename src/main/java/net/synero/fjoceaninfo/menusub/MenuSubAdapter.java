package net.synero.fjoceaninfo.menusub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.main.item.MenuItem;

/**
 * 子菜单界面ListView的适配器
 */
public class MenuSubAdapter extends BaseAdapter {

    private Context context;
    ArrayList<MenuItem> menuItems;

    /**
     * The list is kept by reference, not copied.
     */
    public MenuSubAdapter(Context context, ArrayList<MenuItem> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {

        return menuItems == null ? 0 : menuItems.size();
    }

    @Override
    public Object getItem(int position) {

        return menuItems == null ? null : menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.menuson_item, null);
        }
        // 获取控件
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvAppName);
        // 获取数据
        MenuItem item = (MenuItem) getItem(position);
        // The icon is the one parseMenuItems chose, so a "menus_<key>" entry shows <key>'s icon.
        imgIcon.setImageDrawable(item.getIcon());
        tvName.setText(item.getName());
        // 将菜单显示控件的实体，保存至View中
        convertView.setTag(item);

        return convertView;
    }
}
