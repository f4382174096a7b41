/*
 * Lets the user choose which home-page modules appear and in what order. The list comes from the
 * MODULE_SYDZ_ORDER preference and is seeded with all five names on first use. It is shown through
 * a ModuleAdapter with drag support and written back on every pause, and each save also posts an
 * MSG_SYDZ_UPDATE event carrying the array. The add button opens a dialog of names not yet in the
 * list, and the delete button asks for confirmation before a row goes. Because the adapter edits
 * moduleList in place, saving reads that list straight back.
 */
package net.synero.fjoceaninfo.sydz;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.util.PreferencesUtils;
import net.synero.fjoceaninfo.touch.ItemAnimationListener;
import net.synero.fjoceaninfo.touch.SwipeDragCallback;
import net.synero.fjoceaninfo.widget.dialog.CustomViewDialog;
import net.synero.fjoceaninfo.widget.gridview.CustomGridView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页定制Activity
 */
public class SydzActivity extends BaseActivity implements View.OnClickListener, ItemAnimationListener {

    /**
     * The full set of module names. First-use seeding and the add dialog both draw from it, and
     * names are matched by exact text.
     */
    private String[] moduleNames = {"潮位预报", "海水浴场", "预报视频", "海上航线", "渔业海况"};
    private RecyclerView recyclerView = null;
    private ItemTouchHelper itemTouchHelper = null;
    /**
     * Shared with the adapter, which changes it in place, and it is the list saveModules writes.
     */
    private ArrayList<JSONObject> moduleList = null;
    private ModuleAdapter adapter = null;
    private CustomViewDialog dialog = null;

    /**
     * Must run before initRecyclerView, which hands this list to the adapter.
     */
    private void loadModules() {
        moduleList = new ArrayList<>();
        // An empty or missing value is taken as first use.
        String orderValue = PreferencesUtils.getPreference(this, "MODULE_SYDZ_ORDER", "").toString();
        if (TextUtils.isEmpty(orderValue)) {
            //第一次，初始化模块信息，保存json数组
            JSONArray array = new JSONArray();
            for (int i = 0; i < moduleNames.length; i++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("MODULE_NAME", moduleNames[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(obj);
                moduleList.add(obj);
            }
            // Saved at once, so later launches read the stored order instead of seeding again.
            PreferencesUtils.putPreference(this, "MODULE_SYDZ_ORDER", array);
        } else {
            JSONArray array = null;
            try {
                // If the stored text does not parse, the exception is printed and the list stays
                // empty.
                array = new JSONArray(PreferencesUtils.getPreference(this, "MODULE_SYDZ_ORDER", "").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (array != null) {
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    // optJSONObject gives null for an entry that is not an object.
                    moduleList.add(array.optJSONObject(i));
                }
            }
        }
    }

    private void initRecyclerView() {
        adapter = new ModuleAdapter(this, this, moduleList);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        SwipeDragCallback callback = new SwipeDragCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        // The helper is kept in a field so onStartDrag can start a drag by hand.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        runLayoutAnimation(recyclerView);
    }

    /**
     * Copies moduleList in its current order into a fresh array, so moved, added or deleted rows
     * are stored as the user left them.
     */
    private void saveModules() {
        JSONArray array = new JSONArray();
        int count = moduleList.size();
        for (int i = 0; i < count; i++) {
            array.put(moduleList.get(i));
        }
        PreferencesUtils.putPreference(this, "MODULE_SYDZ_ORDER", array);

        //首页更新
        EventMessage message = new EventMessage("MSG_SYDZ_UPDATE");
        // The event carries the same array that was stored, under the same key.
        message.put("MODULE_SYDZ_ORDER", array);
        EventMessage.post(message);
    }

    @Override
    public void initExtras(Bundle bundle) {
        // Registered here and unregistered in onDestroy. EventBus requires at least one @Subscribe
        // method for registration, which the empty handler below supplies.
        EventMessage.register(this);
    }

    @Override
    public void onDeleteClick(RecyclerView.ViewHolder viewHolder, int position) {
        showDeleteConfirm("确定要删除吗？", position, viewHolder);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder, int position) {
        // The drag starts at once. position is not used here.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void initWindow() {
        setContentView(R.layout.sydz);
        loadModules();

        initRecyclerView();
    }

    @Override
    public void initData() {
        setTopTitle(this.getString(R.string.common_sydz));
        // The title bar's setting button becomes the add button, handled by onClick.
        getSettingButton().setImageResource(R.mipmap.sydz_add);
        getSettingButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before names
        // are removed.
        List<String> allList = Arrays.asList(moduleNames);
        //过滤出未被选中的
        ArrayList<String> unselectList = new ArrayList<>(allList);
        // Starts from all module names and drops those already in the module list, on screen or
        // not.
        int totalCount = moduleList.size();
        for (int i = 0; i < totalCount; i++) {
            String name = moduleList.get(i).optString("MODULE_NAME");
            for (int j = 0; j < unselectList.size(); j++) {
                if (unselectList.get(j).equals(name)) {
                    unselectList.remove(j);
                }
            }

        }
        // With all five names already in the list nothing is left, so only a toast shows.
        if (unselectList.size() == 0) {
            Toast.makeText(this, "所有模块已添加！", Toast.LENGTH_SHORT).show();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.sydz_dialog, null, false);
            //选择为被选中项目
            CustomGridView gridView = (CustomGridView) view.findViewById(R.id.moduleGridView);

            gridView.setAdapter(new ModuleGridAdapter(this, unselectList));
            Button addBtn = (Button) view.findViewById(R.id.btnClickOk);
            // The listener gets this grid and the list adapter, so the dialog's choices go
            // straight into moduleList.
            addBtn.setOnClickListener(new ModuleAddListener(gridView, adapter));

            //显示对话框
            dialog = new CustomViewDialog(this, view, "首页定制");
            // Kept in the field so ModuleAddListener can close it after adding.
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventMessage.unregister(this);
    }

    /**
     * 事件处理
     *
     * @param msg 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
    }

    @Override
    protected void onPause() {
        // Saving on every pause stores the order whenever the screen is left and posts the update
        // event each time.
        saveModules();
        super.onPause();
    }


    /**
     * 新的模块添加类
     */
    private class ModuleAddListener implements View.OnClickListener {

        private CustomGridView gridView = null;
        private ModuleAdapter adapter = null;

        public ModuleAddListener(CustomGridView gridView, ModuleAdapter adapter) {
            this.gridView = gridView;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // Checked boxes are added in grid order, each one after the last module in the list.
            int count = gridView.getChildCount();
            for (int i = 0; i < count; i++) {
                CheckBox checkBox = (CheckBox) gridView.getChildAt(i);
                if (checkBox.isChecked()) {
                    JSONObject obj = new JSONObject();
                    try {
                        // The checkbox text becomes MODULE_NAME, the key the rows read.
                        obj.put("MODULE_NAME", checkBox.getText());
                        // With three modules in the list, two checked names land at index 3 and
                        // then 4.
                        adapter.addModule(moduleList.size(), obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The dialog closes whether or not any box was checked.
            dialog.cancel();
        }
    }

    /**
     * 显示删除确认
     *
     * @param msg      信息
     * @param position 位置
     */
    private void showDeleteConfirm(String msg, final int position, final RecyclerView.ViewHolder viewHolder) {
        // A local dialog shadowing the field, so this confirm leaves the add dialog reference
        // untouched.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(msg).btnNum(2).btnText(new String[]{"确定"}).btnText(new String[]{"取消"}).title("提示")
                .showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter())
                .dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit());
        dialog.show();
        // The first listener only dismisses. The second removes the row at the position captured
        // when delete was tapped, then dismisses.
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new com.flyco.dialog.listener.OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The removal goes through the adapter into moduleList and is stored on the next
                // pause.
                adapter.onItemDismiss(position);
                Toast.makeText(SydzActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

            }
        });
    }
}
