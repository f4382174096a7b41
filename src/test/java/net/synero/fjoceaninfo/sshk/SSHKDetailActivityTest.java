/*
 * Robolectric tests for SSHKDetailActivity, opened with a station described in the DATA extra.
 * Every test builds the activity through controller, and tearDown pauses, stops and destroys it,
 * so each test must assign it. Data arrive from TestServer asynchronously, so the tests poll with
 * waitFor until the list adapter or the chart is filled. The tests cover the measured list, the
 * chart page with its type spinner, the chart after recreation, and the left axis range. For the
 * axis range, a test reaches into SSHKGraphFragment by reflection to draw two series one after the
 * other.
 */
package net.synero.fjoceaninfo.sshk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 实时海况 station: the measured values, then the chart page with its type spinner. */
@RunWith(RobolectricTestRunner.class)
public class SSHKDetailActivityTest {

    /**
     * Set by each test, either directly or through open(); tearDown dereferences it without a null
     * check.
     */
    private ActivityController<SSHKDetailActivity> controller;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheMeasuredDataAndTheChartOfEachType() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SSHKDetailActivity.class)
                .putExtra("DATA", "{\"STNM\":\"平潭海洋站\",\"TYPE\":\"HYZ\",\"STCD\":\"FJ001\"}");
        controller = Robolectric.buildActivity(SSHKDetailActivity.class, intent).setup();
        SSHKDetailActivity activity = controller.get();
        assertEquals("平潭海洋站", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());

        ListView measured = (ListView) activity.findViewById(R.id.lv_measuredData);
        // The served station answer yields seven rows. Row 1 is checked as 潮位 with its value plus
        // unit, 356cm.
        TestServer.waitFor(() -> measured.getAdapter() != null && measured.getAdapter().getCount() == 7);
        // With a null convertView the adapter builds a fresh row, so the check does not depend on
        // the list having been laid out.
        View row = measured.getAdapter().getView(1, null, measured);
        assertEquals("潮位", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("356cm", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());

        // The graph radio moves the pager to page 1, where the chart and the type spinner live.
        activity.findViewById(R.id.rb_graph).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        LineChart chart = (LineChart) activity.findViewById(R.id.chart);
        Spinner types = (Spinner) activity.findViewById(R.id.sp_dataType);
        TestServer.waitFor(() -> chart.getData() != null);
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("潮位", text(types.getSelectedView()));
        LineData data = chart.getData();
        assertEquals(1, data.getDataSetCount());
        assertEquals("潮位", data.getDataSets().get(0).getLabel());
        assertTrue(data.getDataSets().get(0).getEntryCount() > 24);
        // One x value per minute over three days, counting both ends: 3 × 24 × 60 + 1 = 4321.
        assertEquals(3 * 24 * 60 + 1, data.getXValCount());

        types.setSelection(1);
        // Requires a new data object with two sets, so the earlier single-set 潮位 data cannot
        // satisfy the wait. The second type draws 风速 and 阵风 together.
        TestServer.waitFor(() -> chart.getData() != data && chart.getData() != null && chart.getData().getDataSetCount() == 2);
        assertEquals("风速", chart.getData().getDataSets().get(0).getLabel());
        assertEquals("阵风", chart.getData().getDataSets().get(1).getLabel());

        activity.findViewById(R.id.rb_measuredData).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void showsTheChartAfterTheScreenIsRecreated() {
        SSHKDetailActivity activity = open();
        // recreate builds a new activity instance, so controller.get() must be read again. The
        // chart on the rebuilt screen still defaults to 潮位.
        controller.recreate();
        activity = controller.get();
        activity.findViewById(R.id.rb_graph).performClick();
        LineChart chart = (LineChart) activity.findViewById(R.id.chart);
        TestServer.waitFor(() -> chart.getData() != null);
        assertEquals("潮位", chart.getData().getDataSets().get(0).getLabel());
    }

    @Test
    public void eachChartTypeSetsItsOwnAxisRange() throws Exception {
        SSHKDetailActivity activity = open();
        activity.findViewById(R.id.rb_graph).performClick();
        LineChart chart = (LineChart) activity.findViewById(R.id.chart);
        TestServer.waitFor(() -> chart.getData() != null);
        // Keeps the last SSHKGraphFragment found among the activity's fragments.
        SSHKGraphFragment graph = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SSHKGraphFragment) {
                graph = (SSHKGraphFragment) f;
            }
        }
        // Series A spans 0–7 and B spans 0–12. The expected left axis of 0 to 12 matches B, so the
        // range is taken from the series drawn last.
        draw(graph, "A", 0, 7);
        draw(graph, "B", 0, 12);
        assertEquals(0f, chart.getAxisLeft().getAxisMinimum(-100f), 0f);
        assertEquals(12f, chart.getAxisLeft().getAxisMaximum(100f), 0f);
    }

    private SSHKDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SSHKDetailActivity.class)
                .putExtra("DATA", "{\"STNM\":\"平潭海洋站\",\"TYPE\":\"HYZ\",\"STCD\":\"FJ001\"}");
        controller = Robolectric.buildActivity(SSHKDetailActivity.class, intent).setup();
        return controller.get();
    }

    /** Draws series code with two points of today, low then high, as a chart-data answer does. */
    private static void draw(SSHKGraphFragment graph, String code, int low, int high) throws Exception {
        // The two points are dated with today's local date in yyyy-MM-dd form.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Writes the private result field directly. For example, code "B" with low 0 and high 12
        // gives {"B":[{"TM":"<today> 01:00:00","VALUE":"0"},{"TM":"<today>
        // 02:00:00","VALUE":"12"}]}.
        Field result = SSHKGraphFragment.class.getDeclaredField("result");
        result.setAccessible(true);
        result.set(graph, new JSONObject("{\"" + code + "\":[{\"TM\":\"" + day + " 01:00:00\",\"VALUE\":\"" + low
                + "\"},{\"TM\":\"" + day + " 02:00:00\",\"VALUE\":\"" + high + "\"}]}"));
        // Calls the private drawChart with a type descriptor whose NAME and VALUE are both the
        // code and whose UNIT is m, so it reads the series just stored under that code.
        Method drawChart = SSHKGraphFragment.class.getDeclaredMethod("drawChart", JSONObject.class);
        drawChart.setAccessible(true);
        drawChart.invoke(graph, new JSONObject("{\"NAME\":\"" + code + "\",\"VALUE\":\"" + code + "\",\"UNIT\":\"m\"}"));
    }

    /**
     * Depth-first search that returns the text of the first TextView it meets, or null if none.
     * This is needed because a spinner's selected view may be a layout wrapping the text.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
