/*
 * Backs a RecyclerView of home-page modules, each a JSONObject whose MODULE_NAME fills a row with
 * a drag handle and a delete button. The adapter edits the list it was given in place, so the
 * caller's list sees every insert, swap and removal. Touching the handle and tapping delete go to
 * an ItemAnimationListener, which starts the drag or asks before deleting. The touch side then
 * calls onItemMove and onItemDismiss, which change the data and notify the view.
 */
package net.synero.fjoceaninfo.sydz;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.touch.ItemAnimationListener;
import net.synero.fjoceaninfo.touch.ItemTouchListener;
import net.synero.fjoceaninfo.touch.ItemTouchViewHolder;

import org.json.JSONObject;

/**
 * 首页模块列表适配器，支持拖动排序和删除
 */
public class ModuleAdapter extends RecyclerView.Adapter implements ItemTouchListener {

    private List<JSONObject> modules = new ArrayList<>();
    private ItemAnimationListener listener = null;

    public ModuleAdapter(Context context, ItemAnimationListener listener, ArrayList<JSONObject> modules) {
        this.listener = listener;
        this.modules = modules;
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    /**
     * position may run from 0 to size; passing size appends after the last row.
     */
    public void addModule(int position, JSONObject obj) {
        modules.add(position, obj);
        notifyItemInserted(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {

        //绑定数据
        bindHolder((ModuleViewHolder) baseViewHolder, position);
    }


    public void bindHolder(final ModuleViewHolder holder, final int position) {
        String name = modules.get(position).optString("MODULE_NAME");
        holder.nameText.setText(name);
        // The row's JSONObject itself is kept as the name view's tag.
        holder.nameText.setTag(modules.get(position));

        holder.moveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A drag starts on the first touch of the handle, without a long press. Returning
                // false leaves the event to other handlers.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    listener.onStartDrag(holder, position);
                }
                return false;
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition gives the row's current place, which can differ from the bound
                // position after moves.
                listener.onDeleteClick(holder, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only the two entries trade places: with [A, B, C], a move from 0 to 1 gives [B, A, C].
        Collections.swap(modules, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    public ModuleViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sydz_item, parent, false);

        return new ModuleViewHolder(v);
    }

    @Override
    public void onItemDismiss(int position) {
        // position must lie within 0 to size minus 1, or List.remove throws.
        modules.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Row holder. A dragged row turns light grey and is reset to transparent when
     * released.
     */
    public static class ModuleViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        public TextView nameText;
        public ImageView deleteButton;
        public ImageView moveButton;

        /**
         * Each row looks up its three views from sydz_item once, when the holder is made.
         */
        public ModuleViewHolder(View v) {
            super(v);


            nameText = (TextView) v.findViewById(R.id.tvName);
            deleteButton = (ImageView) v.findViewById(R.id.imgDel);
            moveButton = (ImageView) v.findViewById(R.id.imgMove);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
