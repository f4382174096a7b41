/*
 * Tests two edge cases of the resort screen against the local test server. One gives an empty
 * resort list and expects the "无数据" toast, with the title still set. The other loads the default
 * list, then answers the detail request with success but no RESULT, and expects the rows to be
 * cleared and the same toast. tearDown resets canned answers and destroys the activity through the
 * stored controller.
 */
package net.synero.fjoceaninfo.djq;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 旅游度假区 (second screen): no resorts at all, and a resort without details. */
@RunWith(RobolectricTestRunner.class)
public class DjqActivityTest {

    private ActivityController<DjqActivity> controller;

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
    public void anEmptyResortListSaysSo() {
        CannedAnswers.answer("/getAllDjq.do", "{\"STATU\":\"success\",\"RESULT\":[]}");
        controller = Robolectric.buildActivity(DjqActivity.class);
        controller.setup();
        TestServer.waitFor(() -> "无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("旅游度假区", ((TextView) controller.get().findViewById(R.id.topTitle)).getText().toString());
    }

    @Test
    public void aResortWithoutDetailsClearsTheRowsAndSaysSo() {
        controller = Robolectric.buildActivity(DjqActivity.class);
        controller.setup();
        LinearLayout rows = (LinearLayout) controller.get().findViewById(R.id.djqContainer);
        // The default answer fills djqContainer with ten rows; waiting for them gives the later
        // drop to zero its meaning.
        TestServer.waitFor(() -> rows.getChildCount() == 10);
        // Set after the first load, so only the next detail request gets the answer without
        // RESULT.
        CannedAnswers.answer("/getDjqById.do", "{\"STATU\":\"success\"}");
        controller.get().findViewById(R.id.middle).performClick();
        // Opens the resort sheet from the title bar and picks its third entry, whose detail
        // request gets that reply.
        Views.pick(2);
        TestServer.waitFor(() -> "无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows.getChildCount());
    }
}
