/*
 * Builds the route-forecast screen against the test server and waits for its rows. It then checks
 * the title, the format of the publish time and, for each of the three rows, a date format plus an
 * exact wave height and direction.
 */
package net.synero.fjoceaninfo.hxyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HxybActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void showsOneRowPerRouteDayAndThePublishTime() {
        HxybActivity a = Robolectric.buildActivity(HxybActivity.class).setup().get();
        final LinearLayout rows = (LinearLayout) a.findViewById(R.id.container);
        // Rows are added after the fetch, and the wait ends only once there are exactly three.
        TestServer.waitFor(() -> rows.getChildCount() == 3);

        assertEquals("海上航线预报", ((TextView) a.findViewById(R.id.topTitle)).getText().toString());
        // The publish time is checked only by format: a four-digit year and two-digit month, day
        // and hour.
        assertTrue(((TextView) a.findViewById(R.id.tvAboveTime)).getText().toString()
                .matches("发布时间：\\d{4}年\\d{2}月\\d{2}日 \\d{2}时"));
        // Expected heights and directions, indexed in the order the rows appear.
        String[] lg = {"1.0-1.5米", "1.2-1.8米", "0.8-1.2米"};
        String[] lx = {"东北浪", "东浪", "东南浪"};
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            // Row dates are checked only by format, two-digit month and day.
            assertTrue(((TextView) row.findViewById(R.id.tvTime)).getText().toString().matches("\\d{2}月\\d{2}日"));
            assertEquals(lg[i], ((TextView) row.findViewById(R.id.tvLg)).getText().toString());
            assertEquals(lx[i], ((TextView) row.findViewById(R.id.tvLx)).getText().toString());
        }
    }
}
