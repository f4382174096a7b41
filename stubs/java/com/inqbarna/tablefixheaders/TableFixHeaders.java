// Stand-in for TableFixHeaders (com.inqbarna.tablefixheaders): shows an adapter's cells, header row and column included, in a grid that scrolls both ways.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public class TableFixHeaders extends FrameLayout {

    private BaseTableAdapter adapter;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTableAdapter getAdapter() {
        return adapter;
    }

    /** Lays out rows -1..rowCount-1, each with columns -1..columnCount-1, at the adapter's sizes. */
    public void setAdapter(BaseTableAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Unlike the library, this builds every cell at once and passes no view for reuse. The
        // library creates only the visible cells and recycles them. The header row and column also
        // scroll away with the rest here, while the library keeps them fixed in place.
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int row = -1; row < adapter.getRowCount(); row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int column = -1; column < adapter.getColumnCount(); column++) {
                line.addView(adapter.getView(row, column, null, line),
                        new LinearLayout.LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
            }
            rows.addView(line);
        }
        HorizontalScrollView horizontal = new HorizontalScrollView(getContext());
        horizontal.addView(rows);
        ScrollView vertical = new ScrollView(getContext());
        vertical.addView(horizontal);
        addView(vertical, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
