/*
 * Lets the user pick a year, loads that year's typhoon list into a multi-choice ListView, caps how
 * many can be checked, and returns the year and chosen typhoon numbers to the caller as an
 * activity result. initData picks the starting year and calls loadTfListForYear. That method
 * queries the backup template first and falls back to loadTfList with the main template when the
 * request fails or the reply is not JSON. Both loaders write the shared yearTfs array and rebuild
 * TrackListAdapter from it. getSelectedTfIds reads yearTfs by ListView position, so list positions
 * and yearTfs indices must stay aligned.
 */
package net.synero.fjoceaninfo.tf;

import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class TFLJSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView yearText = null;
    private ListView tfListView = null;
    private Button searchButton = null;
    private Button tfCurButton = null;
    private OptionsPickerView yearPicker = null;

    /**
     * -1 means no year chosen yet; initData replaces it with the current year.
     */
    private int selectedYear = -1;
    private String selectedTfs;

    /**
     * Typhoon entries in display order, in reverse of the server's order. It is null until the
     * first successful reply.
     */
    private JSONArray yearTfs;
    private String urlTemplate = "http://203.0.113.10/TFWebSite/TFServices.ashx?type=tflb&year=@year@&model=json";
    private String backupUrlTemplate = "http://203.0.113.20:8083/TFServices.ashx?type=tflb&year=@year@&model=json";
    /**
     * The largest number of typhoons that may be checked at once; onItemClick enforces it.
     */
    private int maxSelectCount = 3;
    private ArrayList<String> yearList = null;

    /**
     * Builds the ten years offered by the picker, newest first: the current year Y, then Y-1, down
     * to Y-9.
     */
    private void initYearList() {
        yearList = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 10; i++) {
            yearList.add(String.valueOf(year - i));
        }
    }

    private void initViews() {
        yearText = (TextView) findViewById(R.id.tvyear);
        yearText.setOnClickListener(this);

        tfListView = (ListView) findViewById(R.id.lvTF);
        searchButton = (Button) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);

        tfCurButton = (Button) findViewById(R.id.btnTfcur);
        tfCurButton.setOnClickListener(this);
    }

    private void setupEmpty() {
    }

    /**
     * Returns the TYPHOONNO of every checked row. The keys of the SparseBooleanArray are list
     * positions and are used directly as indices into yearTfs.
     */
    private ArrayList<String> getSelectedTfIds() {
        SparseBooleanArray checkedItems = tfListView.getCheckedItemPositions();
        ArrayList<String> tfs = new ArrayList<>();
        if (yearTfs != null) {
            for (int i = 0; i < checkedItems.size(); i++) {
                // Unchecking a row can leave an entry with value false, so only entries whose
                // value is true are counted.
                if (checkedItems.get(checkedItems.keyAt(i))) {
                    JSONObject o = yearTfs.optJSONObject(checkedItems.keyAt(i));
                    tfs.add(o.optString("TYPHOONNO"));
                }
            }
        }
        return tfs;
    }

    /**
     * This is the second-stage loader. A network error or unparseable reply shows the "出错了" alert.
     * For an unparseable reply it also returns before the adapter is touched, so the current list
     * stays.
     */
    private void loadTfList(String url, String year) {
        final WaittingDialog dialog = new WaittingDialog(this);
        dialog.show();

        url = url.replace("@year@", year);

        OkHttpUtils.get()
                .tag(this)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dialog.cancel();
                        showAlertDialog("出错了");
                    }

                    @Override
                    public void onResponse(String response) {
                        dialog.cancel();

                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showAlertDialog("出错了");
                            return;
                        }

                        ArrayList<JSONObject> tracks = new ArrayList<>();
                        // The status is compared after lower-casing, so "SUCCESS" and "Success"
                        // are accepted as well.
                        if (obj != null && obj.optString("STATU", "").toLowerCase().equals("success")) {
                            JSONArray tfs = obj.optJSONArray("RESULT");
                            yearTfs = new JSONArray();
                            int size = tfs != null ? tfs.length() : 0;
                            if (size > 0) {
                                // Copies RESULT back to front. For example, [a, b, c] becomes [c,
                                // b, a].
                                for (int i = size - 1; i >= 0; i--) {
                                    yearTfs.put(tfs.optJSONObject(i));
                                }
                            }
                        }
                        // The adapter is rebuilt even when STATU is not success. It then shows the
                        // previous yearTfs, or an empty list if yearTfs is still null, since
                        // TrackListAdapter counts null as zero rows.
                        TrackListAdapter adapter = new TrackListAdapter(TFLJSettingActivity.this, yearTfs);
                        tfListView.setAdapter(adapter);
                    }
                });
    }

    /**
     * First-stage loader using backupUrlTemplate. It falls back to the main template on a network
     * error or non-JSON reply, but not on a JSON reply whose STATU is not success.
     */
    private void loadTfListForYear(final String year) {
        final WaittingDialog dialog = new WaittingDialog(this);
        dialog.show();

        String url = backupUrlTemplate.replace("@year@", year);
        OkHttpUtils.get()
                .tag(this)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dialog.cancel();
                        loadTfList(urlTemplate, year);
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        dialog.cancel();

                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // obj stays null only when parsing threw, and that case goes to the main
                        // server instead of showing an error.
                        if (obj == null) {
                            loadTfList(urlTemplate, year);
                        } else {
                            ArrayList<JSONObject> tracks = new ArrayList<>();
                            if (obj != null && obj.optString("STATU", "").toLowerCase().equals("success")) {
                                JSONArray tfs = obj.optJSONArray("RESULT");
                                yearTfs = new JSONArray();
                                int size = tfs != null ? tfs.length() : 0;
                                if (size > 0) {
                                    for (int i = size - 1; i >= 0; i--) {
                                        yearTfs.put(tfs.optJSONObject(i));
                                    }
                                }
                            }

                            TrackListAdapter adapter = new TrackListAdapter(TFLJSettingActivity.this, yearTfs);
                            tfListView.setAdapter(adapter);
                        }
                    }
                });
    }

    /**
     * A new picker is built on each tap from yearList. Choosing option index n selects
     * yearList[n]; for example, index 0 is the current year.
     */
    private void showYearPicker() {
        yearPicker = new OptionsPickerView(this);
        yearPicker.setPicker(yearList);
        yearPicker.setCyclic(false);
        yearPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // selectedYear is set before the reload starts, so a later result carries the year
                // whose list is shown.
                selectedYear = Integer.parseInt(yearList.get(options1));
                loadTfListForYear(yearList.get(options1));
                yearText.setText(yearList.get(options1));
            }
        });

        yearPicker.show();
    }

    @Override
    public void initExtras(Bundle extras) {
    }

    @Override
    public void initWindow() {
        setContentView(R.layout.tflj_setting);
        initViews();
        // Multiple choice mode is required. In any other mode getCheckedItemPositions returns
        // null, and getSelectedTfIds would fail on checkedItems.size().
        tfListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void initData() {
        setTopTitle("台风路径");

        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (getIntent() != null) {
            // Falls back to the current year when the caller did not pass "choiceyear".
            selectedYear = getIntent().getIntExtra("choiceyear", year);
        }
        selectedYear = selectedYear != -1 ? selectedYear : year;
        yearText.setText(String.valueOf(selectedYear));

        loadTfListForYear((selectedYear) + "");
        tfListView.setOnItemClickListener(this);

        setupEmpty();
        // yearList is only read when the picker opens, so building it after the request has
        // started is enough.
        initYearList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch: {
                // Joins the selected numbers with "@". For example, ["A1", "B2"] becomes "A1@B2",
                // and no selection becomes "".
                selectedTfs = TextUtils.join("@", getSelectedTfIds());
                Intent data = new Intent();
                data.putExtra("choiceyear", selectedYear);
                data.putExtra("select_tf", selectedTfs);
                setResult(RESULT_OK, data);
                finish();
            }
            break;
            // Returns the chosen year with an empty "select_tf", the same value a search with
            // nothing checked produces.
            case R.id.btnTfcur: {
                Intent data = new Intent();
                data.putExtra("choiceyear", selectedYear);
                data.putExtra("select_tf", "");
                setResult(RESULT_OK, data);
                finish();
            }
            break;
            case R.id.tvyear: {
                showYearPicker();
            }
            break;
            default:
                break;
        }
    }

    /**
     * The ListView has already toggled the tapped row when this runs, so count includes it. With
     * three rows checked, a fourth tap gives count 4, which is greater than 3: that row is
     * unchecked again and a toast names the limit.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int count = getSelectedTfIds().size();
        if (count > maxSelectCount) {
            tfListView.setItemChecked(position, false);
            Toast.makeText(this, getString(R.string.tflj_limittf, maxSelectCount), Toast.LENGTH_SHORT).show();
        }
    }
}
