package net.synero.fjoceaninfo.resortarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.LinearLayout;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 旅游度假区: the ten index rows of the resort, and another resort picked from the title bar. */
@RunWith(RobolectricTestRunner.class)
public class ResortAreaActivityTest {

    private ActivityController<ResortAreaActivity> controller;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheIndexesOfTheChosenResort() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResortAreaActivity.class)
                .putExtra("MODELCODE", "djq").putExtra("APPNAME", "旅游度假区")
                .putExtra("APPVALUE", "{\"APPCODE\":\"djq\",\"APPNAME\":\"旅游度假区\"}");
        controller = Robolectric.buildActivity(ResortAreaActivity.class, intent).setup();
        ResortAreaActivity activity = controller.get();
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.djqContainer);
        TestServer.waitFor(() -> rows.getChildCount() == 10);
        assertEquals("湄洲岛国家旅游度假区", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgTopShowMore).getVisibility());
        assertEquals("防晒指数|适宜|条件良好，可放心出行。", row(rows, 0));
        assertEquals("水质指数|不适宜|条件较差，不建议开展此项活动。", row(rows, 1));
        assertEquals("海钓指数|适宜|条件良好，可放心出行。", row(rows, 9));

        // 点击标题栏, 在度假区选择面板中选第3个
        activity.findViewById(R.id.middle).performClick();
        pick(2);
        TestServer.waitFor(() -> rows.getChildCount() == 10 && row(rows, 0).equals("防晒指数|一般|条件一般，建议合理安排活动。"));
        assertEquals("厦门环岛路滨海旅游区", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        assertEquals("海钓指数|较适宜|条件较好，注意天气变化。", row(rows, 9));
    }

    /** Title, grade and tip of one row. */
    private static String row(LinearLayout rows, int index) {
        View row = rows.getChildAt(index);
        return ((TextView) row.findViewById(R.id.tvTitle)).getText() + "|" + ((TextView) row.findViewById(R.id.tvDJ)).getText()
                + "|" + ((TextView) row.findViewById(R.id.tvTS)).getText();
    }

    /** Picks the cell at position in the station sheet that is showing, as a tap on it does. */
    private static void pick(int position) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        GridView grid = find(sheet.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertFalse(sheet.isShowing());
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
