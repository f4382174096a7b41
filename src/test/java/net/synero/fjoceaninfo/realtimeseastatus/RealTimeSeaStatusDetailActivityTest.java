/*
 * Opens the detail screen for one station, switches to the graph tab and waits for the chart to
 * receive server data. It then finds the graph fragment, so that tests can set its private fields
 * and call its private method through reflection. One test renders a series in which one point's
 * time has nonzero seconds and expects that point dropped. Another replaces the type list with a
 * bare string entry and expects an empty label. The last recreates the activity and checks that
 * the chart shows again after leaving the graph tab and returning.
 */
package net.synero.fjoceaninfo.realtimeseastatus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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

/** 实时海况 station chart: its series and its type spinner, fed the answers the server may give. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeSeaStatusDetailActivityTest {

    private ActivityController<RealTimeSeaStatusDetailActivity> controller;
    /**
     * Found among the activity's fragments in openTheChart; it stays null if none is a graph
     * fragment.
     */
    private RealTimeSeaStatusGraphFragment graph;
    private LineChart chart;
    private Spinner types;

    @BeforeClass
    public static void startServer() {
        // Started once for the class; each screen fetches its data from it.
        TestServer.start();
    }

    @Before
    public void openTheChart() {
        // DATA is the station as JSON: its name, type and code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealTimeSeaStatusDetailActivity.class)
                .putExtra("DATA", "{\"STNM\":\"平潭海洋站\",\"TYPE\":\"HYZ\",\"STCD\":\"FJ001\"}");
        controller = Robolectric.buildActivity(RealTimeSeaStatusDetailActivity.class, intent).setup();
        RealTimeSeaStatusDetailActivity activity = controller.get();
        // The click selects the graph tab; the chart view and the graph fragment are then looked
        // up.
        activity.findViewById(R.id.rb_graph).performClick();
        chart = (LineChart) activity.findViewById(R.id.chart);
        types = (Spinner) activity.findViewById(R.id.sp_dataType);
        // The chart data stays null until the server answer has been rendered.
        TestServer.waitFor(() -> chart.getData() != null);
        // If several graph fragments exist, the last one found is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RealTimeSeaStatusGraphFragment) {
                graph = (RealTimeSeaStatusGraphFragment) f;
            }
        }
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aPointWithoutAWholeMinuteTimeIsLeftOutOfItsSeries() throws Exception {
        // All points use today's date; the middle one, 02:00:15, is the only one with seconds
        // other than zero.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        set("chartResult", new JSONObject("{\"CW\":[{\"TM\":\"" + day + " 01:00:00\",\"VALUE\":\"300\"},"
                + "{\"TM\":\"" + day + " 02:00:15\",\"VALUE\":\"320\"},{\"TM\":\"" + day + " 03:00:00\",\"VALUE\":\"340\"}]}"));
        // renderChart is private, so it is called by reflection.
        Method render = RealTimeSeaStatusGraphFragment.class.getDeclaredMethod("renderChart", JSONObject.class);
        render.setAccessible(true);
        // VALUE CW selects the series array set in chartResult above.
        render.invoke(graph, new JSONObject("{\"NAME\":\"潮位\",\"VALUE\":\"CW\",\"UNIT\":\"cm\"}"));
        // Three points go in and two entries come out: 01:00:00 and 03:00:00.
        assertEquals(2, chart.getData().getDataSets().get(0).getEntryCount());
    }

    @Test
    public void aTypeThatIsNoObjectDrawsAnEmptyRow() throws Exception {
        set("chartTypes", new JSONArray("[\"潮位\",{\"NAME\":\"风速/阵风\",\"VALUE\":\"FS/ZF\",\"UNIT\":\"m/s\"}]"));
        ((BaseAdapter) types.getAdapter()).notifyDataSetChanged();
        // The bare string 潮位 at position 0 renders with empty text, while the object at position 1
        // shows its NAME.
        assertEquals("", ((TextView) types.getAdapter().getView(0, null, types).findViewById(R.id.tv_value)).getText().toString());
        assertEquals("风速/阵风", ((TextView) types.getAdapter().getView(1, null, types).findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void showsTheChartAfterTheScreenIsRecreated() {
        // recreate destroys and rebuilds the activity, so every view is looked up again from the
        // new instance.
        controller.recreate();
        RealTimeSeaStatusDetailActivity activity = controller.get();
        // Switching to measured data and back makes the new graph tab load its chart.
        activity.findViewById(R.id.rb_measuredData).performClick();
        activity.findViewById(R.id.rb_graph).performClick();
        LineChart shown = (LineChart) activity.findViewById(R.id.chart);
        TestServer.waitFor(() -> shown.getData() != null);
        // The first series is labelled with the first type's name.
        assertEquals("潮位", shown.getData().getDataSets().get(0).getLabel());
    }

    /**
     * Writes a private field of the graph fragment found in openTheChart.
     */
    private void set(String name, Object value) throws Exception {
        Field field = RealTimeSeaStatusGraphFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(graph, value);
    }
}
