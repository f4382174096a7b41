/*
 * Shows tide figures for coastal tourism cities, one city and one of three periods at a time.
 * loadCities fetches the city list, and each city change goes through showCity, which calls
 * loadTides for that city's tides. When tides arrive, showTides fills a freshly inflated data view
 * and updatePeriodLabels writes each period's date range onto the radio buttons. The listeners and
 * callbacks share cities, tideData, cityIndex and periodIndex. The views from initViews must exist
 * before any load finishes, because showCity and showTides write into them.
 */
package net.synero.fjoceaninfo.coastaltourism;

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

import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.bathingbeach.StationGridAdapter;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoastalTourismActivity extends BaseActivity {

    private LayoutInflater inflater;
    private LinearLayout dataContainer;
    private RadioGroup periodGroup;
    private RadioButton leftRadio;
    private RadioButton middleRadio;
    private RadioButton rightRadio;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView areaText;

    /**
     * Per-period objects for the current city, indexed by periodIndex, so entry 0 belongs to the
     * left radio button.
     */
    private JSONArray tideData;
    private ActionSheetView cityPicker = null;
    private JSONArray cities = null;

    /**
     * Position in cities of the city on screen; each tab i in cityTabIds stands for the city at
     * position i.
     */
    private int cityIndex  = 0;
    /**
     * Kept across city changes, so a newly loaded city opens on the period already selected.
     */
    private int periodIndex  = 0;

    /**
     * Paired by position with dataKeys: the view at index i shows the value under key i. showTides
     * loops over this array's length, so dataKeys must be at least as long.
     */
    private int[] dataViewIds = new int[]{
            R.id.tvSw, R.id.tvLg, R.id.tvHighttime1, R.id.tvHighttime2,
            R.id.tvHighttide1, R.id.tvHighttide2, R.id.tvLowtime1, R.id.tvLowtime2,
            R.id.tvLowtide1, R.id.tvLowtide2
    };

    private String[] dataKeys = new String[]{
            "SW", "LG", "HIGHTIME1","HIGHTIME2", "HIGHTIDE1", "HIGHTIDE2",
            "LOWTIME1", "LOWTIME2", "LOWTIDE1", "LOWTIDE2"
    };

    /**
     * Twelve tabs, highlighted by position against cityIndex and not by matching city data.
     */
    private int[] cityTabIds = new int[]{
            R.id.tvDalian, R.id.tvTianJin, R.id.tvQingdao, R.id.tvLianYunGang,
            R.id.tvShanghai, R.id.tvZhoushan, R.id.tvPingtan, R.id.tvXiamen,
            R.id.tvShenzhen, R.id.tvBeihai, R.id.tvHaikou, R.id.tvSanya
    };

    /**
     * Filled in initViews in the same order as cityTabIds.
     */
    private TextView[] cityTabViews = new TextView[cityTabIds.length];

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
        setTitleFromIntent();
        loadCities();
    }

    @Override
    protected void onDestroy() {
        // Both loads tag their requests with this activity, so this drops any that are still
        // pending.
        com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private AdapterView.OnItemClickListener  cityItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Acts only on a non-empty city object attached to the clicked cell; the grid position
            // is taken as the city index.
            JSONObject item = (JSONObject)view.getTag();
            if (item != null && item.length() != 0){
                cityIndex = position;
                showCity(cityIndex, R.anim.alpha_in);
                cityPicker.cancel();
            }
        }
    };

    /**
     * Only redraws from the stored tideData and makes no request, because all periods arrive in
     * one response.
     */
    private RadioGroup.OnCheckedChangeListener periodCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                case R.id.radioLeft:
                    periodIndex = 0;
                    showTides(0, R.anim.alpha_in);
                    break;
                case R.id.radioMiddle:
                    periodIndex = 1;
                    showTides(1, R.anim.alpha_in);
                    break;
                case R.id.radioRight:
                    periodIndex = 2;
                    showTides(2, R.anim.alpha_in);
                    break;
            }
        }
    };

    private View.OnClickListener cityTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds a 1-based position, so tag "3" selects index 2. Clicking the tab
            // already shown does nothing, which avoids a reload.
            if (Integer.parseInt(v.getTag().toString()) - 1 != cityIndex){
                cityIndex = Integer.parseInt(v.getTag().toString()) - 1;
                showCity(cityIndex, R.anim.alpha_in);
            }
        }
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.imgPre:
                    // wrapCityIndex writes the field, so showCity gets the wrapped value. With 12
                    // cities, going back from index 0 gives -1, which wraps to 11.
                    wrapCityIndex(cityIndex - 1);
                    showCity(cityIndex, R.anim.alpha_in);
                    break;
                case R.id.imgNext:
                    wrapCityIndex(cityIndex + 1);
                    showCity(cityIndex, R.anim.alpha_in);
                    break;
                case R.id.tvArea:
                    // Built on the first tap and reused after that; loadCities drops a picker
                    // built before the city list arrived.
                    if (cityPicker == null){
                        GridView grid = (GridView)LayoutInflater.from(CoastalTourismActivity.this)
                                .inflate(R.layout.hsyc_actionsheet_gridview, null, false);
                        grid.setOnItemClickListener(cityItemClickListener);
                        // Cells show each city's CSMC value, the same field showCity puts in
                        // areaText.
                        grid.setAdapter(new StationGridAdapter(CoastalTourismActivity.this, cities, "CSMC"));
                        cityPicker = new ActionSheetView(CoastalTourismActivity.this,
                                grid, "滨海旅游城市选择");
                    }
                    cityPicker.show();
                    break;
            }
        }
    };

    // Wraps the index around the ends of the city list
    private void wrapCityIndex(int cityIndex){
        if (cities == null || cities.length() == 0 )
            return;

        if (cityIndex > cities.length() - 1){
            this.cityIndex = 0;
        } else if (cityIndex < 0){
            this.cityIndex = cities.length() - 1;
        } else {
            this.cityIndex = cityIndex;
        }
    }

    /**
     * Uses its parameter, not the field, to pick the city. Callers pass cityIndex, except the
     * first load, which passes 0.
     */
    private void showCity(int cityIndex, int inAnimId){
        if (cities == null || cities.length() == 0)
            return;
        Log.d("show index:", "" + cityIndex);
        JSONObject item = cities.optJSONObject(cityIndex);
        areaText.setText(item.optString("CSMC"));
        areaText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
        // The city's PID becomes the id in the tides request. The result is drawn later in that
        // request's callback.
        loadTides(item.optString("PID"), inAnimId);
        // Passing -1 leaves cityIndex as the only test, because it matches no resource id.
        highlightCityTabs(-1);
    }

    private void loadTides(String cityId, final int inAnimId){
        // The @id@ placeholder is swapped for the city id before the request is built.
        String url = "http://203.0.113.10:8083/OceanServer/bhlycs_js/getCityById.do?id=@id@"
                .replace("@id@", cityId);

        final WaittingDialog progressDialog = new WaittingDialog(this);
        progressDialog.show();
        com.zhy.http.okhttp.OkHttpUtils.get()
                .tag(CoastalTourismActivity.this)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressDialog.cancel();
                        showToast("网络异常");
                    }

                    @Override
                    public void onResponse(String s) {
                        progressDialog.cancel();
                        JSONObject root = null;
                        try {
                            root = new JSONObject(s);
                            // A reply whose STATU is not "success" changes nothing on screen and
                            // leaves the previous tideData in place.
                            if (root.optString("STATU").equals("success")) {
                                tideData = root.optJSONArray("RESULT");
                                // An empty result still replaces tideData, but the view is not
                                // redrawn, so the old figures stay until a period is picked.
                                if (tideData == null || tideData.length() == 0){
                                    showToast("无数据");
                                    return;
                                }
                                showTides(periodIndex, inAnimId);
                                // The labels follow tideData, so they are refreshed only after a
                                // successful load.
                                updatePeriodLabels();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("解析异常");
                        }
                    }
                });
    }

    private void highlightCityTabs(int selectedBtnId) {
        for (int i = 0; i < cityTabIds.length; i++) {
            // A tab turns blue if its id equals selectedBtnId or its position equals cityIndex.
            // All other tabs get the white style back, so one pass both sets and clears the
            // highlight.
            if (selectedBtnId == cityTabIds[i] || cityIndex == i) {
                cityTabViews[i].setBackgroundResource(R.mipmap.bhly_position_blue);
                cityTabViews[i].setTextColor(getResources().getColor(R.color.common_white));
            } else {
                cityTabViews[i].setBackgroundResource(R.mipmap.bhly_position_white);
                cityTabViews[i].setTextColor(getResources().getColor(R.color.bar_color));
            }
        }
    }

    private void showTides(int periodIndex,int inAnimId){
        // A new data view replaces the old one on each call, so no text from the previous city or
        // period is carried over.
        View dataView = inflater.inflate(R.layout.bhly_data , null);
        dataContainer.removeAllViews();
        dataContainer.addView(dataView);
        // Before the tides arrive, or for a period they lack, every value shows as "- ".
        JSONObject item = tideData == null ? null : tideData.optJSONObject(periodIndex);
        if (item == null)
            item = new JSONObject();
        if (dataViewIds == null || dataViewIds.length == 0)
            return;
        int count = dataViewIds.length;
        // Missing keys fall back to "- ". For example, i = 4 sets tvHighttide1 from HIGHTIDE1.
        for (int i = 0; i < count; i++) {
            ((TextView) dataView.findViewById(dataViewIds[i]))
                    .setText(item.optString(dataKeys[i], "- "));
        }
        dataContainer.setAnimation(AnimationUtils.loadAnimation(this, inAnimId));
    }

    private void initViews(){

        inflater = LayoutInflater.from(this);
        dataContainer = (LinearLayout)findViewById(R.id.data);

        periodGroup = (RadioGroup)findViewById(R.id.radioGroup);
        // The listener is attached before any data exists. A check change that comes early only
        // draws dashes, because showTides accepts a null tideData.
        periodGroup.setOnCheckedChangeListener(periodCheckListener);
        leftRadio = (RadioButton)findViewById(R.id.radioLeft);
        middleRadio = (RadioButton)findViewById(R.id.radioMiddle);
        rightRadio = (RadioButton)findViewById(R.id.radioRight);

        prevButton = (ImageView) findViewById(R.id.imgPre);
        nextButton = (ImageView) findViewById(R.id.imgNext);
        areaText = (TextView) findViewById(R.id.tvArea);

        prevButton.setOnClickListener(actionClickListener);
        nextButton.setOnClickListener(actionClickListener);
        areaText.setOnClickListener(actionClickListener);

        for (int i = 0; i < cityTabIds.length; i++) {
            cityTabViews[i] = (TextView) findViewById(cityTabIds[i]);
            // Every tab shares one listener and tells itself apart through its tag.
            cityTabViews[i].setOnClickListener(cityTabClickListener);
        }
    }

    private void loadCities(){
        String url = "http://203.0.113.10:8083/OceanServer/bhlycs_js/getAllCity.do";
        final WaittingDialog progressDialog = new WaittingDialog(this);
        progressDialog.show();
        com.zhy.http.okhttp.OkHttpUtils.get()
                .tag(CoastalTourismActivity.this)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressDialog.cancel();
                        showToast("网络异常");
                    }

                    @Override
                    public void onResponse(String s) {
                        progressDialog.cancel();
                        JSONObject root = null;
                        try {
                            root = new JSONObject(s);
                            if (root.optString("STATU").equals("success")){
                                // A picker built from the previous list is dropped, so the next
                                // tap on the area text builds a new grid over these cities.
                                cities = root.optJSONArray("RESULT");
                                cityPicker = null;
                                // Always opens the first city. The alpha_out animation here is
                                // used only for this first draw, while later changes use alpha_in.
                                showCity(0, R.anim.alpha_out);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("解析异常");
                        }
                    }
                });
    }

    private void updatePeriodLabels(){
        // The buttons are looked up again in left, middle, right order, which matches period
        // indices 0 to 2.
        RadioButton[] buttons = new RadioButton[]{
                (RadioButton) findViewById(R.id.radioLeft),
                (RadioButton) findViewById(R.id.radioMiddle),
                (RadioButton) findViewById(R.id.radioRight)
        };
        if (tideData == null || tideData.length() == 0)
            return;
        int count = tideData.length();
        // Only the first three periods get labels. With fewer periods, the remaining buttons keep
        // their earlier text.
        for (int i = 0; i < count && i < buttons.length; i++) {
            JSONObject item = tideData.optJSONObject(i);
            String startDate = item.optString("KSSJ");
            String endDate = item.optString("JSSJ");
            // Each label is the start and end times, read as yyyy-MM-dd HH:mm:ss, shown as MM.dd
            // and joined by a dash.
            buttons[i].setText(DateUtils.convertDate(startDate, "yyyy-MM-dd HH:mm:ss", "MM.dd") + "-" +
                    DateUtils.convertDate(endDate, "yyyy-MM-dd HH:mm:ss", "MM.dd"));
        }
    }
}
