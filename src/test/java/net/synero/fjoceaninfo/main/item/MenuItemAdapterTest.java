/*
 * Builds a MenuItemAdapter from five entries, one of them hidden. It checks that the count is
 * padded to full rows of three, that hidden entries are skipped, and that padding has a null name.
 * It also fills the adapter's unread-count map by model code and reads each cell's badge.
 */
package net.synero.fjoceaninfo.main.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.synero.fjoceaninfo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grid's cells: hidden entries left out, rows filled to three, unread badges. */
@RunWith(RobolectricTestRunner.class)
public class MenuItemAdapterTest {

    /**
     * The name equals the code, so each cell identifies its entry.
     */
    private static MenuItem item(String code, boolean visible) {
        MenuItem item = new MenuItem();
        item.setModelCode(code);
        item.setName(code);
        item.setVisible(visible);
        return item;
    }

    /** The badge text of the cell, or null when it is hidden. */
    private static String badge(MenuItemAdapter adapter, int position) {
        // A fresh cell from the adapter, with a plain FrameLayout as its parent.
        View cell = adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        TextView badge = (TextView) cell.findViewById(R.id.tvUnread);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    @Test
    public void dropsHiddenEntriesFillsRowsAndCapsBadges() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(item("a", true));
        items.add(item("b", false));
        items.add(item("c", true));
        items.add(item("d", true));
        items.add(item("e", true));
        MenuItemAdapter adapter = new MenuItemAdapter(RuntimeEnvironment.getApplication(), items);
        // Four visible entries need two rows of three, giving 6; the second call checks that the
        // padding does not grow on repeated calls.
        assertEquals(6, adapter.getCount());
        assertEquals(6, adapter.getCount());
        // Position 1 is c, because the hidden b is skipped.
        assertEquals("c", ((MenuItem) adapter.getItem(1)).getName());
        // Padding cells hold a MenuItem with a null name.
        assertNull(((MenuItem) adapter.getItem(5)).getName());

        // Counts are strings keyed by model code: "100" shows 99+, "0" shows nothing, "99" shows
        // 99, and e (position 3) and the padding (position 5) have no count.
        adapter.getUnreadCounts().put("a", "100");
        adapter.getUnreadCounts().put("c", "0");
        adapter.getUnreadCounts().put("d", "99");
        assertEquals("99+", badge(adapter, 0));
        assertNull(badge(adapter, 1));
        assertEquals("99", badge(adapter, 2));
        assertNull(badge(adapter, 3));
        assertNull(badge(adapter, 5));
    }
}
