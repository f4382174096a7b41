/*
 * Lists downloadable documents for a module and opens the one the user taps. initWindow binds the
 * list and its click listener. initData then checks that APPVALUE parses as a JSON object, looks
 * up the list URL by MODELCODE and starts loadDocList. The request is tagged with this activity,
 * and a success response fills the list from its RESULT array through DocListAdapter. A tap reads
 * the document object stored on the row view and hands it to DownLoadFile, which is created once
 * in initData.
 */
package net.synero.fjoceaninfo.Document;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.event.MenuConfig;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预案查看页面
 */
public class DocListActivity extends BaseActivity
{
    private String docListUrl;

    private ListView listView;

    private NumberProgressBar progressBar;

    private DocListAdapter docAdapter;

    private DownLoadFile downloader;

    @Override
    public void initExtras(Bundle extras)
    {

    }

    @Override
    public void initWindow()
    {
        setContentView(R.layout.doclist_layout);
        listView = (ListView) this.findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        progressBar = (NumberProgressBar) this.findViewById(R.id.number_progress_bar);
    }

    @Override
    public void initData()
    {
        setTitleFromIntent();
        downloader = new DownLoadFile(this);
        Intent intent = getIntent();
        String appvalue = intent.getStringExtra("APPVALUE");
        JSONObject appObj = null;
        try
        {
            // APPVALUE only gates loading here. If it is not JSON object text, appObj stays null
            // and no request is made. Only a successful parse matters.
            appObj = new JSONObject(appvalue);
        }
        catch (JSONException e)
        {

        }
        if (appObj != null)
        {
            String modelcode = intent.getStringExtra("MODELCODE");
            // The URL is looked up by MODELCODE in MenuConfig.docUrlByKey.
            docListUrl = MenuConfig.docUrlByKey.get(modelcode);
            loadDocList();
        }

    }

    private void loadDocList()
    {
        // The waiting dialog is shown before the request and is cancelled in both the error and
        // the response callback.
        final WaittingDialog dialog = new WaittingDialog(this);
        dialog.show();
        OkHttpUtils
                .get()
                .tag(this)
                .url(docListUrl)
                .build()
                .execute(new StringCallback()
        {
            @Override
            public void onError(okhttp3.Call call, Exception e)
            {
                dialog.cancel();
                showAlertDialog("出错了");
            }

            @Override
            public void onResponse(String s)
            {
                dialog.cancel();
                try
                {
                    JSONObject json = new JSONObject(s);
                    // The list is shown only when STATU equals "success". Any other status, or a
                    // parse error, leaves the list empty with no message.
                    if (json.optString("STATU").equals("success"))
                    {
                        JSONArray array = json.optJSONArray("RESULT");
                        showDocs(array);
                    }
                }
                catch (JSONException e)
                {

                }
            }
        });

    }

    private void showDocs(JSONArray docs)
    {
        // An empty or absent result shows a toast but still installs an adapter, which reports
        // zero rows for a null array.
        if (docs == null || docs.length() == 0)
        {
            Toast.makeText(this, "暂无预案信息", Toast.LENGTH_SHORT).show();
        }
        docAdapter = new DocListAdapter(this, docs);
        listView.setAdapter(docAdapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
        {
            // The object comes from the keyed tag that DocListAdapter sets on each row, not from
            // position, so it matches whatever the recycled view is showing now.
            JSONObject docObj = (JSONObject) view.getTag(R.id.docvalue);
            downloader.download(docObj);
        }
    };
}
