/*
 * Shows details for resort areas. loadAreas fetches the area list once, keeps it in areas, titles
 * the screen with the first entry and loads that entry's detail. fillDetail rebuilds the container
 * with one row per index of three parallel arrays; each row takes its title from a string resource
 * and two values from the detail object. The middle click listener opens a grid sheet over the
 * same areas array, and picking an item retitles the screen, loads that item's detail and closes
 * the sheet. Every request is tagged with the activity so onDestroy can cancel pending ones.
 */
package net.synero.fjoceaninfo.djq;

import okhttp3.Call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.hsyc.StationAdapter;
import net.synero.fjoceaninfo.widget.dialog.ActionSheetView;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DjqActivity extends BaseActivity {

    /**
     * Set each time showAreaSheet opens a sheet; the item listener closes it after a pick.
     */
    private ActionSheetView actionSheet = null;
    private LinearLayout container;
    /**
     * Set by loadAreas and null until a success response arrives, which is why showAreaSheet
     * checks it before building the sheet.
     */
    private JSONArray areas;
    private LayoutInflater inflater;

    /**
     * Row titles, matched by index with djqKeys and tsKeys; fillDetail reads all three at the same
     * i, so the arrays must keep the same length and order, e.g. index 0 pairs the first title
     * with FSZSDJ and FSTS.
     */
    private int[] titleResIds = {R.string.djq_fs, R.string.djq_sz, R.string.djq_hmzk,
            R.string.djq_hdgg, R.string.djq_hsgg, R.string.djq_hbgg, R.string.djq_yy,
            R.string.djq_styl, R.string.djq_hsxx, R.string.djq_hd};
    /**
     * Detail fields shown in each row's tvDJ view.
     */
    private String[] djqKeys = {"FSZSDJ", "SZZSDJ", "HMZKZSDJ", "HDGGZSDJ", "HSGGZSDJ",
            "HBGGZSDJ", "YYZSDJ", "STYLZSDJ", "HSXXZSDJ", "HDZSDJ"};
    /**
     * Detail fields shown in each row's tvTS view.
     */
    private String[] tsKeys = {"FSTS", "SZTS", "HMZKTS", "HDGGTS", "HSGGTS",
            "HBGGTS", "YYTS", "STYLTS", "HSXXTS", "HDTS"};

    @Override
    public void initExtras(Bundle data) {

    }

    @Override
    public void initWindow() {
        setContentView(R.layout.djq);

        container = (LinearLayout) findViewById(R.id.djqContainer);
        inflater = LayoutInflater.from(this);
    }

    private View.OnClickListener areaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAreaSheet();
        }
    };

    @Override
    public void initData() {
        setTopTitle("旅游度假区");
        showMoreIcon();

        setMiddleClickListener(areaClickListener);

        loadAreas();
    }

    @Override
    protected void onDestroy() {
        // Cancels any in-flight request tagged with this activity, which every request in this
        // class is.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The area object comes from the tapped view's tag, not from the position; a null or
            // empty tag makes the tap do nothing and leaves the sheet open.
            JSONObject obj = (JSONObject) view.getTag();
            if (obj != null && obj.length() != 0) {
                DjqActivity.this.setTopTitle(obj.optString("DJQMC"));
                DjqActivity.this.loadDetail(obj.optString("PID"), R.anim.alpha_in);
                DjqActivity.this.actionSheet.cancel();
            }
        }
    };

    private void loadDetail(String pId, final int animId) {
        // The area id replaces the @id@ placeholder in the query string and is inserted as is,
        // without URL encoding.
        String url = "http://203.0.113.10:8083/OceanServer/lydjq_js/getDjqById.do?id=@id@".replace("@id@", pId);

        // Each request shows its own waiting dialog, which both callbacks cancel.
        final WaittingDialog dialog = new WaittingDialog(this);
        dialog.show();

        OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dialog.cancel();
                showToast("网络异常");
            }

            @Override
            public void onResponse(String response) {
                // The waiting dialog is cancelled on both paths. A failure or a non-success STATU
                // leaves the previously shown rows in place; a missing RESULT clears them.
                dialog.cancel();
                try {
                    JSONObject obj = new JSONObject(response);
                    String state = obj.optString("STATU");
                    if (state.equals("success")) {
                        JSONObject result = obj.optJSONObject("RESULT");
                        fillDetail(result, animId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
            }
        });
    }

    private void loadAreas() {
        final WaittingDialog dialog = new WaittingDialog(this);
        dialog.show();

        OkHttpUtils.get().tag(this).url("http://203.0.113.10:8083/OceanServer/lydjq_js/getAllDjq.do").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dialog.cancel();
                showToast("网络异常");
            }

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                try {
                    JSONObject obj = new JSONObject(response);
                    String state = obj.optString("STATU");
                    if (state.equals("success")) {
                        areas = obj.optJSONArray("RESULT");
                        // A missing or empty list stops here, leaving areas null or empty so
                        // showAreaSheet later reports that there is no data.
                        if (areas == null || areas.length() == 0) {
                            showToast("无数据");
                            return;
                        }
                        // The first area sets the initial title and detail; with two areas, for
                        // example, the screen opens on the one at index 0.
                        JSONObject first = areas.optJSONObject(0);
                        String pId = first.optString("PID");
                        DjqActivity.this.setTopTitle(first.optString("DJQMC"));
                        loadDetail(pId, R.anim.alpha_in);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("解析异常");
                }
            }
        });
    }

    private void showAreaSheet() {
        if (areas != null && areas.length() != 0) {
            // A new grid and a new sheet are built on every open, with each cell labelled by the
            // area's DJQMC field.
            GridView gridView = (GridView) LayoutInflater.from(this).inflate(
                    R.layout.hsyc_actionsheet_gridview, null, false);
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setAdapter(new StationAdapter(this, areas, "DJQMC"));
            actionSheet = new ActionSheetView(this, gridView, "度假区选择");
            actionSheet.show();
        } else {
            Toast.makeText(this, "无度假区数据", Toast.LENGTH_SHORT).show();
        }
    }

    private void fillDetail(JSONObject obj, int animId) {
        // Old rows are removed before the null check, so a success response without a RESULT
        // object leaves the container empty.
        container.removeAllViews();
        if (obj == null) {
            showToast("无数据");
            return;
        }
        if (titleResIds != null && titleResIds.length != 0) {
            final int length = titleResIds.length;
            for (int i = 0; i < length; i++) {
                View view = inflater.inflate(R.layout.djq_item, null);

                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                TextView tvDj = (TextView) view.findViewById(R.id.tvDJ);
                TextView tvTs = (TextView) view.findViewById(R.id.tvTS);

                tvTitle.setText(this.getResources().getText(titleResIds[i]));
                // optString returns an empty string for a missing key, so a missing field shows as
                // a blank value rather than failing.
                tvDj.setText(obj.optString(djqKeys[i]));
                tvTs.setText(obj.optString(tsKeys[i]));

                container.addView(view);
            }
        }

        // The animation is attached to the container after all rows are added, so the whole
        // rebuilt list animates together.
        container.setAnimation(AnimationUtils.loadAnimation(this, animId));
    }
}
