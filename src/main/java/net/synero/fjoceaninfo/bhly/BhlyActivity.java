/*
 * Shows tide and sea data for coastal tourism cities over three periods. The city list is fetched
 * first; showCity then fetches the selected city's period entries by PID, and showTideData fills
 * the data panel for the period chosen on the radio group. The city can be changed with the
 * wrapping arrows, a grid sheet, or twelve fixed city labels, and each of these sets cityIndex and
 * calls showCity. cityIndex, periodIndex, cityArray and dataArray are shared across these paths.
 */
package net.synero.fjoceaninfo.bhly;

import okhttp3.Call;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.hsyc.StationAdapter;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BhlyActivity extends BaseActivity {

    private LinearLayout dataContainer;

    private RadioGroup dateRadioGroup;

    private RadioButton leftRadio;

    private RadioButton middleRadio;

    private RadioButton rightRadio;

    private ImageView prevButton;

    private ImageView nextButton;

    private TextView areaText;

    /**
     * Period entries of the current city from the last successful data reply; periodIndex selects
     * one of them.
     */
    private JSONArray dataArray;

    private LayoutInflater inflater;

    /**
     * Built on the first tap of the city name and reset to null when a new city list arrives.
     */
    private ActionSheetView actionSheet = null;

    private JSONArray cityArray = null;

    /**
     * Index into cityArray of the city shown; it also decides which fixed city label is
     * highlighted.
     */
    private int cityIndex = 0;

    /**
     * 0, 1 or 2 for the left, middle or right radio. It is kept across city changes, so a new city
     * opens on the same period.
     */
    private int periodIndex = 0;

    /**
     * Parallel to dataKeys: the view at dataViewIds[i] shows the value under dataKeys[i], so both
     * arrays must keep the same length and order.
     */
    private int[] dataViewIds = new int[]{
            R.id.tvSw, R.id.tvLg, R.id.tvHighttime1, R.id.tvHighttime2, R.id.tvHighttide1,
            R.id.tvHighttide2, R.id.tvLowtime1, R.id.tvLowtime2, R.id.tvLowtide1,
            R.id.tvLowtide2
    };

    private String[] dataKeys = new String[]{
            "SW", "LG", "HIGHTIME1", "HIGHTIME2", "HIGHTIDE1", "HIGHTIDE2", "LOWTIME1", "LOWTIME2",
            "LOWTIDE1", "LOWTIDE2"
    };

    /**
     * The label at position i is highlighted when cityIndex equals i.
     */
    private int[] cityViewIds = new int[]{
            R.id.tvDalian, R.id.tvTianJin, R.id.tvQingdao, R.id.tvLianYunGang, R.id.tvShanghai,
            R.id.tvZhoushan, R.id.tvPingtan, R.id.tvXiamen, R.id.tvShenzhen, R.id.tvBeihai,
            R.id.tvHaikou, R.id.tvSanya
    };

    /**
     * Sized from cityViewIds and filled in initViews, so both arrays stay in step.
     */
    private TextView[] cityViews = new TextView[cityViewIds.length];

    private AdapterView.OnItemClickListener cityItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A missing or empty tag object is ignored.
            JSONObject json = (JSONObject) view.getTag();
            if (json == null || json.length() == 0) {
                return;
            }
            cityIndex = position;
            showCity(cityIndex, R.anim.alpha_in);
            actionSheet.cancel();
        }
    };

    private RadioGroup.OnCheckedChangeListener periodListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Switching period redraws from the stored dataArray without a new request.
            switch (checkedId) {
                case R.id.radioLeft:
                    periodIndex = 0;
                    showTideData(periodIndex, R.anim.alpha_in);
                    break;
                case R.id.radioMiddle:
                    periodIndex = 1;
                    showTideData(periodIndex, R.anim.alpha_in);
                    break;
                case R.id.radioRight:
                    periodIndex = 2;
                    showTideData(periodIndex, R.anim.alpha_in);
                    break;
            }
        }
    };

    private View.OnClickListener cityTagListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is read as a 1-based number, so tag "3" selects cityIndex 2; clicking the
            // city already shown does nothing.
            int clickedPosition = Integer.parseInt(v.getTag().toString());
            if (clickedPosition - 1 != cityIndex) {
                cityIndex = clickedPosition - 1;
                showCity(cityIndex, R.anim.alpha_in);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgPre:
                    // With no cities loaded, setCityIndex leaves the index alone and showCity
                    // returns without any message.
                    setCityIndex(cityIndex - 1);
                    showCity(cityIndex, R.anim.alpha_in);
                    break;
                case R.id.tvArea:
                    // Built on first open and reused afterwards; loadCities drops a sheet built
                    // before the city list arrived.
                    if (actionSheet == null) {
                        GridView gridView = (GridView) LayoutInflater.from(BhlyActivity.this)
                                .inflate(R.layout.hsyc_actionsheet_gridview, null, false);
                        gridView.setOnItemClickListener(cityItemListener);
                        StationAdapter adapter = new StationAdapter(BhlyActivity.this, cityArray,
                                "CSMC");
                        gridView.setAdapter(adapter);
                        actionSheet = new ActionSheetView(BhlyActivity.this, gridView, "滨海旅游城市选择");
                    }
                    actionSheet.show();
                    break;
                case R.id.imgNext:
                    setCityIndex(cityIndex + 1);
                    showCity(cityIndex, R.anim.alpha_in);
                    break;
            }
        }
    };

    /**
     * Wraps the step: with 12 cities, 12 becomes 0 and -1 becomes 11; with no cities it does
     * nothing.
     */
    private void setCityIndex(int index) {
        if (cityArray == null || cityArray.length() == 0) {
            return;
        }
        int count = cityArray.length();
        if (index > (count - 1)) {
            cityIndex = 0;
        } else if (index < 0) {
            cityIndex = count - 1;
        } else {
            cityIndex = index;
        }
    }

    /**
     * Sets the city name and the label highlight at once, before the city's data arrives; animRes
     * is passed on to animate the data panel.
     */
    private void showCity(int position, int animRes) {
        if (cityArray == null || cityArray.length() == 0) {
            return;
        }
        Log.d("show index:", position + "");
        JSONObject json = cityArray.optJSONObject(position);
        areaText.setText(json.optString("CSMC"));
        areaText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.pushdown));
        String pid = json.optString("PID");
        loadTideData(pid, animRes);
        // Android view ids are positive, so -1 matches none, and only the label at cityIndex is
        // highlighted.
        highlightCity(-1);
    }

    /**
     * Fetches a city's period entries by PID. On success it stores them, redraws the current
     * period and relabels the radios. A reply whose STATU is not success is ignored, and parse and
     * network failures show toasts; the wait dialog is cancelled on every path.
     */
    private void loadTideData(String pid, final int animRes) {
        String url = "http://203.0.113.10:8083/OceanServer/bhlycs_js/getCityById.do?id=@id@";
        url = url.replace("@id@", pid);
        final WaittingDialog waittingDialog = new WaittingDialog(this);
        waittingDialog.show();
        OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                waittingDialog.cancel();
                showToast("网络异常");
            }

            @Override
            public void onResponse(String s) {
                waittingDialog.cancel();
                try {
                    JSONObject json = new JSONObject(s);
                    String status = json.optString("STATU");
                    if (status.equals("success")) {
                        dataArray = json.optJSONArray("RESULT");
                        showTideData(periodIndex, animRes);
                        setPeriodLabels();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
            }
        });
    }

    /**
     * Resets every label to a white background and turns the matching labels blue with white text;
     * a label matches when its view id equals id or its position equals cityIndex.
     */
    private void highlightCity(int id) {
        for (int i = 0; i < cityViewIds.length; i++) {
            if (id == cityViewIds[i] || cityIndex == i) {
                cityViews[i].setBackgroundResource(R.mipmap.bhly_position_blue);
                cityViews[i].setTextColor(getResources().getColor(R.color.common_white));
            } else {
                cityViews[i].setBackgroundResource(R.mipmap.bhly_position_white);
                cityViews[i].setTextColor(getResources().getColor(R.color.bar_color));
            }
        }
    }

    private void showTideData(int index, int animRes) {
        // A fresh panel is inflated on each call, so no values from the previous city or period
        // remain.
        View view = inflater.inflate(R.layout.bhly_data, null);
        dataContainer.removeAllViews();
        dataContainer.addView(view);

        // A null dataArray, or an index past its end, yields an empty object and so a dash in
        // every field.
        JSONObject json = dataArray == null ? null : dataArray.optJSONObject(index);
        if (json == null) {
            json = new JSONObject();
        }
        if (dataViewIds == null || dataViewIds.length == 0) {
            return;
        }
        int count = dataViewIds.length;
        for (int i = 0; i < count; i++) {
            int textViewId = dataViewIds[i];
            TextView textView = (TextView) view.findViewById(textViewId);
            // Keys missing from the server reply show "- " in place of a value, and so does every
            // key before the reply arrives or for a period it lacks.
            textView.setText(json.optString(dataKeys[i], "- "));
        }
        dataContainer.setAnimation(AnimationUtils.loadAnimation(this, animRes));
    }

    /**
     * Binds the radio group, arrows, city name and the twelve city labels to the listeners above;
     * cityViews must be filled here before highlightCity runs.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);
        dataContainer = (LinearLayout) findViewById(R.id.data);
        dateRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        dateRadioGroup.setOnCheckedChangeListener(periodListener);

        leftRadio = (RadioButton) findViewById(R.id.radioLeft);
        middleRadio = (RadioButton) findViewById(R.id.radioMiddle);
        rightRadio = (RadioButton) findViewById(R.id.radioRight);

        prevButton = (ImageView) findViewById(R.id.imgPre);
        nextButton = (ImageView) findViewById(R.id.imgNext);
        areaText = (TextView) findViewById(R.id.tvArea);

        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        areaText.setOnClickListener(clickListener);

        for (int i = 0; i < cityViewIds.length; i++) {
            int viewId = cityViewIds[i];
            cityViews[i] = (TextView) findViewById(viewId);
            cityViews[i].setOnClickListener(cityTagListener);
        }
    }

    /**
     * Fetches the city list. On success it replaces cityArray, drops any sheet built from the old
     * list so the next tap rebuilds it, and shows the first city.
     */
    private void loadCities() {
        String url = "http://203.0.113.10:8083/OceanServer/bhlycs_js/getAllCity.do";
        final WaittingDialog waittingDialog = new WaittingDialog(this);
        waittingDialog.show();
        OkHttpUtils.get().tag(BhlyActivity.this).url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                waittingDialog.cancel();
                showToast("网络异常");
            }

            @Override
            public void onResponse(String s) {
                waittingDialog.cancel();
                try {
                    JSONObject json = new JSONObject(s);
                    String status = json.optString("STATU");
                    if (status.equals("success")) {
                        cityArray = json.optJSONArray("RESULT");
                        actionSheet = null;
                        showCity(0, R.anim.alpha_out);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
            }
        });
    }

    /**
     * Labels each radio with its period as start-end in MM.dd form, converted from the KSSJ and
     * JSSJ values given as yyyy-MM-dd HH:mm:ss. Only the first three entries are used, and radios
     * beyond the entry count keep their existing text.
     */
    private void setPeriodLabels() {
        RadioButton[] buttons = new RadioButton[]{
                (RadioButton) findViewById(R.id.radioLeft), (RadioButton)
                findViewById(R.id.radioMiddle), (RadioButton) findViewById(R.id.radioRight)
        };
        if (dataArray != null && dataArray.length() != 0) {
            int count = dataArray.length();
            for (int i = 0; i < count && i < buttons.length; i++) {
                JSONObject json = dataArray.optJSONObject(i);
                String startDateTime = json.optString("KSSJ");
                String endDateTime = json.optString("JSSJ");
                String startDate = DateUtils.convertDate(startDateTime, "yyyy-MM-dd HH:mm:ss",
                        "MM.dd");
                String endDate = DateUtils.convertDate(endDateTime, "yyyy-MM-dd HH:mm:ss",
                        "MM.dd");
                buttons[i].setText(startDate + "-" + endDate);
            }
        }
    }

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public void initWindow() {
        setContentView(R.layout.bhly);
        initViews();
    }

    @Override
    public void initData() {
        // loadCities starts the chain that ends with the first city's data on screen.
        setTopTitle("滨海旅游城市");
        loadCities();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity by the load methods.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
