/*
 * Checks the guide package's splash and guide screens with Robolectric, without the test server.
 * launchSplash builds StartActivity, advances the main looper by two seconds so its delayed launch
 * can run, and returns the class it started. Two calls in one test must reach the guide first and
 * the main screen second. The rotation test moves to page index 2, recreates the activity, and
 * expects both the page and its btnPro button to survive, the button then finishing the activity.
 */
package net.synero.fjoceaninfo.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.time.Duration;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The guide package's splash and guide: the first launch shows the guide, whose last page keeps its button when rebuilt. */
@RunWith(RobolectricTestRunner.class)
public class GuideStartTest {

    private String launchSplash() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The assertion needs the splash to have started its next activity within these 2000 ms of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheGuideAndTheNextOneTheMainScreen() {
        assertEquals(GuideActivity.class.getName(), launchSplash());
        // This result depends on the first launch in the same test, so the order of the two
        // assertions matters.
        assertEquals(MainActivity.class.getName(), launchSplash());
    }

    @Test
    public void theLastPageKeepsItsButtonAfterRotation() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        ((ViewPager) guide.get().findViewById(R.id.guideViewPager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) guide.get().findViewById(R.id.guideViewPager);
        assertEquals(2, pager.getCurrentItem());
        guide.get().findViewById(R.id.btnPro).performClick();
        assertTrue(guide.get().isFinishing());
        // The controller is local, so this test tears the activity down itself.
        guide.pause().stop().destroy();
    }
}
