/*
 * Robolectric tests of the launch sequence from StartActivity (splash) to GuideActivity and on to
 * MainActivity. launchSplash and finishGuide each build an activity, run it, assert that it
 * finishes and return the intent it started. A test chains them by passing that intent on. Within
 * one test, the first launch leads to the guide, and once the guide is finished, the next launch
 * goes straight to the main screen. Controllers a test wants torn down are collected in started
 * for tearDown.
 */
package net.synero.fjoceaninfo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Only controllers added here are paused, stopped and destroyed. The splash and guide
     * activities built inside the helpers are not added.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /** Launches the splash screen, lets it run and returns the screen it starts. */
    private Intent launchSplash() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances the main looper clock by 2000 ms so the splash's delayed hand-off has run
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(start.isFinishing());
        // getNextStartedActivity returns the next recorded start intent and removes it from the
        // queue.
        return shadowOf(start).getNextStartedActivity();
    }

    /** Pages to the last guide page and taps its button; returns the screen it starts. */
    private Intent finishGuide(Intent guideIntent) {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewPager);
        // The guide has three pages. Index 2 is the last one, and jumping there without smooth
        // scrolling plus idle() lets posted page work run before the button is clicked.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btnPro).performClick();
        assertTrue(guide.isFinishing());
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageOpensTheMainScreen() {
        Intent guideIntent = launchSplash();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        Intent mainIntent = finishGuide(guideIntent);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
    }

    @Test
    public void theGuidesLastPageKeepsItsButtonAfterRotation() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        started.add(guide);
        ((ViewPager) guide.get().findViewById(R.id.guideViewPager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the pager must still be on page 2, and its button must still finish the
        // activity.
        guide.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) guide.get().findViewById(R.id.guideViewPager)).getCurrentItem());
        guide.get().findViewById(R.id.btnPro).performClick();
        assertTrue(guide.get().isFinishing());
    }

    @Test
    public void nextLaunchLandsOnTheMainScreenWithItsEntries() {
        // A first pass through splash and guide, so the second splash launch below finds the guide
        // already done.
        finishGuide(launchSplash());

        Intent mainIntent = launchSplash();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        started.add(main);
        // Lets posted work run so the grid has its children before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup grid = (ViewGroup) main.get().findViewById(R.id.main_gridView);
        // Fifteen grid entries. The first title is 海浪预报 and the one at index 13 is 气象海洋预报.
        assertEquals(15, grid.getChildCount());
        assertEquals("海浪预报", ((TextView) grid.getChildAt(0).findViewById(R.id.tvText)).getText().toString());
        assertEquals("气象海洋预报", ((TextView) grid.getChildAt(13).findViewById(R.id.tvText)).getText().toString());
    }
}
