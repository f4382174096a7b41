package net.synero.fjoceaninfo.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.application.BaseApplication;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.bathingbeach.BathingBeachActivity;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.event.MenuConfig;
import net.synero.fjoceaninfo.fishery.YyhkActivity;
import net.synero.fjoceaninfo.hxyb.HxybActivity;
import net.synero.fjoceaninfo.lmpx.LmpxActivity;
import net.synero.fjoceaninfo.main.item.MenuItem;
import net.synero.fjoceaninfo.main.item.MenuItemAdapter;
import net.synero.fjoceaninfo.menusub.MenuSubActivity;
import net.synero.fjoceaninfo.movie.Movie;
import net.synero.fjoceaninfo.oceanwarn.db.DBOperate;
import net.synero.fjoceaninfo.sydz.SydzActivity;
import net.synero.fjoceaninfo.tideforecast.TideForecastActivity;
import net.synero.fjoceaninfo.util.PreferencesUtils;
import net.synero.fjoceaninfo.util.RefreshEvent;
import net.synero.fjoceaninfo.widget.dialog.CustomViewDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 主界面：首页模块、栏目排序、首页定制、文档菜单和主菜单Grid
 */
public class MainActivity extends BaseActivity {

    /**
     * 首页模块名称 与 Activity 对应关系; the insertion order is the default home order, the same as
     * SydzActivity's.
     */
    private static final LinkedHashMap<String, Class<? extends Activity>> homeActivityByName = new LinkedHashMap<>();

    static {
        homeActivityByName.put("潮位预报", TideForecastActivity.class);
        homeActivityByName.put("海水浴场", BathingBeachActivity.class);
        homeActivityByName.put("预报视频", Movie.class);
        homeActivityByName.put("海上航线", HxybActivity.class);
        homeActivityByName.put("渔业海况", YyhkActivity.class);
    }

    private GridView gridView;
    private LinearLayout homeContainer;
    private MenuItemAdapter adapter;
    private CustomViewDialog docDialog;

    // Main-menu and document-menu entries of the app config, in config order
    private ArrayList<MenuItem> menuItems = new ArrayList<>();
    private ArrayList<MenuItem> docItems = new ArrayList<>();

    private DBOperate dbOperate;
    // Warning lists by model code, passed on as VALUE; "[]" until loaded
    private HashMap<String, String> warnValues = new HashMap<>();
    // Document ids of each warning list, counted against the read marks
    private HashMap<String, String[]> warnIds = new HashMap<>();
    private HashMap<String, String> warnTypes = new HashMap<>();

    @Override
    public void initExtras(Bundle bundle) {
        // One registration delivers both EventMessage and RefreshEvent; EventMessage.register and
        // RefreshEvent.register are the same bus call, which must not be made twice.
        EventMessage.register(this);
    }

    @Override
    public void initWindow() {
        setContentView(R.layout.activity_main);
        gridView = (GridView) findViewById(R.id.main_gridView);
        homeContainer = (LinearLayout) findViewById(R.id.main_homeContainer);
        gridView.setOnItemClickListener(itemClickListener);
        findViewById(R.id.main_tvLmpx).setOnClickListener(entryClickListener);
        findViewById(R.id.main_tvSydz).setOnClickListener(entryClickListener);
        findViewById(R.id.main_tvDocMenu).setOnClickListener(entryClickListener);
    }

    @Override
    public void initData() {
        setTopTitle(getString(R.string.app_name));

        JSONObject config = BaseApplication.getCachedJson();
        MenuSubActivity.parseMenuItems(this, config.optJSONArray("MAINMENU"), menuItems);
        for (int i = 0; i < menuItems.size(); i++) {
            menuItems.get(i).setVisible(true);
        }
        MenuSubActivity.parseMenuItems(this, config.optJSONArray("DOCMENU"), docItems);
        for (int i = 0; i < docItems.size(); i++) {
            MenuItem item = docItems.get(i);
            item.setIcon(getResources().getDrawable(MenuConfig.docIconResByKey.get(item.getModelCode())));
            item.setActivityClass(MenuConfig.docActivityByKey.get(item.getModelCode()));
            item.setVisible(true);
        }

        orderMenu(parseArray(PreferencesUtils.getPreference(this, "MODULE_KJRK_ORDER", "").toString()));
        String homeOrder = PreferencesUtils.getPreference(this, "MODULE_SYDZ_ORDER", "").toString();
        showHomeModules(TextUtils.isEmpty(homeOrder) ? defaultHomeOrder() : parseArray(homeOrder));

        dbOperate = new DBOperate(this);
        warnTypes.put("hyzh", DBOperate.WARN_TYPE);
        warnTypes.put("hyyjb", DBOperate.DECISION_TYPE);
        warnValues.put("hyzh", "[]");
        warnValues.put("hyyjb", "[]");
        loadWarns("hyzh");
        loadWarns("hyyjb");
    }

    private JSONArray parseArray(String jsonStr) {
        try {
            return new JSONArray(jsonStr);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * SydzActivity's default modules, used until it has saved an order.
     */
    private JSONArray defaultHomeOrder() {
        JSONArray array = new JSONArray();
        for (String name : homeActivityByName.keySet()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("MODULE_NAME", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(obj);
        }
        return array;
    }

    /**
     * Orders the grid by the saved MODULE_KJRK_ORDER names; entries not in it follow in config order.
     */
    private void orderMenu(JSONArray order) {
        ArrayList<MenuItem> rest = new ArrayList<>(menuItems);
        ArrayList<MenuItem> ordered = new ArrayList<>();
        for (int i = 0; i < order.length(); i++) {
            String name = order.optJSONObject(i).optString("MODULE_NAME");
            for (int j = 0; j < rest.size(); j++) {
                if (name.equals(rest.get(j).getName())) {
                    ordered.add(rest.remove(j));
                    break;
                }
            }
        }
        ordered.addAll(rest);

        MenuItemAdapter newAdapter = new MenuItemAdapter(this, ordered);
        if (adapter != null) {
            newAdapter.getUnreadCounts().putAll(adapter.getUnreadCounts());
        }
        adapter = newAdapter;
        gridView.setAdapter(adapter);
    }

    /**
     * Shows the home modules in the order given (MODULE_SYDZ_ORDER); unknown names are skipped.
     */
    private void showHomeModules(JSONArray modules) {
        homeContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < modules.length(); i++) {
            String name = modules.optJSONObject(i).optString("MODULE_NAME");
            if (!homeActivityByName.containsKey(name)) {
                continue;
            }
            TextView cell = (TextView) inflater.inflate(R.layout.main_home_item, homeContainer, false);
            cell.setText(name);
            cell.setTag(name);
            cell.setOnClickListener(homeClickListener);
            homeContainer.addView(cell);
        }
    }

    private void openMenuItem(MenuItem item) {
        Intent intent = new Intent(this, item.getActivityClass());
        intent.putExtra("MODELCODE", item.getModelCode());
        intent.putExtra("APPVALUE", item.getAppValue());
        intent.putExtra("APPNAME", item.getName());
        if (warnValues.containsKey(item.getModelCode())) {
            intent.putExtra("VALUE", warnValues.get(item.getModelCode()));
        }
        startActivity(intent);
    }

    /**
     * Fetches a warning list, records its document ids and counts the unread ones. The "hyzh" list
     * holds categories of groups ([{NAME, VALUE:[{NAME, VALUE:[documents]}]}]), the "hyyjb" list
     * the documents themselves.
     */
    private void loadWarns(final String code) {
        OkHttpUtils.get().url(MenuConfig.docUrlByKey.get(code)).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Without the list the entry shows no badge and opens with an empty VALUE.
            }

            @Override
            public void onResponse(String s) {
                JSONArray list;
                try {
                    JSONObject result = new JSONObject(s);
                    if (!"success".equals(result.optString("STATU"))) {
                        return;
                    }
                    list = result.optJSONArray("RESULT");
                } catch (JSONException e) {
                    return;
                }
                if (list == null) {
                    return;
                }

                JSONArray docs = list;
                if ("hyzh".equals(code)) {
                    // categories (tabs) → groups → documents
                    docs = new JSONArray();
                    for (int i = 0; i < list.length(); i++) {
                        JSONArray groups = list.optJSONObject(i).optJSONArray("VALUE");
                        for (int j = 0; j < groups.length(); j++) {
                            JSONArray group = groups.optJSONObject(j).optJSONArray("VALUE");
                            for (int k = 0; k < group.length(); k++) {
                                docs.put(group.optJSONObject(k));
                            }
                        }
                    }
                }
                String[] ids = new String[docs.length()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = docs.optJSONObject(i).optString("ID");
                }

                warnValues.put(code, list.toString());
                warnIds.put(code, ids);
                dbOperate.saveWarns(docs, warnTypes.get(code));
                countUnread(code);
            }
        });
    }

    private void countUnread(String code) {
        if (!warnIds.containsKey(code)) {
            return;
        }
        Cursor cursor = dbOperate.queryUnreadWarns(warnTypes.get(code), warnIds.get(code));
        if (cursor != null) {
            adapter.getUnreadCounts().put(code, String.valueOf(cursor.getCount()));
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MenuItem item = (MenuItem) view.getTag();
            // Blank cells and entries without a screen do nothing.
            if (item.getActivityClass() != null) {
                openMenuItem(item);
            }
        }
    };

    private AdapterView.OnItemClickListener docClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MenuItem item = (MenuItem) view.getTag();
            if (item.getActivityClass() != null) {
                docDialog.cancel();
                openMenuItem(item);
            }
        }
    };

    private View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = (String) v.getTag();
            Intent intent = new Intent(MainActivity.this, homeActivityByName.get(name));
            intent.putExtra("APPNAME", name);
            // 潮位预报, 海水浴场 and 渔业海况 are also grid entries, whose code and node go along.
            for (int i = 0; i < menuItems.size(); i++) {
                MenuItem item = menuItems.get(i);
                if (name.equals(item.getName())) {
                    intent.putExtra("MODELCODE", item.getModelCode());
                    intent.putExtra("APPVALUE", item.getAppValue());
                }
            }
            startActivity(intent);
        }
    };

    private View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.main_tvLmpx) {
                openActivity(LmpxActivity.class);
            } else if (v.getId() == R.id.main_tvSydz) {
                openActivity(SydzActivity.class);
            } else {
                showDocMenu();
            }
        }
    };

    private void showDocMenu() {
        GridView docGridView = (GridView) LayoutInflater.from(this).inflate(R.layout.main_doc_menu, null, false);
        docGridView.setAdapter(new MenuItemAdapter(this, docItems));
        docGridView.setOnItemClickListener(docClickListener);
        docDialog = new CustomViewDialog(this, docGridView, getString(R.string.main_docmenu));
        docDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        // Every EventMessage reaches this screen (also other screens' permission events).
        if ("MSG_LMDZ_UPDATE".equals(msg.getKey())) {
            orderMenu((JSONArray) msg.getOrDefault("MODULE_KJRK_ORDER", new JSONArray()));
        } else if ("MSG_SYDZ_UPDATE".equals(msg.getKey())) {
            showHomeModules((JSONArray) msg.getOrDefault("MODULE_SYDZ_ORDER", new JSONArray()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // A document was marked read: recount the badges.
        if (RefreshEvent.tag.equals(event.getKey())) {
            countUnread("hyzh");
            countUnread("hyyjb");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventMessage.unregister(this);
    }
}
