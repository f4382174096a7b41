/*
 * Launches the main screen and waits for the two warning entries' unread badges to show 4 and 2.
 * It opens the decision list from the grid intent, places the first document in storage, and taps
 * that row. The tap lowers the decision badge to 1 and leaves the disaster badge at 4. A second
 * main screen, launched afterwards, fetches the lists again and still counts 1.
 */
package net.synero.fjoceaninfo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;

import net.synero.fjoceaninfo.Document.DownloadHost;
import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.oceanwarn.WarnAndDecisionActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The grid badges of 海洋灾害预警 (hyzh) and 海洋预警报决策服务 (hyyjb): the unread documents of their lists. */
@RunWith(RobolectricTestRunner.class)
public class MainWarnBadgeTest {

    /**
     * Names of the two grid entries whose badges are checked.
     */
    private static final String DISASTER = "海洋灾害预警";
    private static final String DECISION = "海洋预警报决策服务";

    /**
     * Destroyed in tearDown before the main screens, when a test has built it.
     */
    private ActivityController<WarnAndDecisionActivity> warn;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        if (warn != null) {
            warn.pause().stop().destroy();
        }
        MainScreen.destroyAll();
    }

    @Test
    public void badgesCountUnreadDocumentsAndDropWhenOneIsRead() throws Exception {
        MainActivity main = MainScreen.launch();
        // Badges fill in only after the fetch, so the test waits for both counts together.
        TestServer.waitFor(() -> "4".equals(MainScreen.badge(main, DISASTER)) && "2".equals(MainScreen.badge(main, DECISION)));
        // An entry with no unread count shows no badge, so MainScreen.badge returns null.
        assertNull(MainScreen.badge(main, "海浪预报"));

        MainScreen.tap((ViewGroup) main.findViewById(R.id.main_gridView), DECISION);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WarnAndDecisionActivity.class.getName(), intent.getComponent().getClassName());
        // VALUE holds the decision list as a JSON array with two documents.
        assertEquals(2, new JSONArray(intent.getStringExtra("VALUE")).length());

        // The document is already in the documents folder, so the tap opens it without a download.
        DownloadHost.mountStorage();
        // Path under external storage for the first row's document, the same as the one the tap
        // opens.
        File doc = new File(Environment.getExternalStorageDirectory(), "JSOCEAN/Document/hkbg201.pdf");
        doc.getParentFile().mkdirs();
        // An empty file; only its presence in the folder matters here.
        doc.createNewFile();
        warn = Robolectric.buildActivity(WarnAndDecisionActivity.class, intent).setup();
        ListView list = (ListView) warn.get().findViewById(R.id.listview);
        // Tapping row 0 marks that document read.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Runs queued main-thread work so the main screen's badges update.
        MainScreen.idle();

        // Decision drops from 2 to 1; the disaster badge is untouched.
        assertEquals("1", MainScreen.badge(main, DECISION));
        assertEquals("4", MainScreen.badge(main, DISASTER));

        // The read mark outlives the next fetch of the list: a new main screen counts 1 again.
        MainActivity again = MainScreen.launch();
        // A new main screen fetches again, and the read mark still lowers the decision count to 1.
        TestServer.waitFor(() -> "4".equals(MainScreen.badge(again, DISASTER)) && "1".equals(MainScreen.badge(again, DECISION)));
    }
}
