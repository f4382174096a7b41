/*
 * Drives the marine warning and decision service screen under Robolectric. The test fetches the
 * hkbg list, which is already a flat array of documents, and stores both documents unread as
 * DECISION_TYPE. It opens the screen with model code hyyjb and the list as VALUE, then checks the
 * title, the two rows and the hidden empty label. Tapping row 1 must start a view intent for
 * hkbg202.pdf, gray that row, send one refresh event and lower the unread count from two to one.
 * tearDown finishes the activity and unregisters the counter.
 */
package net.synero.fjoceaninfo.oceanwarn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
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

/** 海洋预警报决策服务 (grid hyyjb): the documents; a tap opens one, greys it and lowers the unread count. */
@RunWith(RobolectricTestRunner.class)
public class WarnAndDecisionActivityTest {

    /**
     * Assigned by the test; tearDown drives the activity through pause, stop and destroy with it.
     */
    private ActivityController<WarnAndDecisionActivity> controller;
    /**
     * A new counter for each test object, so it starts at zero.
     */
    private final WarnList.Refreshes refreshes = new WarnList.Refreshes();

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        EventMessage.unregister(refreshes);
    }

    @Test
    public void opensADocumentAndMarksItRead() throws Exception {
        // Called before the download that the tap triggers.
        DownloadHost.mountStorage();
        // as the main screen does: the list, its document ids stored unread
        JSONArray list = WarnList.fetch("hkbg");
        // The ids of the two documents in the hkbg list; 202 is the one tapped.
        String[] ids = {"201", "202"};
        DBOperate db = new DBOperate(RuntimeEnvironment.getApplication());
        // Unlike the hyzh list, this list needs no flattening: it is saved as it arrives.
        db.saveWarns(list, DBOperate.DECISION_TYPE);
        // Both ids start unread.
        assertEquals(2, unread(db, ids));
        // Registered just before the screen opens, so only the screen's events are counted.
        EventMessage.register(refreshes);

        // The screen opens with model code hyyjb, while the stored list was fetched as hkbg.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarnAndDecisionActivity.class)
                .putExtra("MODELCODE", "hyyjb").putExtra("APPNAME", "海洋预警报决策服务")
                .putExtra("APPVALUE", "{\"APPCODE\":\"hyyjb\",\"APPNAME\":\"海洋预警报决策服务\",\"APPNODE\":[]}")
                .putExtra("VALUE", list.toString());
        controller = Robolectric.buildActivity(WarnAndDecisionActivity.class, intent).setup();
        WarnAndDecisionActivity activity = controller.get();
        assertEquals("海洋预警报决策服务", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        ListView listView = (ListView) activity.findViewById(R.id.listview);
        assertEquals(2, listView.getAdapter().getCount());
        // The empty label stays hidden because the list has rows.
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
        // Row 1 is the document with id 202; it is drawn black while unread.
        View row = listView.getAdapter().getView(1, null, listView);
        TextView name = (TextView) row.findViewById(R.id.tvFileName);
        assertEquals("海洋防灾减灾决策服务专报.pdf", name.getText().toString());
        int black = activity.getResources().getColor(R.color.common_black);
        int gray = activity.getResources().getColor(R.color.uvv_gray);
        assertEquals(black, name.getCurrentTextColor());

        ShadowActivity shadow = shadowOf(activity);
        // A ListView takes the adapter position directly, so position 1 matches the row built by
        // getView(1).
        listView.performItemClick(row, 1, 0);
        // The file opens only after its download, so the test waits until an activity start has
        // been recorded.
        DownloadHost.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent open = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The expected name pairs hkbg with id 202, although the screen was opened as hyyjb.
        assertTrue(open.getData().toString().endsWith("/JSOCEAN/Document/hkbg202.pdf"));

        // Freshly built views show the read mark: row 1 is gray and row 0 stays black.
        assertEquals(gray, ((TextView) listView.getAdapter().getView(1, null, listView).findViewById(R.id.tvFileName)).getCurrentTextColor());
        assertEquals(black, ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.tvFileName)).getCurrentTextColor());
        assertEquals(1, refreshes.count);
        // One of the two documents remains unread.
        assertEquals(1, unread(db, ids));
    }

    /**
     * Counts the given ids still unread under DECISION_TYPE and closes the cursor in every case.
     */
    private static int unread(DBOperate db, String[] ids) {
        Cursor cursor = db.queryUnreadWarns(DBOperate.DECISION_TYPE, ids);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
