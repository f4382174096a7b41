/*
 * Robolectric tests for the coastal tourism city screen, run against the local test server with
 * canned or held answers. The screen shows sea temperature (tvSw), wave height (tvLg) and tide
 * times for one of three period tabs. The tests check that the chosen tab survives a change of
 * city made by tab, by sheet or by the next arrow. The controller field lets tearDown pause, stop
 * and destroy whichever activity a test built, after CannedAnswers.reset clears any overrides. One
 * test holds back the city list to check choices made before it arrives.
 */
package net.synero.fjoceaninfo.coastaltourism;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

/** 滨海旅游城市: water temperature, wave height and tides of the chosen period, the city tabs and the sheet. */
@RunWith(RobolectricTestRunner.class)
public class CoastalTourismActivityTest {

    /**
     * Both setup paths assign it before any wait, and tearDown uses it without a null check.
     */
    private ActivityController<CoastalTourismActivity> controller;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        CannedAnswers.reset();
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheConditionsOfTheChosenCityAndPeriod() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoastalTourismActivity.class)
                .putExtra("MODELCODE", "bhlycs").putExtra("APPNAME", "滨海旅游城市")
                .putExtra("APPVALUE", "{\"APPCODE\":\"bhlycs\",\"APPNAME\":\"滨海旅游城市\"}");
        controller = Robolectric.buildActivity(CoastalTourismActivity.class, intent).setup();
        CoastalTourismActivity activity = controller.get();
        // 18.0 is the default answer's sea temperature for the first period of 大连, the city shown
        // first.
        TestServer.waitFor(() -> activity.findViewById(R.id.tvSw) != null && "18.0".equals(((TextView) activity.findViewById(R.id.tvSw)).getText().toString()));
        assertEquals("滨海旅游城市", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        assertEquals("大连", ((TextView) activity.findViewById(R.id.tvArea)).getText().toString());
        assertEquals("0.5", ((TextView) activity.findViewById(R.id.tvLg)).getText().toString());
        assertEquals("02:20", ((TextView) activity.findViewById(R.id.tvHighttime1)).getText().toString());
        assertEquals("260", ((TextView) activity.findViewById(R.id.tvHighttide1)).getText().toString());
        // 时段按钮: 开始日期-结束日期
        Calendar day = Calendar.getInstance();
        SimpleDateFormat label = new SimpleDateFormat("MM.dd");
        String today = label.format(day.getTime());
        day.add(Calendar.DATE, 1);
        assertEquals(today + "-" + label.format(day.getTime()), ((TextView) activity.findViewById(R.id.radioLeft)).getText().toString());

        // 第三个时段
        activity.findViewById(R.id.radioRight).performClick();
        // The values change as soon as the tab is clicked, with no wait on the server.
        assertEquals("18.6", ((TextView) activity.findViewById(R.id.tvSw)).getText().toString());
        assertEquals("1.1", ((TextView) activity.findViewById(R.id.tvLg)).getText().toString());
        assertEquals("04:00", ((TextView) activity.findViewById(R.id.tvHighttime1)).getText().toString());

        // 厦门标签, 仍显示第三个时段
        activity.findViewById(R.id.tvXiamen).performClick();
        // The tvXiamen tab loads another city, so a wait is needed; tvLg 0.8 is that city's value
        // for the third period.
        TestServer.waitFor(() -> "24.9".equals(((TextView) activity.findViewById(R.id.tvSw)).getText().toString()));
        assertEquals("厦门", ((TextView) activity.findViewById(R.id.tvArea)).getText().toString());
        assertEquals("0.8", ((TextView) activity.findViewById(R.id.tvLg)).getText().toString());

        // 城市选择面板中选青岛
        activity.findViewById(R.id.tvArea).performClick();
        // pick(2) chooses the entry in the open sheet that the test expects to be 青岛.
        Views.pick(2);
        TestServer.waitFor(() -> "20.4".equals(((TextView) activity.findViewById(R.id.tvSw)).getText().toString()));
        assertEquals("青岛", ((TextView) activity.findViewById(R.id.tvArea)).getText().toString());
        assertEquals("05:22", ((TextView) activity.findViewById(R.id.tvHighttime1)).getText().toString());
    }

    /**
     * Starts without APPVALUE and keeps the controller in the field so tearDown can destroy the
     * activity.
     */
    private CoastalTourismActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoastalTourismActivity.class)
                .putExtra("MODELCODE", "bhlycs").putExtra("APPNAME", "滨海旅游城市");
        controller = Robolectric.buildActivity(CoastalTourismActivity.class, intent);
        controller.setup();
        return controller.get();
    }

    /**
     * Returns null instead of throwing when the id is absent, so the wait predicates can compare
     * with equals.
     */
    private static String text(CoastalTourismActivity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void aPeriodAndTheSheetOpenedBeforeTheCitiesArriveWorkWhenTheyDo() {
        // Holding the city list answer keeps the screen without cities until countDown releases
        // it.
        CountDownLatch cities = CannedAnswers.hold("/getAllCity.do");
        CoastalTourismActivity activity = start();
        activity.findViewById(R.id.radioRight).performClick();
        // "- " is shown while the chosen period has no value.
        assertEquals("- ", text(activity, R.id.tvSw));
        activity.findViewById(R.id.tvArea).performClick();
        // The sheet opened before the cities arrive is dismissed. After the release, the third tab
        // chosen earlier must show 18.6.
        ShadowDialog.getLatestDialog().dismiss();
        cities.countDown();
        TestServer.waitFor(() -> "18.6".equals(text(activity, R.id.tvSw)));
        // A sheet opened after the cities arrive lists them, so pick(2) reaches 青岛.
        activity.findViewById(R.id.tvArea).performClick();
        Views.pick(2);
        TestServer.waitFor(() -> "青岛".equals(text(activity, R.id.tvArea)));
    }

    @Test
    public void periodsTheCityLacksShowNoValuesAndAFourthGetsNoTab() {
        // A single period with only SW. KSSJ and JSSJ supply the start and end of the tab label,
        // each as month.day.
        String period = "{\"KSSJ\":\"2026-07-01 08:00:00\",\"JSSJ\":\"2026-07-02 08:00:00\",\"SW\":\"25.1\"}";
        CannedAnswers.answer("/getCityById.do", "{\"STATU\":\"success\",\"RESULT\":[" + period + "]}");
        CoastalTourismActivity activity = start();
        TestServer.waitFor(() -> "25.1".equals(text(activity, R.id.tvSw)));
        activity.findViewById(R.id.radioRight).performClick();
        // The city has only one period, so the third tab shows "- ".
        assertEquals("- ", text(activity, R.id.tvSw));

        CannedAnswers.reset();
        // Four periods for the next city; the fourth differs from the others only in its start.
        CannedAnswers.answer("/getCityById.do", "{\"STATU\":\"success\",\"RESULT\":[" + period + "," + period + ","
                + period + "," + period.replace("07-01", "07-04") + "]}");
        // imgNext moves to the next city, 天津, whose data comes from the new canned reply.
        activity.findViewById(R.id.imgNext).performClick();
        TestServer.waitFor(() -> "25.1".equals(text(activity, R.id.tvSw)) && "天津".equals(text(activity, R.id.tvArea)));
        // The third tab takes the third period's label. The fourth period gets no tab, so its
        // changed start never appears.
        assertEquals("07.01-07.02", text(activity, R.id.radioRight));
    }
}
