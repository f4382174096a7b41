/*
 * Launches the main screen and reads its five home modules, then opens 首页定制 from the intent the
 * main screen started. It reorders and removes modules through the screen's ModuleAdapter and
 * destroys that screen. After the main looper runs, the test checks that the home section follows
 * the change. Finally it taps a home module and checks the intent it starts.
 */
package net.synero.fjoceaninfo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.sydz.ModuleAdapter;
import net.synero.fjoceaninfo.sydz.SydzActivity;
import net.synero.fjoceaninfo.tideforecast.TideForecastActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        MainScreen.destroyAll();
    }

    @Test
    public void customisationChangesTheHomeSection() throws Exception {
        MainActivity main = MainScreen.launch();
        // The home section's starting modules, in order.
        assertEquals(Arrays.asList("潮位预报", "海水浴场", "预报视频", "海上航线", "渔业海况"), MainScreen.homeNames(main));

        // 首页定制: swap the first two modules, delete the last one, then leave the screen.
        main.findViewById(R.id.main_tvSydz).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SydzActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SydzActivity> sydz = Robolectric.buildActivity(SydzActivity.class, intent).setup();
        ModuleAdapter modules = (ModuleAdapter) ((RecyclerView) sydz.get().findViewById(R.id.recyclerview)).getAdapter();
        // Moves position 0 to 1, swapping 潮位预报 and 海水浴场; onItemDismiss(4) then removes the fifth
        // module, 渔业海况.
        modules.onItemMove(0, 1);
        modules.onItemDismiss(4);
        // The change reaches the main screen only after this screen is destroyed and idle has run
        // the queued main-thread work.
        sydz.pause().stop().destroy();
        MainScreen.idle();

        // Traced: the swap gives 海水浴场, 潮位预报 first, and the dismissal drops 渔业海况, leaving four.
        assertEquals(Arrays.asList("海水浴场", "潮位预报", "预报视频", "海上航线"), MainScreen.homeNames(main));

        // A home module opens its screen with its title (and the grid entry's code and node).
        ViewGroup home = (ViewGroup) main.findViewById(R.id.main_homeContainer);
        // After the swap, index 1 holds 潮位预报.
        View tide = home.getChildAt(1);
        tide.performClick();
        Intent tideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(TideForecastActivity.class.getName(), tideIntent.getComponent().getClassName());
        assertEquals("潮位预报", tideIntent.getStringExtra("APPNAME"));
        // The home module carries the grid entry's code, cwyb, in both MODELCODE and the node.
        assertEquals("cwyb", tideIntent.getStringExtra("MODELCODE"));
        assertEquals("cwyb", new JSONObject(tideIntent.getStringExtra("APPVALUE")).getString("APPCODE"));
    }
}
