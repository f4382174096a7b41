package net.synero.fjoceaninfo.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Row callbacks, given the holder and its position: its delete button was clicked, or its move
 * handle was pressed to start a drag.
 */
public interface ItemAnimationListener {
    void onDeleteClick(RecyclerView.ViewHolder viewHolder, int position);
    void onStartDrag(RecyclerView.ViewHolder viewHolder, int position);
}
