/*
 * Shows two reference tables built from bundled asset JSON: a fixed-header wind table and a list
 * that pairs pressure with waves. A two-button radio group switches between them. initWindow
 * inflates the layout and binds the views before initData fills both adapters, so the base class
 * must call these hooks in that order, because the load methods use listView, table and
 * windLayout. The wind table starts visible with a push-down animation. From then on the radio
 * listener shows one layout and hides the other. On destroy, any OkHttp request tagged with this
 * activity is cancelled.
 */
package net.synero.fjoceaninfo.ComparisonTable;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.util.AssetReader;

import org.json.JSONArray;
import org.json.JSONException;

public class ComparisonTableActivity extends BaseActivity
{

    private LinearLayout windLayout;

    private LinearLayout pressureLayout;

    private TableFixHeaders table;

    private ListView listView;

    private WindTableAdapter windAdapter;

    private PressureWaveAdapter pressureAdapter;

    private RadioGroup radioGroup;

    private RadioButton radioLeft;

    private RadioButton radioRight;

    @Override
    public void initExtras(Bundle extras)
    {

    }

    @Override
    public void initWindow()
    {
        setContentView(R.layout.activity_comparison_table);
        bindViews();
    }

    @Override
    public void initData()
    {
        setTitleFromIntent();

        // 显示风级相关表格
        loadPressureWaveTable();
        loadWindWaveTable();
    }

    /**
     * 绑定视图
     */
    private void bindViews()
    {
        windLayout = (LinearLayout) findViewById(R.id.windLinear);
        pressureLayout = (LinearLayout) findViewById(R.id.presureLinear);
        table = (TableFixHeaders) findViewById(R.id.table);
        listView = (ListView) findViewById(R.id.listview);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioLeft = (RadioButton) findViewById(R.id.radioLeft);
        radioRight = (RadioButton) findViewById(R.id.radioRight);
        // The listener field is set by its initializer when the instance is built, before any
        // lifecycle hook runs, so it is never null here.
        radioGroup.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * 加载气压风浪对照表
     */
    private void loadPressureWaveTable()
    {
        String strTable = AssetReader.readAssetText(this, "presurewavetable.txt");
        JSONArray data = null;
        try
        {
            // If the asset text is not a valid JSON array, an empty array is used instead, so the
            // list shows zero rows.
            data = new JSONArray(strTable);
        }
        catch (JSONException e)
        {
            data = new JSONArray();
        }
        pressureAdapter = new PressureWaveAdapter(this, data);
        listView.setAdapter(pressureAdapter);
    }

    /**
     * 表格数据
     */
    private void loadWindWaveTable()
    {
        String str = AssetReader.readAssetText(this, "windwavetable.txt");
        JSONArray data = null;
        try
        {
            data = new JSONArray(str);
        }
        catch (JSONException e)
        {
            data = new JSONArray();
        }
        // There are six labels. Index 0 titles the fixed row-header column (-1) and indices 1 to 5
        // title data columns 0 to 4, because WindTableAdapter reads headers.get(column + 1) and
        // reports size - 1 = 5 columns.
        ArrayList<String> header = new ArrayList<String>();
        header.add("\u98CE\u7EA7\u548C\u7B26\u53F7");
        header.add("\u540D\u79F0");
        header.add("\u98CE\u901F(\u7C73/\u79D2)");
        header.add("\u9646\u5730\u7269\u8C61");
        header.add("\u6C34\u9762\u7269\u8C61");
        header.add("\u6D6A\u9AD8(\u7C73)");
        windAdapter = new WindTableAdapter(this, header, data);
        table.setAdapter(windAdapter);

        // Only the wind layout is made visible here. pressureLayout keeps the visibility set in
        // the layout file until the radio selection changes.
        windLayout.setVisibility(View.VISIBLE);
        windLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.pushdown));

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels OkHttp requests registered under this activity's tag, so their callbacks do not
        // run after the screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // The incoming layout gets its animation before it becomes visible (right-to-left for
            // wind, left-to-right for pressure). The other layout is set to GONE, so it takes no
            // space. Any other checked id changes nothing.
            switch (checkedId)
            {
                case R.id.radioLeft:
                    windLayout.setAnimation(AnimationUtils.loadAnimation(ComparisonTableActivity.this, R.anim.right_to_left));
                    windLayout.setVisibility(View.VISIBLE);
                    pressureLayout.setVisibility(View.GONE);
                    break;
                case R.id.radioRight:
                    pressureLayout.setAnimation(AnimationUtils.loadAnimation(ComparisonTableActivity.this, R.anim.left_to_right));
                    pressureLayout.setVisibility(View.VISIBLE);
                    windLayout.setVisibility(View.GONE);
                    break;
            }

        }
    };

}
