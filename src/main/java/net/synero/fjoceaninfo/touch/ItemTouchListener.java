package net.synero.fjoceaninfo.touch;

/**
 * Receives the moves and dismissals that SwipeDragCallback reports for its items.
 */
public interface ItemTouchListener {
    /**
     * Called each time a dragged item is shifted onto another position of the same view type.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   The resolved position of the moved item.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when an item has been dismissed by a swipe.
     *
     * @param position The position of the item dismissed.
     */
    void onItemDismiss(int position);
}
