package net.synero.fjoceaninfo.menusub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.event.MenuConfig;
import net.synero.fjoceaninfo.main.item.MenuItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuSubActivity extends BaseActivity {

    // 获取控件
    private ListView listView;

    private MenuSubAdapter adapter;

    private ArrayList<MenuItem> menuItems = new ArrayList<>();

    @Override
    public void initExtras(Bundle bundle) {

    }

    @Override
    public void initWindow() {
        setContentView(R.layout.activity_menu_son);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        setTitleFromIntent();

        JSONArray jsonArray = null;
        JSONObject appnode = null;
        Intent intent = getIntent();
        // APPVALUE is the JSON of the parent node. If it is missing or malformed, appnode stays
        // null and no adapter is set, so the list stays empty.
        String appValue = intent.getStringExtra("APPVALUE");

        try {
            appnode = new JSONObject(appValue);
        } catch (JSONException e) {
        }

        if(appnode != null){
            jsonArray = appnode.optJSONArray("APPNODE");
        }

        if(jsonArray==null || jsonArray.length()==0){return;}

        parseMenuItems(this, jsonArray, menuItems);

        adapter = new MenuSubAdapter(this, menuItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    public static void parseMenuItems(Context context, JSONArray jsonArray, ArrayList<MenuItem> menuItems) {
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            // Every element of APPNODE must be a JSON object; optJSONObject returns null otherwise
            // and the next line throws.
            JSONObject json = jsonArray.optJSONObject(i);
            MenuItem item = new MenuItem();

            String appCode = json.optString("APPCODE");
            String prefix = appCode;
            Integer iconRes = null;
            // Example: "menus_abc" takes its icon from key "abc" and gets model code "menus". Only
            // the text between the first and second underscore is used as the icon key.
            if(appCode.startsWith("menus_")){
                // "menus_<key>": icon comes from <key>, the model code is "menus"
                String[] codeArr = appCode.split("_");
                prefix = codeArr[1];
                iconRes = MenuConfig.iconResByKey.get(prefix);

                appCode = codeArr[0];
            }else{
                iconRes = MenuConfig.iconResByKey.get(appCode);
            }

            // Falls back to main_icon_wxyt when the code has no icon entry.
            item.setIcon(context.getResources().getDrawable(iconRes == null ? R.mipmap.main_icon_wxyt : iconRes));
            // The activity is looked up by the possibly shortened code, so every "menus_" entry
            // opens the activity registered for "menus".
            item.setActivityClass(MenuConfig.activityByKey.get(appCode));
            item.setModelCode(appCode);
            item.setName(json.optString("APPNAME"));
            // Passing the node itself on as APPVALUE lets a child that opens this activity show
            // its own APPNODE as a further submenu.
            item.setAppValue(json.toString());
            menuItems.add(item);
        }
    }

    // ListView点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MenuItem item = (MenuItem) view.getTag();
            // Entries with no mapped activity do nothing when tapped.
            if (item.getActivityClass() != null) {
                Intent intent = new Intent(MenuSubActivity.this, item.getActivityClass());
                intent.putExtra("MODELCODE", item.getModelCode());
                intent.putExtra("APPVALUE", item.getAppValue());
                intent.putExtra("APPNAME", item.getName());
                startActivity(intent);
            }
        }
    };
}
