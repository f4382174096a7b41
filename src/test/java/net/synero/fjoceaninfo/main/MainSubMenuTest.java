/*
 * Taps the main grid's sub-menu entry and checks that the intent opens MenuSubActivity with code
 * "menus". It then builds that screen from the intent, checks its title and its single child row,
 * and taps the row. The last checks confirm that the child intent opens the weather-image screen
 * with the child's code and name.
 */
package net.synero.fjoceaninfo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.menusub.MenuSubActivity;
import net.synero.fjoceaninfo.weatherimg.WeatherImgActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainSubMenuTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        MainScreen.destroyAll();
    }

    @Test
    public void subMenuEntryOpensItsChildren() {
        MainActivity main = MainScreen.launch();
        MainScreen.tap((ViewGroup) main.findViewById(R.id.main_gridView), "气象海洋预报");
        Intent subIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuSubActivity.class.getName(), subIntent.getComponent().getClassName());
        // The sub-menu entry is identified by the code "menus" and not by a screen-specific code.
        assertEquals("menus", subIntent.getStringExtra("MODELCODE"));

        MenuSubActivity sub = Robolectric.buildActivity(MenuSubActivity.class, subIntent).setup().get();
        assertEquals("气象海洋预报", ((TextView) sub.findViewById(R.id.topTitle)).getText().toString());
        ListView list = (ListView) sub.findViewById(R.id.listview);
        // Exactly one child is listed under this entry.
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter, so the list need not be laid out before the
        // click.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("气象海洋综合图", ((TextView) row.findViewById(R.id.tvAppName)).getText().toString());

        // Position and id are both 0, matching the only row.
        list.performItemClick(row, 0, 0);
        Intent childIntent = shadowOf(sub).getNextStartedActivity();
        assertEquals(WeatherImgActivity.class.getName(), childIntent.getComponent().getClassName());
        // The child's own code is passed on, not the parent's "menus".
        assertEquals("tqt_qxhyczt", childIntent.getStringExtra("MODELCODE"));
        assertEquals("气象海洋综合图", childIntent.getStringExtra("APPNAME"));
    }
}
