/*
 * Builds a bottom dialog that lists cities with their straight-line distance in whole kilometres
 * from a chosen point. The constructor inflates the layout, wraps it in a BottomDialog and sets up
 * a RecyclerView whose CityAdapter starts with no items. showCities reads the city list from an
 * asset, computes each distance and swaps the result into the adapter, and clear empties the list
 * and resets the title. When the dialog is cancelled, or a click reaches this helper, it posts
 * MSG_TFLJ_CJ_CANCEL on the event bus so other code can react.
 */
package net.synero.fjoceaninfo.typhoon.bottomdialoghelper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.util.AssetReader;
import net.synero.fjoceaninfo.util.StringUtils;
import net.synero.fjoceaninfo.widget.decoration.DividerItemDecoration;
import net.synero.fjoceaninfo.widget.dialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CjDialogHelper extends DialogHelper implements DialogInterface.OnCancelListener, View.OnClickListener {

    /**
     * Kept so that queryCities can read the city asset. The adapter is created once in
     * initRecycler and reused by showCities and clear.
     */
    private Context context = null;
    private CjDialogHelper.CityAdapter adapter = null;

    public CjDialogHelper(Context ctx) {
        context = ctx;
        View view = LayoutInflater.from(ctx).inflate(R.layout.tf_cj, null);
        dialog = new BottomDialog(ctx, view, "城市测距");

        // This helper is the cancel listener, so a back-press cancel and hide(), which calls
        // cancel, both post the cancel message. Touching outside the dialog does not dismiss it.
        dialog.setOnCancelListener(this);
        dialog.setCanceledOnTouchOutside(false);
        this.initRecycler(view);
    }

    /**
     * Returns one map per city, keyed CITY and DIS, with DIS holding whole kilometres as a string.
     * A null center, JSON that fails to parse or an empty array all give an empty list, never
     * null. The asset is read and parsed again on every call.
     */
    private ArrayList<HashMap> queryCities(LatLng center) {
        ArrayList<HashMap> list = new ArrayList<>();
        if(center != null) {
            String json = AssetReader.readAssetText(context, "cityinfo.txt");
            JSONArray jaCities = null;
            try {
                jaCities = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(jaCities != null && jaCities.length() != 0){
                int length = jaCities.length();
                for(int i = 0; i < length; i++) {
                    JSONObject obj = jaCities.optJSONObject(i);
                    String city = obj.optString("CITYNAME");
                    double lat = obj.optDouble("LTTD");
                    double lng = obj.optDouble("LGTD");
                    // calculateLineDistance returns metres, and dividing by 1000 then casting
                    // truncates, so 12,345.6 m becomes 12.
                    int distance = (int)(AMapUtils.calculateLineDistance(new LatLng(lat, lng), center) / 1000F);
                    HashMap map = new HashMap();
                    map.put("CITY", city);
                    map.put("DIS", distance + "");

                    list.add(map);
                }
            }
        }
        return list;
    }

    private void initRecycler(View view) {
        RecyclerView recCj = (RecyclerView) view.findViewById(R.id.recCj);
        recCj.setHasFixedSize(true);
        recCj.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recCj.addItemDecoration(new DividerItemDecoration(view.getContext(), R.drawable.lb_rec_item_divider));

        // Starts with null items, which getItemCount treats as zero rows until showCities supplies
        // a list.
        adapter = new CityAdapter(null);

        recCj.setAdapter(adapter);
    }

    /**
     * Only point drives the distances; center affects only the title, and a blank center leaves
     * the plain title.
     */
    public void showCities(LatLng point, String center) {
        if(StringUtils.isBlank(center)){
            dialog.setTitleText("城市测距");
        }else{
            dialog.setTitleText("城市测距（" + center + "）");
        }
        // The whole list is replaced, so a full notifyDataSetChanged is needed rather than a
        // per-item change.
        adapter.setItems(queryCities(point));
        adapter.notifyDataSetChanged();
    }

    public void clear() {
        adapter.setItems(null);
        adapter.notifyDataSetChanged();

        dialog.setTitleText("城市测距");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventMessage.post(new EventMessage("MSG_TFLJ_CJ_CANCEL"));
    }

    @Override
    public void onClick(View v) {
        EventMessage.post(new EventMessage("MSG_TFLJ_CJ_CANCEL"));
    }

    class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

        private ArrayList<HashMap> items = null;

        public CityAdapter(ArrayList<HashMap> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(CityViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void setItems(ArrayList<HashMap> items) {
            this.items = items;
        }

        public void bindItem(CityViewHolder holder, int position) {
            // Relies on both keys being present, as queryCities puts them in every map.
            HashMap map = items.get(position);
            holder.cityText.setText(map.get("CITY").toString());
            holder.disText.setText(map.get("DIS").toString());
        }

        public CityViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tf_cj_item, parent, false);

            return new CityViewHolder(view);
        }

        class CityViewHolder extends RecyclerView.ViewHolder {

            TextView cityText = null;
            TextView disText = null;

            public CityViewHolder(View itemView) {
                super(itemView);

                cityText = (TextView) itemView.findViewById(R.id.tvCity);
                disText = (TextView) itemView.findViewById(R.id.tvDis);
            }
        }
    }
}
