/*
 * Shows a bottom dialog for choosing typhoons by year. Picking a year in the spinner requests that
 * year's JSON array over HTTP behind a waiting dialog, then hands the parsed array to
 * TfListAdapter. Tapping a row toggles its checkbox and posts a draw message with the typhoon
 * number, or a redraw message after dropping it, and checking is refused once four or more are
 * selected. setSelected lets the caller supply the map of chosen numbers, which this helper and
 * the adapter then share. Cancelling posts MSG_TFLJ_LB_CANCEL.
 */
package net.synero.fjoceaninfo.typhoon.bottomdialoghelper;

import okhttp3.Call;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.HashMap;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.widget.decoration.DividerItemDecoration;
import net.synero.fjoceaninfo.widget.dialog.BottomDialog;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类作用是在台风流转的列表中的列表框显示
 */
public class LbDialogHelper extends DialogHelper
        implements DialogInterface.OnCancelListener, View.OnClickListener, TfListAdapter.ItemClickListener {

    private View rootView = null;
    private Spinner yearSpinner = null;
    private RecyclerView recyclerView = null;

    /**
     * 台风列表适配器
     */
    private TfListAdapter listAdapter = null;

    /**
     * 已选择台风的编号
     */
    private HashMap selected = new HashMap();

    public LbDialogHelper(Context ctx){
        rootView = LayoutInflater.from(ctx).inflate(R.layout.tf_lb, null);
        dialog = new BottomDialog(ctx, rootView, "台风列表");

        // Cancel events, including those from hide(), reach onCancel. Touching outside does not
        // close the dialog.
        dialog.setOnCancelListener(this);
        dialog.setCanceledOnTouchOutside(false);

        this.initSpinner();
        this.initRecycler();
    }

    /**
     * The year is put into the URL template by string replacement. The waiting dialog is cancelled
     * on both the error path and the success path.
     */
    private void requestData(String year) {
        final WaittingDialog pd = new WaittingDialog(rootView.getContext());
        pd.show();
        final String url = "https://tf.typhoon-data.example/data/complex/@year@.json".replace("@year@", year);

        //获取台风数据
        OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                pd.cancel();
                showToast(rootView.getContext(), "请求数据错误！");
            }

            @Override
            public void onResponse(String response) {
                pd.cancel();
                try {
                    // Any exception from parsing or loading is caught and shown as a toast, so a
                    // malformed response leaves the previous list on screen.
                    JSONArray jaTf = new JSONArray(response);
                    loadData(jaTf);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(rootView.getContext(), "解析出错！");
                }
            }
        });
    }

    private void loadData(JSONArray jaTf) {
        listAdapter.setItems(jaTf);
        listAdapter.notifyDataSetChanged();
    }

    private void initSpinner() {
        yearSpinner = (Spinner) rootView.findViewById(R.id.spYear);
        yearSpinner.setAdapter(new LbDialogHelper.YearAdapter());
        yearSpinner.setOnItemSelectedListener(yearSelectedListener);
    }

    private void initRecycler() {
        //初始化台风流转lb框的recyclerView
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recTfList);
        recyclerView.setHasFixedSize(true);
        //分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(rootView.getContext(), R.drawable.lb_rec_item_divider));
        //  LinearLayoutManager:线性的LayoutManager manager（管理者），实现线性ListView样式布局
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        // The list stays empty until the first year's response arrives. Row taps come back to this
        // helper through ItemClickListener.
        listAdapter = new TfListAdapter(null);
        listAdapter.setItemClickListener(this);
        recyclerView.setAdapter(listAdapter);
    }

    private AdapterView.OnItemSelectedListener yearSelectedListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // getItem returns an Integer year, and concatenating it with an empty string
                    // gives the text used in the URL, for example the current year at position 0.
                    String year = parent.getAdapter().getItem(position) + "";

                    //发http请求，获取台风数据
                    requestData(year);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };

    /**
     * 点击选择台风
     */
    @Override
    public void onItemClick(View v, JSONObject object) {
        CheckBox chbIsShow = (CheckBox)v.findViewById(R.id.chbIsShow);
        // This only blocks checking a row; unchecking is always allowed. With more than three keys
        // already in selected, a tap on an unchecked row is refused with a toast.
        if((!chbIsShow.isChecked()) && (selected.keySet().size() > 3)) {
            showToast(v.getContext(), "最多选择4个台风！");
            return;
        }

        // The checkbox is toggled before the message is built, so the branch below reads the new
        // state.
        chbIsShow.setChecked(!chbIsShow.isChecked());

        EventMessage message = null;
        if(chbIsShow.isChecked()) {
            message = new EventMessage("MSG_TFLJ_LB_DRAWTF");
            message.put("TFBH", object.optString("tfbh"));
        } else {
            // When setSelected has shared this map with the adapter, removing the key here also
            // keeps the row unchecked when it is rebound.
            selected.remove(object.optString("tfbh"));
            message = new EventMessage("MSG_TFLJ_LB_REDRAWTF");
        }
        EventMessage.post(message);
    }

    /**
     * selected and the adapter both end up referring to the caller's own map, so a change made
     * through either one shows in the other.
     */
    public void setSelected(HashMap TFBHs) {
        selected = TFBHs;
        listAdapter.setCheckedMap(TFBHs);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventMessage.post(new EventMessage("MSG_TFLJ_LB_CANCEL"));
    }

    @Override
    public void onClick(View v) {
        EventMessage.post(new EventMessage("MSG_TFLJ_LB_CANCEL"));
    }

    // 年份的适配器
    public class YearAdapter extends BaseAdapter {

        /**
         * In year Y this gives Y - 1944 entries, the last being 1945.
         */
        @Override
        public int getCount() {
            // There is one entry for each year from 1945 through
            // the current year inclusive.
            return Calendar.getInstance().get(Calendar.YEAR) - 1945 + 1;
        }

        @Override
        public Object getItem(int position) {
            // Position 0 is the current year and each later position is one year earlier, so
            // position count - 1 is 1945.
            return Calendar.getInstance().get(Calendar.YEAR) - position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused, so inflation happens only when none is given.
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.spinner_item, parent, false);
            }
            TextView tvText = (TextView) convertView.findViewById(R.id.tvYear);
            tvText.setText(((Integer) this.getItem(position)).intValue() + "");

            return convertView;
        }

    }

}
