/*
 * Shows a typhoon's track points in a bottom dialog, newest first. The constructor builds the
 * dialog and a PathAdapter seeded with the initial path. showPath replaces the JSON array and sets
 * the title, and clear empties the list and restores the plain title. Each row shows the time
 * reformatted to month, day and hour, plus pressure, power and speed, with alternate rows shaded.
 * A cancel or a click posts MSG_TFLJ_LJ_CANCEL.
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

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.util.StringUtils;
import net.synero.fjoceaninfo.widget.dialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类作用是在台风流转的立即跟踪中的路径历史显示
 */
public class PathDialogHelper extends DialogHelper
        implements DialogInterface.OnCancelListener, View.OnClickListener {

    private View rootView = null;
    private RecyclerView pathRecycler = null;
    private PathDialogHelper.PathAdapter adapter = null;

    public PathDialogHelper(Context ctx, JSONArray path) {
        rootView = LayoutInflater.from(ctx).inflate(R.layout.tf_lj, null);
        dialog = new BottomDialog(ctx, rootView, "路径");

        // Cancels, including those from hide(), reach onCancel. Touching outside does not close
        // the dialog.
        dialog.setOnCancelListener(this);
        dialog.setCanceledOnTouchOutside(false);

        this.initRecycler(path);
    }

    /**
     * path may be null, in which case getItemCount reports zero rows until showPath supplies data.
     */
    private void initRecycler(JSONArray path) {
        //初始化路径历史
        adapter = new PathDialogHelper.PathAdapter(path);
        pathRecycler = (RecyclerView) rootView.findViewById(R.id.recHisLj);
        pathRecycler.setHasFixedSize(true);
        pathRecycler.setAdapter(adapter);
        //  LinearLayoutManager:线性的LayoutManager manager（管理者），实现线性ListView样式布局
        pathRecycler.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
    }

    /**
     * A blank title gives the plain title; otherwise the title is appended inside full-width
     * parentheses.
     */
    public void showPath(JSONArray path, String title) {

        if(StringUtils.isBlank(title)){
            dialog.setTitleText("路径");
        }else{
            dialog.setTitleText("路径（" + title + "）");
        }
        adapter.setItems(path);
        adapter.notifyDataSetChanged();
    }

    public void clear() {
        adapter.setItems(null);
        adapter.notifyDataSetChanged();

        dialog.setTitleText("路径");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventMessage.post(new EventMessage("MSG_TFLJ_LJ_CANCEL"));
    }

    @Override
    public void onClick(View v) {
        EventMessage.post(new EventMessage("MSG_TFLJ_LJ_CANCEL"));
    }

    class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathViewHolder> {

        private JSONArray items = null;

        public PathAdapter(JSONArray items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.length();
        }

        @Override
        public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(PathViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void setItems(JSONArray items) {
            this.items = items;
        }

        // 倒序显示路径点，奇数行使用不同背景色
        public void bindItem(PathViewHolder holder, int position) {
            // Maps the position to the reverse index: with 5 points, position 0 reads index 4 and
            // position 4 reads index 0, so the last array entry appears at the top.
            JSONObject item = items.optJSONObject(items.length() - position - 1);
            // Replacing T with a space turns a date-T-time value into the yyyy-MM-dd HH:mm:ss form
            // that the parse pattern expects.
            holder.timeText.setText(DateUtils
                    .convertDate(item.optString("time").replace("T", " "), "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH时"));
            holder.pressureText.setText(item.optString("pressure"));
            holder.powerText.setText(item.optString("power"));
            holder.speedText.setText(item.optString("speed"));

            // The background is reset to white first because holders are recycled; without it, a
            // holder that last showed an odd row would stay shaded on an even one.
            holder.itemView.setBackgroundResource(R.color.common_white);
            // Positions 1, 3, 5 and so on are shaded, counted by displayed position rather than
            // array index.
            if((position % 2) != 0) {
                holder.itemView.setBackgroundResource(R.color.tf_ljxx_item_bg);
            }
        }

        public PathViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reclj_item, parent, false);

            return new PathViewHolder(view);
        }

        class PathViewHolder extends RecyclerView.ViewHolder {
            TextView timeText = null;
            TextView pressureText = null;
            TextView powerText = null;
            TextView speedText = null;

            public PathViewHolder(View itemView) {
                super(itemView);

                timeText = (TextView) itemView.findViewById(R.id.tvTime);
                pressureText = (TextView) itemView.findViewById(R.id.tvAirPressure);
                powerText = (TextView) itemView.findViewById(R.id.tvWindPower);
                speedText = (TextView) itemView.findViewById(R.id.tvWindSpeed);
            }
        }
    }
}
