/*
 * Lists warning and forecast documents in a flat ListView from a JSON array passed as the intent's
 * "VALUE" extra. initData creates the database helper and DownLoadFile, parses the extra, and then
 * initListView binds a WarnListAdapter and an empty-state TextView. An unparseable extra gives an
 * empty array. A tap passes the row's JSON object to DownLoadFile.download and marks its ID read.
 * It then posts a RefreshEvent and redraws, so the row's color reflects the new read flag.
 */
package net.synero.fjoceaninfo.oceanwarn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.synero.fjoceaninfo.Document.DownLoadFile;
import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.util.RefreshEvent;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.oceanwarn.db.DBOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预警预报数据及决策浏览
 */
public class WarnAndDecisionActivity extends BaseActivity {

    private ListView listView;
    private WarnListAdapter adapter;
    private JSONArray warnData;
    private DBOperate dbOperate;
    private DownLoadFile downLoadFile;
    private TextView emptyView;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag is the item object set in WarnListAdapter.getView.
            JSONObject object = (JSONObject) view.getTag();
            downLoadFile.download(object);
            dbOperate.markAsRead(object.optString("ID"));
            RefreshEvent.post(new RefreshEvent(RefreshEvent.tag));
            adapter.notifyDataSetChanged();
        }
    };

    private void initListView(){
        listView.setOnItemClickListener(onItemClickListener);
        adapter = new WarnListAdapter(this, warnData);
        listView.setAdapter(adapter);
        // When the adapter count is 0, the ListView hides itself and shows tvEmpty instead.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void initExtras(Bundle bundle) {

    }

    @Override
    public void initWindow() {
        setContentView(R.layout.warnanddecision_layout);

        listView = (ListView) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.tvEmpty);
    }

    @Override
    public void initData() {
        setTitleFromIntent();

        // Created before initListView attaches the click listener that uses them.
        dbOperate = new DBOperate(this);
        downLoadFile = new DownLoadFile(this);

        Intent intent = getIntent();
        if (intent != null){
            try{
                // If the extra cannot be parsed, warnData is an empty array, so the list shows the
                // empty view rather than rows.
                warnData = new JSONArray(intent.getStringExtra("VALUE"));
            }catch (JSONException e){
                warnData = new JSONArray();
            }
        }

        initListView();
    }
}
