/*
 * Drives the marine disaster warning screen under Robolectric. The first test fetches the hyzh
 * list and flattens its category, group and document nesting into one array. It stores those
 * documents unread, opens the screen with the list as its VALUE extra, and checks the tabs and
 * expanded groups. It then taps one document and expects a view intent for its PDF, a gray row,
 * one refresh event and an unread count that falls from four to three. The second test feeds
 * malformed categories and expects only the named ones as tabs.
 */
package net.synero.fjoceaninfo.oceanwarn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.synero.fjoceaninfo.Document.DownloadHost;
import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.oceanwarn.db.DBOperate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** 海洋灾害预警 (grid hyzh): a tab per category, its documents grouped; a tap opens a document, greys it and lowers the unread count. */
@RunWith(RobolectricTestRunner.class)
public class DisasterWarnActivityTest {

    /**
     * Assigned by each test; tearDown finishes the activity through it.
     */
    private ActivityController<DisasterWarnActivity> controller;
    /**
     * JUnit builds a new test object for each test method, so this counter starts at zero in every
     * test.
     */
    private final WarnList.Refreshes refreshes = new WarnList.Refreshes();

    @After
    public void tearDown() {
        // Takes the activity through the rest of its lifecycle before the next test builds its
        // own.
        controller.pause().stop().destroy();
        // Undoes the registration made in the first test.
        EventMessage.unregister(refreshes);
    }

    @Test
    public void opensAWarningAndMarksItRead() throws Exception {
        // Called first, because the tapped document is later expected to open from a path ending
        // in /JSOCEAN/Document/.
        DownloadHost.mountStorage();
        // as the main screen does: the list, its document ids stored unread
        JSONArray list = WarnList.fetch("hyzh");
        // The ids the fetched hyzh list is expected to hold; 302 is the document tapped below.
        String[] ids = {"301", "302", "303", "311"};
        JSONArray docs = new JSONArray();
        // Each category holds a VALUE array of groups and each group a VALUE array of documents;
        // only the documents go into docs, the flat array handed to saveWarns.
        for (int i = 0; i < list.length(); i++) {
            JSONArray groups = list.getJSONObject(i).getJSONArray("VALUE");
            for (int j = 0; j < groups.length(); j++) {
                JSONArray group = groups.getJSONObject(j).getJSONArray("VALUE");
                for (int k = 0; k < group.length(); k++) {
                    docs.put(group.getJSONObject(k));
                }
            }
        }
        DBOperate db = new DBOperate(RuntimeEnvironment.getApplication());
        // Stored under WARN_TYPE, so the unread helper must query the same type; DBOperateTest
        // shows that types are counted apart.
        db.saveWarns(docs, DBOperate.WARN_TYPE);
        // All four ids start unread, the baseline the tap lowers to three.
        assertEquals(4, unread(db, ids));
        // Registered just before the screen opens, so the count covers what the screen sends.
        EventMessage.register(refreshes);

        // The expected title equals APPNAME, and VALUE carries the same list that was just stored,
        // as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisasterWarnActivity.class)
                .putExtra("MODELCODE", "hyzh").putExtra("APPNAME", "海洋灾害预警")
                .putExtra("APPVALUE", "{\"APPCODE\":\"hyzh\",\"APPNAME\":\"海洋灾害预警\",\"APPNODE\":[]}")
                .putExtra("VALUE", list.toString());
        controller = Robolectric.buildActivity(DisasterWarnActivity.class, intent).setup();
        DisasterWarnActivity activity = controller.get();
        assertEquals("海洋灾害预警", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        // One tab per category, in list order.
        assertEquals(2, tabs.getTabCount());
        assertEquals("风暴潮", tabs.getTabAt(0).getText().toString());
        assertEquals("海浪", tabs.getTabAt(1).getText().toString());

        ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.expandListView);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        // With the first tab selected, the adapter holds that category's two groups, both expanded
        // on open.
        assertEquals(2, adapter.getGroupCount());
        assertTrue(groups.isGroupExpanded(0) && groups.isGroupExpanded(1));
        assertEquals("风暴潮警报", ((TextView) adapter.getGroupView(0, true, null, groups).findViewById(R.id.tvTitle)).getText().toString());
        // Child 1 of group 0 is the document whose PDF is later expected as hyzh302.pdf; it is
        // drawn black while unread.
        View child = adapter.getChildView(0, 1, false, null, groups);
        TextView name = (TextView) child.findViewById(R.id.tvFileName);
        assertEquals("风暴潮黄色警报.pdf", name.getText().toString());
        // Both colours come from the activity's resources, so they compare equal to what the
        // adapter sets.
        int black = activity.getResources().getColor(R.color.common_black);
        int gray = activity.getResources().getColor(R.color.uvv_gray);
        assertEquals(black, name.getCurrentTextColor());

        ShadowActivity shadow = shadowOf(activity);
        // performItemClick takes a flat position, so the packed group and child position is
        // converted; with group 0 expanded, its header is 0, child 0 is 1 and child 1 is 2.
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        groups.performItemClick(child, flat, 0);
        // The document opens only after its download, so the test waits until some activity start
        // has been recorded.
        DownloadHost.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent open = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The opened file name joins the model code hyzh with the document id 302.
        assertTrue(open.getData().toString().endsWith("/JSOCEAN/Document/hyzh302.pdf"));

        // A newly built child view reflects the read mark: the tapped row is gray, its neighbour
        // stays black.
        assertEquals(gray, ((TextView) adapter.getChildView(0, 1, false, null, groups).findViewById(R.id.tvFileName)).getCurrentTextColor());
        assertEquals(black, ((TextView) adapter.getChildView(0, 0, false, null, groups).findViewById(R.id.tvFileName)).getCurrentTextColor());
        // Exactly one refresh event for one tap.
        assertEquals(1, refreshes.count);
        // The read mark in the database lowers the unread count from four to three.
        assertEquals(3, unread(db, ids));
    }

    @Test
    public void aCategoryWithoutDocumentsStillGetsItsTab() {
        // VALUE holds a category without VALUE, a bare empty string and a category with an empty
        // VALUE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisasterWarnActivity.class)
                .putExtra("MODELCODE", "hyzh").putExtra("APPNAME", "海洋灾害预警")
                .putExtra("APPVALUE", "{\"APPCODE\":\"hyzh\",\"APPNAME\":\"海洋灾害预警\",\"APPNODE\":[]}")
                .putExtra("VALUE", "[{\"NAME\":\"风暴潮\"},\"\",{\"NAME\":\"海浪\",\"VALUE\":[]}]");
        controller = Robolectric.buildActivity(DisasterWarnActivity.class, intent).setup();
        TabLayout tabs = (TabLayout) controller.get().findViewById(R.id.tabLayout);
        // Three entries give two tabs: the string entry gets none, while both named categories do
        // even with no documents.
        assertEquals(2, tabs.getTabCount());
        assertEquals("风暴潮", tabs.getTabAt(0).getText().toString());
        assertEquals("海浪", tabs.getTabAt(1).getText().toString());
    }

    /**
     * Returns how many of ids are still unread under WARN_TYPE; the finally block closes the
     * cursor even when getCount throws.
     */
    private static int unread(DBOperate db, String[] ids) {
        Cursor cursor = db.queryUnreadWarns(DBOperate.WARN_TYPE, ids);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
