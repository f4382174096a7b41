/*
 * Shows bathing-beach stations one at a time. The station list is fetched once, and each station's
 * details are fetched by its PID whenever that station is shown. The details fill a bottom panel,
 * whose layout depends on the ISYB flag, and a picture banner. The previous and next arrows step
 * currentIndex with wraparound, and tapping the station name opens a grid sheet for picking a
 * station directly. stations and currentIndex are shared by every path; stations stays null until
 * the first list reply succeeds, and showStation and setCurrentIndex both guard against that.
 */
package net.synero.fjoceaninfo.bathingbeach;

import okhttp3.Call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BathingBeachActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the single detail panel; each detail reply removes the old panel before adding the new
     * one.
     */
    private LinearLayout bottomContainer = null;

    private TextView areaText = null;

    /**
     * Picture URLs for the banner, rebuilt whenever a detail reply carries a non-empty PICS array.
     */
    private List<String> picPaths = null;

    private ConvenientBanner banner = null;

    private LayoutInflater inflater = null;

    private TextView publishTimeText = null;

    /**
     * Station list from the last successful list reply; null until then, and read by position
     * through currentIndex.
     */
    private JSONArray stations = null;

    /**
     * Position in stations of the station on screen; setCurrentIndex keeps it within 0..length-1,
     * and a sheet pick sets it directly.
     */
    private int currentIndex = 0;

    /**
     * Last sheet opened from the station name, kept so the pick listener can close it.
     */
    private ActionSheetView actionSheet = null;

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public void initWindow() {
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.hsyc);
        initViews();
    }

    @Override
    public void initData() {
        setTitleFromIntent();
        // Runs asynchronously; the first station is shown from the reply callback, not here.
        loadStations();
        requestPermission(getString(R.string.common_request_write_storage_str),
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Wraps out-of-range steps: with 4 stations, index 4 becomes 0 and index -1 becomes 3. With no
     * stations loaded, currentIndex is left unchanged.
     */
    private void setCurrentIndex(int index) {
        if (stations == null || stations.length() == 0) {
            return;
        }
        int count = stations.length();
        if (index > (count - 1)) {
            currentIndex = 0;
        } else if (index < 0) {
            currentIndex = count - 1;
        } else {
            currentIndex = index;
        }
    }

    /**
     * Shows the station name at once, then fetches its details; animRes is passed through and
     * animates the panel once they arrive.
     */
    private void showStation(int index, int animRes) {
        if (stations == null || stations.length() == 0) {
            showToast("无站点数据");
            return;
        }
        JSONObject jsonObject = stations.optJSONObject(index);
        areaText.setText(jsonObject.optString("YCMC"));
        areaText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
        String pid = jsonObject.optString("PID");
        loadStationDetail(pid, animRes);
    }

    /**
     * Fetches one station's details by PID into the bottom panel. A reply whose STATU is not
     * success is dropped with no message, unparseable text shows a parse-error toast, and a
     * network failure shows a network-error toast; the wait dialog is cancelled on every path.
     */
    private void loadStationDetail(String pid, final int animRes) {
        String url = "http://203.0.113.10:8083/OceanServer/hsyc_js/getHsycById.do?id=@pid@";
        url = url.replace("@pid@", pid);
        final WaittingDialog waittingDialog = new WaittingDialog(this);
        waittingDialog.show();
        // Tagging with the activity lets onDestroy cancel this request.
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
                        JSONObject result = json.optJSONObject("RESULT");
                        showStationData(result, animRes);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
            }
        });
    }

    /**
     * A missing or empty PICS array returns early, so the banner keeps the previous station's
     * pages.
     */
    private void showBanner(JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        picPaths = new ArrayList<>();
        int count = array.length();
        for (int i = 0; i < count; i++) {
            JSONObject json = array.optJSONObject(i);
            // Each entry's PPATH becomes one page URL, which BannerImageHolder loads into its
            // image view.
            picPaths.add(json.optString("PPATH"));
        }
        banner.setPages(new CBViewHolderCreator() {
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, picPaths);
        // Turns pages automatically at a 3000 ms interval.
        banner.startTurning(3000L);
    }

    /**
     * Fills the panel layout used for stations that report a buoy.
     */
    private void showBuoyData(JSONObject result) {
        View view = inflater.inflate(R.layout.hsyc_has_yb, null, false);
        // Clearing first keeps the container at one panel.
        bottomContainer.removeAllViewsInLayout();
        bottomContainer.addView(view);
        TextView lgTextView = (TextView) view.findViewById(R.id.tvLg);
        lgTextView.setText(result.optString("LG") + "米");

        TextView jkzsText = (TextView) view.findViewById(R.id.tvJkzs);
        String jkzs = result.optString("JKZS");
        // Shows only the text before an opening parenthesis, so "A(B)" displays as "A"; a value
        // with no parenthesis is shown whole.
        String[] temps = jkzs.split("\\(");
        if (temps.length == 1) {
            jkzsText.setText(temps[0]);
        } else if (temps.length == 2) {
            jkzsText.setText(temps[0]);
        }

        TextView swText = (TextView) view.findViewById(R.id.tvSw);
        swText.setText(result.optString("SW") + "℃");

        TextView szText = (TextView) view.findViewById(R.id.tvSz);
        szText.setText(result.optString("SZ"));

        TextView yysydText = (TextView) view.findViewById(R.id.tvYysyd);
        yysydText.setText(result.optString("YYSYD"));

        TextView zjsdText = (TextView) view.findViewById(R.id.tvZjsd);
        zjsdText.setText(result.optString("YYSJ"));
    }

    /**
     * A missing ISYB flag reads as false and gets the no-buoy layout. After the panel is filled,
     * the banner is refreshed and the panel animated with animRes. A null or empty result shows a
     * no-data toast and leaves the old panel in place.
     */
    private void showStationData(JSONObject result, int animRes) {
        if (result == null || result.length() == 0) {
            showToast("无浴场数据");
            return;
        }
        boolean isYb = result.optBoolean("ISYB");
        if (isYb) {
            showBuoyData(result);
        } else {
            showNoBuoyData(result);
        }
        showBanner(result.optJSONArray("PICS"));
        Animation anim = AnimationUtils.loadAnimation(this, animRes);
        bottomContainer.startAnimation(anim);
    }

    /**
     * Fills the no-buoy layout, which shows only the DES description text.
     */
    private void showNoBuoyData(JSONObject result) {
        View view = inflater.inflate(R.layout.hsyc_no_yb, null, false);
        bottomContainer.removeAllViewsInLayout();
        bottomContainer.addView(view);
        TextView infoText = (TextView) findViewById(R.id.tvHsycInfo);
        infoText.setText(result.optString("DES"));
    }

    /**
     * Routes the arrows and the station name to this activity's onClick and sets up the banner's
     * indicator icons, right alignment and page transformer; the banner gets its pages later, in
     * showBanner.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);
        publishTimeText = (TextView) findViewById(R.id.tvFbsj);
        areaText = (TextView) findViewById(R.id.tvArea);
        areaText.setOnClickListener(this);

        View preView = findViewById(R.id.imgPre);
        preView.setOnClickListener(this);

        View nextView = findViewById(R.id.imgNext);
        nextView.setOnClickListener(this);

        bottomContainer = (LinearLayout) findViewById(R.id.botContainer);
        banner = (ConvenientBanner) findViewById(R.id.hsyc_banner);
        banner.setPageIndicator(new int[]{
                R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused
        });
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        banner.setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer);
    }

    /**
     * Fetches the station list. On success it replaces stations and shows the first entry with a
     * fade-in; the error handling matches loadStationDetail.
     */
    private void loadStations() {
        String url = "http://203.0.113.10:8083/OceanServer/hsyc_js/getAllHsyc.do";
        final WaittingDialog waittingDialog = new WaittingDialog(this);
        waittingDialog.show();
        OkHttpUtils.get().tag(BathingBeachActivity.this).url(url).build().execute(new StringCallback() {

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
                        stations = json.optJSONArray("RESULT");
                        showStation(0, R.anim.common_fade_in);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvArea:
                LayoutInflater inflater = LayoutInflater.from(this);
                GridView gridView = (GridView) inflater.inflate(R.layout.hsyc_actionsheet_gridview, null, false);
                gridView.setOnItemClickListener(itemClickListener);
                // The adapter accepts a null list, so tapping the name before stations load opens
                // an empty sheet.
                StationGridAdapter adapter = new StationGridAdapter(this, stations, "YCMC");
                gridView.setAdapter(adapter);
                // A new sheet is built on every tap and stored so the pick listener can cancel it.
                actionSheet = new ActionSheetView(this, gridView, "海水浴场选择");
                actionSheet.show();
                break;
            case R.id.imgPre:
                // When stations is empty, setCurrentIndex leaves the index alone and showStation
                // shows a no-data toast.
                setCurrentIndex(currentIndex - 1);
                showStation(currentIndex, R.anim.alpha_in);
                break;
            case R.id.imgNext:
                setCurrentIndex(currentIndex + 1);
                System.out.println("=====================" + currentIndex);
                showStation(currentIndex, R.anim.alpha_in);
                break;
        }
    }

    /**
     * Handles picks from the station sheet. The grid position is the index into stations, so the
     * arrow buttons step on from the station picked.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Padding cells from StationGridAdapter carry empty objects, so taps on them are
            // ignored.
            JSONObject json = (JSONObject) view.getTag();
            if (json == null || json.length() == 0) {
                return;
            }
            currentIndex = position;
            areaText.setText(json.optString("YCMC"));
            areaText.setAnimation(AnimationUtils.loadAnimation(BathingBeachActivity.this,
                    R.anim.pushdown));
            String pid = json.optString("PID");
            loadStationDetail(pid, R.anim.alpha_in);
            actionSheet.cancel();
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity by the two load methods.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
