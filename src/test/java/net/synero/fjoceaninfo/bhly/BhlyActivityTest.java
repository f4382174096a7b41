/*
 * Checks how the second screen for coastal tourist cities handles the /getCityById.do reply, using
 * CannedAnswers to change what TestServer returns. The tests cover a reply held back until after
 * the right-hand period is tapped, a reply with only one period, and a failing reply followed by a
 * non-JSON one. tearDown resets CannedAnswers before destroying the activity, so later tests get
 * the server's normal answers.
 */
package net.synero.fjoceaninfo.bhly;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import net.synero.fjoceaninfo.CannedAnswers;
import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 滨海旅游城市 (second screen): the chosen period of the city, also when the tides are late, short or fail. */
@RunWith(RobolectricTestRunner.class)
public class BhlyActivityTest {

    private ActivityController<BhlyActivity> controller;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Puts the original HTTP client back; otherwise the shared client would keep this test's
        // interceptors.
        CannedAnswers.reset();
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        TextView view = (TextView) controller.get().findViewById(id);
        // Returns null when the view is absent, so wait conditions can poll safely.
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void aPeriodTappedBeforeTheTidesArriveIsShownWhenTheyDo() {
        // Holds matching requests until countDown is called, for at most 10 s.
        CountDownLatch tides = CannedAnswers.hold("/getCityById.do");
        controller = Robolectric.buildActivity(BhlyActivity.class);
        controller.setup();
        // The tap comes before the reply, so only the placeholder "- " can show.
        controller.get().findViewById(R.id.radioRight).performClick();
        assertEquals("- ", text(R.id.tvSw));
        // Releases the reply; the period that was tapped earlier must then show its value, 18.6.
        tides.countDown();
        TestServer.waitFor(() -> "18.6".equals(text(R.id.tvSw)));
        assertEquals("大连", text(R.id.tvArea));
    }

    @Test
    public void aPeriodTheReplyLacksShowsNoValues() {
        // The canned reply contains a single period with SW 25.1.
        CannedAnswers.answer("/getCityById.do", "{\"STATU\":\"success\",\"RESULT\":[{\"KSSJ\":\"2026-07-01 08:00:00\","
                + "\"JSSJ\":\"2026-07-02 08:00:00\",\"SW\":\"25.1\"}]}");
        controller = Robolectric.buildActivity(BhlyActivity.class);
        controller.setup();
        TestServer.waitFor(() -> "25.1".equals(text(R.id.tvSw)));
        controller.get().findViewById(R.id.radioRight).performClick();
        // The second period is missing from the reply, so the placeholder is shown.
        assertEquals("- ", text(R.id.tvSw));
    }

    @Test
    public void aFailedOrUnreadableTideReplySaysSo() {
        controller = Robolectric.buildActivity(BhlyActivity.class);
        controller.setup();
        TestServer.waitFor(() -> "18.0".equals(text(R.id.tvSw)));
        // A null body makes the interceptor throw an IOException, which the activity reports as
        // 网络异常.
        CannedAnswers.answer("/getCityById.do", null);
        controller.get().findViewById(R.id.imgNext).performClick();
        TestServer.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // answer adds its interceptor after any already present, so without this reset the failing
        // one would still run first.
        CannedAnswers.reset();
        // An HTML body cannot be read as the expected JSON, so the activity reports 解析异常.
        CannedAnswers.answer("/getCityById.do", "<html>busy</html>");
        controller.get().findViewById(R.id.imgNext).performClick();
        TestServer.waitFor(() -> "解析异常".equals(ShadowToast.getTextOfLatestToast()));
    }
}
