/*
 * One Robolectric test of TFLJSettingActivity. It waits for the typhoon list of two entries to
 * load and picks 2024 in the year dialog. It then waits for the list to reload for that year,
 * checks the first typhoon and taps search. The result intent must carry the chosen year and the
 * checked typhoon's code.
 */
package net.synero.fjoceaninfo.tf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.Calendar;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.Views;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The year and typhoon picker: a search returns the picked year with the typhoons checked in it. */
@RunWith(RobolectricTestRunner.class)
public class TFLJSettingActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void searchReturnsThePickedYearWithItsTyphoons() {
        ActivityController<TFLJSettingActivity> controller = Robolectric.buildActivity(TFLJSettingActivity.class).setup();
        TFLJSettingActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lvTF);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        activity.findViewById(R.id.tvyear).performClick();
        ListView years = Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The year list is expected to begin with the current year and go back one year per row.
        // So 2024 is at index current year − 2024; for example, two years after 2024 the index is
        // 2.
        int pick = Calendar.getInstance().get(Calendar.YEAR) - 2024;
        // Passes the row's index as both position and id.
        years.performItemClick(years.getAdapter().getView(pick, null, years), pick, pick);
        // The reloaded list for 2024 is recognised by its first row's tag, 202413.
        TestServer.waitFor(() -> "202413".equals(list.getAdapter().getView(0, null, list).getTag()));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        activity.findViewById(R.id.btnSearch).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2024, result.getIntExtra("choiceyear", 0));
        assertEquals("202413", result.getStringExtra("select_tf"));
        // Runs only if every assertion passed, since no @After method exists in this class.
        controller.pause().stop().destroy();
    }
}
