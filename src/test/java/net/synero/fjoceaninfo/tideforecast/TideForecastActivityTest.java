/*
 * Robolectric tests for TideForecastActivity against TestServer. CannedAnswers can hold back or
 * replace the answer for a given request path. tearDown resets CannedAnswers and destroys
 * controller, so each test must set controller, either itself or through start(). The first test
 * walks through days, station tabs and the station sheet. The second releases the station list
 * only after the sheet was opened once. The third serves only two forecast days. curve reads the
 * curve view's private point list to check what it draws.
 */
package net.synero.fjoceaninfo.tideforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.RadioButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.synero.fjoceaninfo.CannedAnswers;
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
import org.robolectric.shadows.ShadowDialog;

/** 潮位预报: the high and low tides and the curve of the chosen day, the day radios, the station tabs and the sheet. */
@RunWith(RobolectricTestRunner.class)
public class TideForecastActivityTest {

    /**
     * Set by each test before anything can fail; tearDown dereferences it.
     */
    private ActivityController<TideForecastActivity> controller;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Reset first, so held or replaced answers do not reach the next test even if destroying
        // fails.
        CannedAnswers.reset();
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheTidesOfTheChosenStationAndDay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TideForecastActivity.class)
                .putExtra("MODELCODE", "cwyb").putExtra("APPNAME", "潮位预报")
                .putExtra("APPVALUE", "{\"APPCODE\":\"cwyb\",\"APPNAME\":\"潮位预报\"}");
        controller = Robolectric.buildActivity(TideForecastActivity.class, intent).setup();
        TideForecastActivity activity = controller.get();
        // Forecasts load asynchronously; the first high-tide time 03:10 marks the first station's
        // first day as shown.
        TestServer.waitFor(() -> "03:10".equals(((TextView) activity.findViewById(R.id.tvHighttime1)).getText().toString()));
        assertEquals("潮位预报", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        assertEquals("连云港", ((TextView) activity.findViewById(R.id.tvArea)).getText().toString());
        assertEquals("480", ((TextView) activity.findViewById(R.id.tvHighttide1)).getText().toString());
        assertEquals("21:47", ((TextView) activity.findViewById(R.id.tvLowtime2)).getText().toString());
        assertEquals("95", ((TextView) activity.findViewById(R.id.tvLowtide2)).getText().toString());
        // 三个日期按钮为今天起的三天
        Calendar day = Calendar.getInstance();
        SimpleDateFormat label = new SimpleDateFormat("MM.dd");
        assertEquals(label.format(day.getTime()), ((TextView) activity.findViewById(R.id.radioLeft)).getText().toString());
        day.add(Calendar.DATE, 2);
        assertEquals(label.format(day.getTime()), ((TextView) activity.findViewById(R.id.radioRight)).getText().toString());
        // 曲线: 四个高低潮点按时间排序
        assertEquals("03:10,09:22,15:35,21:47", curve(activity));

        // 第二天
        activity.findViewById(R.id.radioMiddle).performClick();
        // No wait here: switching days uses the forecast already loaded, so the text changes
        // synchronously.
        assertTrue(((RadioButton) activity.findViewById(R.id.radioMiddle)).isChecked());
        assertEquals("04:00", ((TextView) activity.findViewById(R.id.tvHighttime1)).getText().toString());
        assertEquals("04:00,10:12,16:25,22:37", curve(activity));

        // 射阳港标签, 仍显示第二天
        activity.findViewById(R.id.tvSheyanggang).performClick();
        // The tab triggers a new load for 射阳港, while the second day stays selected, hence 04:35.
        TestServer.waitFor(() -> "04:35".equals(((TextView) activity.findViewById(R.id.tvHighttime1)).getText().toString()));
        assertEquals("射阳港", ((TextView) activity.findViewById(R.id.tvArea)).getText().toString());
        assertEquals("502", ((TextView) activity.findViewById(R.id.tvHighttide1)).getText().toString());

        // 站点选择面板中选洋口港
        activity.findViewById(R.id.tvArea).performClick();
        // After the sheet opens, Views.pick(3) chooses its entry, which the assertions expect to
        // be 洋口港. Its second-day first high tide is 05:45.
        Views.pick(3);
        TestServer.waitFor(() -> "05:45".equals(((TextView) activity.findViewById(R.id.tvHighttime1)).getText().toString()));
        assertEquals("洋口港", ((TextView) activity.findViewById(R.id.tvArea)).getText().toString());
        assertEquals("00:22", ((TextView) activity.findViewById(R.id.tvLowtime2)).getText().toString());
    }

    /**
     * Unlike the first test, no APPVALUE extra is passed.
     */
    private TideForecastActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TideForecastActivity.class)
                .putExtra("MODELCODE", "cwyb").putExtra("APPNAME", "潮位预报");
        // controller is assigned before setup runs.
        controller = Robolectric.buildActivity(TideForecastActivity.class, intent);
        controller.setup();
        return controller.get();
    }

    private static String text(TideForecastActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theSheetOpenedBeforeTheStationsArriveListsThemAfterwards() {
        // Holds the answer to the station-list request until the latch is counted down.
        CountDownLatch stations = CannedAnswers.hold("/getAllTideSta.do");
        TideForecastActivity activity = start();
        activity.findViewById(R.id.tvArea).performClick();
        // The sheet is opened and dismissed while no stations have arrived, then the answer is
        // released.
        ShadowDialog.getLatestDialog().dismiss();
        stations.countDown();
        TestServer.waitFor(() -> "03:10".equals(text(activity, R.id.tvHighttime1)));
        activity.findViewById(R.id.tvArea).performClick();
        Views.pick(3);
        // The first day is still selected here, so 洋口港 shows 04:55 rather than the second-day
        // 05:45 seen in the first test.
        TestServer.waitFor(() -> "04:55".equals(text(activity, R.id.tvHighttime1)));
        assertEquals("洋口港", text(activity, R.id.tvArea));
    }

    @Test
    public void twoForecastDaysAreShownAndTheThirdIsEmpty() {
        // Only two days are served, and each gives just its first high tide.
        CannedAnswers.answer("/getStaForcastById.do", "{\"STATU\":\"success\",\"RESULT\":["
                + "{\"YBSJ\":\"2026-07-01 00:00:00\",\"HIGHTIME1\":\"03:10\",\"HIGHTIDE1\":\"480\"},"
                + "{\"YBSJ\":\"2026-07-02 00:00:00\",\"HIGHTIME1\":\"04:00\",\"HIGHTIDE1\":\"487\"}]}");
        TideForecastActivity activity = start();
        TestServer.waitFor(() -> "03:10".equals(text(activity, R.id.tvHighttime1)));
        // The middle radio label follows the served YBSJ date, 07.02, not today's date plus one.
        assertEquals("07.02", text(activity, R.id.radioMiddle));
        // Only HIGHTIME1 is served, so the curve has a single point.
        assertEquals("03:10", curve(activity));
        activity.findViewById(R.id.radioRight).performClick();
        // A day with no forecast shows "- " with a trailing space and draws an empty curve.
        assertEquals("- ", text(activity, R.id.tvHighttime1));
        assertEquals("", curve(activity));
    }

    /** The times of the points on the tide curve, in the order it draws them. */
    @SuppressWarnings("unchecked")
    private static String curve(TideForecastActivity activity) {
        // Reads the private dataList field of the curve view by reflection. Each point's TIME
        // value is joined with commas, and an empty list gives "".
        List<HashMap<String, String>> points = (List<HashMap<String, String>>)
                org.robolectric.util.ReflectionHelpers.getField(activity.findViewById(R.id.cw_cwView), "dataList");
        StringBuilder times = new StringBuilder();
        for (HashMap<String, String> point : points) {
            times.append(times.length() == 0 ? "" : ",").append(point.get("TIME"));
        }
        return times.toString();
    }
}
