package net.synero.fjoceaninfo.touch;

/**
 * SwipeDragCallback tells a view holder that implements this when its drag or swipe starts and
 * when it ends.
 */
public interface ItemTouchViewHolder {
    /**
     * Called when the item becomes active for a move or swipe.
     */
    void onItemSelected();


    /**
     * Called when the move or swipe is over and the active item state should be cleared.
     */
    void onItemClear();
}
