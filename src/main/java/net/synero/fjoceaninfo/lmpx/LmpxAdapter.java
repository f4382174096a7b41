/*
 * Binds the shared module list to lmpx_item rows, each showing MODULE_NAME and a move handle, and
 * applies reordering and removal to that list. A touch on a handle reports the row to the
 * ItemAnimationListener, which begins the drag. The ItemTouchListener methods onItemMove and
 * onItemDismiss then change the same ArrayList the activity later saves. ItemViewHolder shades a
 * row while it is selected and clears the shading afterwards.
 */
package net.synero.fjoceaninfo.lmpx;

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

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.touch.ItemAnimationListener;
import net.synero.fjoceaninfo.touch.ItemTouchListener;
import net.synero.fjoceaninfo.touch.ItemTouchViewHolder;

import org.json.JSONObject;

public class LmpxAdapter extends RecyclerView.Adapter implements ItemTouchListener {

	/**
	 * The constructor replaces this initial list with the caller's list, keeping that reference
	 * rather than copying it.
	 */
	private ArrayList<JSONObject> modules = new ArrayList<JSONObject>();
	private ItemAnimationListener listener = null;

	public LmpxAdapter(ItemAnimationListener listener, ArrayList<JSONObject> modules) {
		this.listener = listener;
		this.modules = modules;
	}

	@Override
	public int getItemCount() {
		// A null list shows zero rows.
		return (modules == null) ? 0 : modules.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		return createItemHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		bindItem((ItemViewHolder) holder, position);
	}

	public void bindItem(final ItemViewHolder holder, final int position) {
		holder.nameView.setText(modules.get(position).optString("MODULE_NAME"));
		// The row's JSONObject is kept as the tag on its name view.
		holder.nameView.setTag(modules.get(position));
		// A new listener is set on every bind, and it captures the position from that bind.
		holder.moveHandle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
					listener.onStartDrag(holder, position);
				}
				// Returning false leaves the touch unconsumed, so the view's own handling still
				// runs.
				return false;
			}
		});
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Moves are applied as swaps, so a drag reported one step at a time becomes a move: 0→1
		// then 1→2 turns A,B,C into B,A,C and then B,C,A.
		Collections.swap(modules, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
		return true;
	}

	public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lmpx_item, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onItemDismiss(int position) {
		// The row is removed from the shared list, so it is absent from the next saved order.
		modules.remove(position);
		notifyItemRemoved(position);
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
		public TextView nameView;
		public ImageView moveHandle;

		public ItemViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tvName);
			moveHandle = (ImageView) itemView.findViewById(R.id.imgMove);
		}

		@Override
		public void onItemSelected() {
			// Light gray marks the row while it is selected.
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemClear() {
			// Transparent replaces the gray set in onItemSelected once the row is released.
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

}
