/*
 * Robolectric tests that run two copies of the play pages, one from this package and one from
 * wxyt.play, through the same checks. show() builds a JSON list of three pictures on TestServer
 * and passes it as the PICTURES argument. It then clears the image loader's memory cache and
 * attaches the fragment to a fresh FragmentActivity. That activity is kept in host so a test can
 * later remove the fragment. The assertions live in stepsBothWaysWithTime and radiosSwitchPages,
 * and each test calls them once per copy.
 */
package net.synero.fjoceaninfo.satellitecloud.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.Views;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The play pages of the cloud and radar pictures (both copies): the picture page and the play/tile switch. */
@RunWith(RobolectricTestRunner.class)
public class PlayPagesTest {
    /**
     * Index i becomes hour i + 1 in show(), so radar1.png is dated 01:00, radar2.png 02:00 and
     * cloud1.png 03:00.
     */
    private static final String[] FILES = {"radar1.png", "radar2.png", "cloud1.png"};

    /**
     * Replaced on every show() call, so it always holds the activity of the fragment shown last.
     */
    private FragmentActivity host;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** Shows the fragment in a host activity, with three server pictures (times 01:00..03:00) as its list. */
    private View show(Fragment fragment) throws Exception {
        JSONArray pictures = new JSONArray();
        for (int i = 0; i < FILES.length; i++) {
            // TestServer.start() is used here for its returned base URL. The time is built as "0"
            // + (i + 1), which gives two-digit hours only while there are at most nine files.
            pictures.put(new JSONObject().put("URL", TestServer.start() + "/files/" + FILES[i])
                    .put("TIME", "2026-12-16 0" + (i + 1) + ":00:00"));
        }
        Bundle args = new Bundle();
        args.putString("PICTURES", pictures.toString());
        fragment.setArguments(args);
        // Each shown fragment starts with an empty memory cache, including the second copy shown
        // in the same test.
        ImageLoader.getInstance().clearMemoryCache();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so fragment.getView() below already returns the
        // created view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Expects the page to start on the first picture. Previous from 01:00 must wrap to the last
     * one (03:00), next from there must wrap to the first (01:00), and one more next gives 02:00.
     */
    private static void stepsBothWaysWithTime(View page) {
        TextView time = (TextView) page.findViewById(R.id.tvTime);
        page.findViewById(R.id.imgPre).performClick();
        assertEquals("2026-12-16 03:00:00", time.getText().toString());
        page.findViewById(R.id.imgNext).performClick();
        assertEquals("2026-12-16 01:00:00", time.getText().toString());
        page.findViewById(R.id.imgNext).performClick();
        assertEquals("2026-12-16 02:00:00", time.getText().toString());
    }

    @Test
    public void picturePageStepsBothWaysWithItsTime() throws Exception {
        stepsBothWaysWithTime(show(new PicItemFragment()));
        stepsBothWaysWithTime(show(new net.synero.fjoceaninfo.wxyt.play.PicItemFragment()));
    }

    @Test
    public void leavingAPlayingPageStopsIt() throws Exception {
        Fragment fragment = new net.synero.fjoceaninfo.wxyt.play.PicItemFragment();
        View page = show(fragment);
        final ImageView photo = (ImageView) page.findViewById(R.id.photoView);
        // Waits until the image loader has no load pending for the photo view, so the first
        // picture has finished loading before the page is removed.
        TestServer.waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(photo) == null);
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Advances the main looper clock by three seconds so anything the page posted with a delay
        // would have run. The check then expects the detached page's time text to be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", ((TextView) page.findViewById(R.id.tvTime)).getText().toString());
    }

    /**
     * Replaces the pager's adapter with two blank pages, so only the radio-to-page switching is
     * tested, independent of the fragment's own pages.
     */
    private static void radiosSwitchPages(View page) {
        ViewPager pager = Views.find(page, ViewPager.class);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // match here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view must be added to the container here; the pager only lays out views that
                // the adapter has added.
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }
        });
        ((RadioButton) page.findViewById(R.id.wxyt_rightRd)).performClick();
        // The right radio selects page 1 and the left radio selects page 0.
        assertEquals(1, pager.getCurrentItem());
        ((RadioButton) page.findViewById(R.id.wxyt_leftRd)).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void radioButtonsSwitchThePages() throws Exception {
        radiosSwitchPages(show(new PlayFragment()));
        radiosSwitchPages(show(new net.synero.fjoceaninfo.wxyt.play.PlayFragment()));
    }
}
