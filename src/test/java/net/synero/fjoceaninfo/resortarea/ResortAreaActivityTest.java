/*
 * Opens the resort screen with model code djq and waits until ten index rows are built from the
 * server answer. It then checks the resort name in the title, the visible more icon, and the
 * first, second and last rows. Tapping the title bar and picking another resort must reload both
 * the rows and the title. Each row is compared as its title, grade and tip joined by bars.
 */
package net.synero.fjoceaninfo.resortarea;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.LinearLayout;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.Views;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 旅游度假区: the ten index rows of the resort, and another resort picked from the title bar. */
@RunWith(RobolectricTestRunner.class)
public class ResortAreaActivityTest {

    private ActivityController<ResortAreaActivity> controller;

    @BeforeClass
    public static void startServer() {
        // Started once for the class; the screen fetches the resort indexes from it.
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Finishes the activity the test built.
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheIndexesOfTheChosenResort() {
        // The title later shows the resort name from the server, not the APPNAME given here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResortAreaActivity.class)
                .putExtra("MODELCODE", "djq").putExtra("APPNAME", "旅游度假区")
                .putExtra("APPVALUE", "{\"APPCODE\":\"djq\",\"APPNAME\":\"旅游度假区\"}");
        controller = Robolectric.buildActivity(ResortAreaActivity.class, intent).setup();
        ResortAreaActivity activity = controller.get();
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.djqContainer);
        // Rows are added only after the answer arrives; ten is the full set of indexes.
        TestServer.waitFor(() -> rows.getChildCount() == 10);
        assertEquals("湄洲岛国家旅游度假区", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgTopShowMore).getVisibility());
        assertEquals("防晒指数|适宜|条件良好，可放心出行。", row(rows, 0));
        assertEquals("水质指数|不适宜|条件较差，不建议开展此项活动。", row(rows, 1));
        assertEquals("海钓指数|适宜|条件良好，可放心出行。", row(rows, 9));

        // 点击标题栏, 在度假区选择面板中选第3个
        activity.findViewById(R.id.middle).performClick();
        Views.pick(2);
        // Counting ten rows alone would already match the old rows, so the first row's new grade
        // is part of the condition.
        TestServer.waitFor(() -> rows.getChildCount() == 10 && row(rows, 0).equals("防晒指数|一般|条件一般，建议合理安排活动。"));
        assertEquals("厦门环岛路滨海旅游区", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        assertEquals("海钓指数|较适宜|条件较好，注意天气变化。", row(rows, 9));
    }

    /** Title, grade and tip of one row. */
    private static String row(LinearLayout rows, int index) {
        // getChildAt returns null past the last row, so an index of ten or more would fail on
        // findViewById.
        View row = rows.getChildAt(index);
        return ((TextView) row.findViewById(R.id.tvTitle)).getText() + "|" + ((TextView) row.findViewById(R.id.tvDJ)).getText()
                + "|" + ((TextView) row.findViewById(R.id.tvTS)).getText();
    }
}
