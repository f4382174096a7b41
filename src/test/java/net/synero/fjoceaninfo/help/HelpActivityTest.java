/*
 * Drives the main screen's document menu to its 使用帮助 entry, checks that the started intent names
 * HelpActivity, then builds that activity from the intent and checks its title and help text. A
 * second test resolves the "develop" key of MenuConfig.activityByKey to an activity class and
 * checks the title of the screen it builds. The only state across calls is the main controller,
 * which tearDown destroys when a test has set it.
 */
package net.synero.fjoceaninfo.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.development.DevelopmentActivity;
import net.synero.fjoceaninfo.event.MenuConfig;
import net.synero.fjoceaninfo.main.MainActivity;
import net.synero.fjoceaninfo.main.item.MenuItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 使用帮助 (document menu sybz) shows its title and help text; the page of a module in development shows its title. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Set only by the first test; the second test leaves it null, so tearDown skips it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /**
     * Both screens put their title in the view with id topTitle, so one reader serves both tests.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.topTitle)).getText().toString();
    }

    @Test
    public void helpFromTheDocumentMenuShowsItsTitleAndText() {
        // Started here and not per class, since only this test needs the server.
        TestServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tvDocMenu).performClick();
        GridView docGrid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.main_docGridView);
        int position = 0;
        // Searches by name rather than a fixed index, so a reordered menu still works; the loop
        // has no bound, so the entry must be in the adapter.
        while (!"使用帮助".equals(((MenuItem) docGrid.getAdapter().getItem(position)).getName())) {
            position++;
        }
        // The cell comes straight from the adapter's getView, so the click does not depend on the
        // dialog's grid having been laid out.
        docGrid.performItemClick(docGrid.getAdapter().getView(position, null, docGrid), position, position);

        // Robolectric only records the started intent, so the test builds HelpActivity from that
        // intent itself.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertEquals("使用帮助", title(help));
        TextView text = (TextView) help.findViewById(R.id.help_tvText);
        // isShown and a nonzero height check that the text is laid out and visible, not only set.
        assertTrue(text.isShown() && text.getHeight() > 0);
        assertTrue(text.getText().toString().contains("栏目排序"));
    }

    @Test
    public void developmentPageShowsItsTitle() {
        // This test needs no server; the intent targets whatever class the "develop" key maps to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuConfig.activityByKey.get("develop"));
        assertEquals(DevelopmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("模块开发中", title(Robolectric.buildActivity(DevelopmentActivity.class, intent).setup().get()));
    }
}
