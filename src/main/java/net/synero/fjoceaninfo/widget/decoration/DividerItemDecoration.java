/*
 * Draws a drawable divider under each RecyclerView item: getItemOffsets reserves the drawable's
 * intrinsic height below every item, and onDrawOver paints the divider into that gap after the
 * items are drawn.
 */
package net.synero.fjoceaninfo.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Loaded once from the resource id; its intrinsic height is both the reserved gap and the
     * drawn thickness.
     */
    private Drawable divider;

    public DividerItemDecoration(Context context, int idRes) {
        divider = context.getResources().getDrawable(idRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // 左上右下，只在底部留出分割线的高度
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Only the currently attached children, meaning the laid-out items, get a divider.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                .getLayoutParams();
            // Example: a child whose bottom is 100, with a bottom margin of 4 and a divider 2
            // high, gets bounds from 104 to 106, just below its margin and between the list's left
            // and right padding.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // 分割线画在item底部，左右边界为RecyclerView的内边距
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
