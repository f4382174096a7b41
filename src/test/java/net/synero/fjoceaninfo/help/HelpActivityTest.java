package net.synero.fjoceaninfo.help;

import static org.junit.Assert.assertEquals;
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

/** 使用帮助 (document menu sybz) and the page of a module in development show their titles. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.topTitle)).getText().toString();
    }

    @Test
    public void helpFromTheDocumentMenuShowsItsTitle() {
        TestServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tvDocMenu).performClick();
        GridView docGrid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.main_docGridView);
        int position = 0;
        while (!"使用帮助".equals(((MenuItem) docGrid.getAdapter().getItem(position)).getName())) {
            position++;
        }
        docGrid.performItemClick(docGrid.getAdapter().getView(position, null, docGrid), position, position);

        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("使用帮助", title(Robolectric.buildActivity(HelpActivity.class, intent).setup().get()));
    }

    @Test
    public void developmentPageShowsItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuConfig.activityByKey.get("develop"));
        assertEquals(DevelopmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("模块开发中", title(Robolectric.buildActivity(DevelopmentActivity.class, intent).setup().get()));
    }
}
