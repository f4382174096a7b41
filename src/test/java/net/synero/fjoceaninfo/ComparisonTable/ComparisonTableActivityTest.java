/*
 * A Robolectric test that starts the comparison-table activity with the menu extras for dzb. It
 * first checks the title and the six-column wind table on the left tab, then switches to the right
 * tab to check the seven-row pressure list, then switches back. texts and collect flatten every
 * TextView under a view in depth-first order, so table cells can be reached by index.
 */
package net.synero.fjoceaninfo.ComparisonTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** 对照表 (document menu dzb): the wind–wave table, and the pressure–wave list after the right-hand tab. */
@RunWith(RobolectricTestRunner.class)
public class ComparisonTableActivityTest {

    /**
     * Kept as a field so that tearDown can take the activity through the rest of its lifecycle.
     */
    private ActivityController<ComparisonTableActivity> controller;

    @After
    public void tearDown() {
        // Runs pause, stop and destroy in lifecycle order.
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheWindWaveTableThenThePressureWaveList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComparisonTableActivity.class)
                .putExtra("MODELCODE", "dzb").putExtra("APPNAME", "对照表")
                .putExtra("APPVALUE", "{\"APPCODE\":\"dzb\",\"APPNAME\":\"对照表\",\"APPNODE\":[]}");
        controller = Robolectric.buildActivity(ComparisonTableActivity.class, intent).setup();
        ComparisonTableActivity activity = controller.get();

        assertEquals("对照表", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        View wind = activity.findViewById(R.id.windLinear);
        View pressure = activity.findViewById(R.id.presureLinear);
        assertEquals(View.VISIBLE, wind.getVisibility());
        assertEquals(View.GONE, pressure.getVisibility());
        // The cells come out row by row, because each row's TextViews are visited before the next
        // row's.
        List<String> cells = texts(activity.findViewById(R.id.table));
        // the header row, then Beaufort 0..12, six cells each
        assertEquals(14 * 6, cells.size());
        assertEquals("风级和符号", cells.get(0));
        assertEquals("浪高(米)", cells.get(5));
        // Index 54 skips the header row plus the nine rows for Beaufort 0–8, so it is the first
        // cell of the row for force 8; +1 is that row's name and +2 its wind-speed range.
        assertEquals("8", cells.get(9 * 6));
        assertEquals("大风", cells.get(9 * 6 + 1));
        assertEquals("17.2-20.7", cells.get(9 * 6 + 2));

        activity.findViewById(R.id.radioRight).performClick();
        assertEquals(View.GONE, wind.getVisibility());
        assertEquals(View.VISIBLE, pressure.getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(7, list.getAdapter().getCount());
        // Position 1 is the list's second row; building it with a null convertView makes a fresh
        // row view.
        List<String> row = texts(list.getAdapter().getView(1, null, list));
        assertEquals("1000", row.get(0));
        // Only checks that the cell contains 4.0, not its whole text.
        assertTrue(row.get(1).contains("4.0"));

        // Going back to the left tab must restore both panels' visibility.
        activity.findViewById(R.id.radioLeft).performClick();
        assertEquals(View.VISIBLE, wind.getVisibility());
        assertEquals(View.GONE, pressure.getVisibility());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // TextView subclasses such as buttons are also counted, and their text is read without
        // descending any further.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
