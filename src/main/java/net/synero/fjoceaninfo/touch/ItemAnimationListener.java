package net.synero.fjoceaninfo.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Start and end callbacks for an item animation, given the holder and its position.
 */
public interface ItemAnimationListener {
    void onAnimationStart(RecyclerView.ViewHolder viewHolder, int position);
    void onAnimationEnd(RecyclerView.ViewHolder viewHolder, int position);
}
