/*
 * Starts the document-list activity for yjya against TestServer and waits for its three plans to
 * load. It then taps the second plan twice. The first tap downloads the plan into JSOCEAN/Document
 * under external storage, with DownloadHost running the download service, and then starts a PDF
 * viewer. The second tap finds the file already saved, opens it straight away and starts no
 * service. assertOpens checks the action, MIME type and path of each viewer intent.
 */
package net.synero.fjoceaninfo.Document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** 应急预案 (document menu yjya): the plans from the server; a tap downloads one into the documents folder and opens it, and a plan already there opens at once. */
@RunWith(RobolectricTestRunner.class)
public class DocListActivityTest {

    private ActivityController<DocListActivity> controller;

    /**
     * TestServer.start reuses a server that is already running and points the fjoceaninfo.server
     * property at it.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void downloadsAPlanAndOpensIt() throws Exception {
        // Mounts storage and clears FileProvider's cached roots before the activity starts, so
        // paths resolve under this test's storage.
        DownloadHost.mountStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocListActivity.class)
                .putExtra("MODELCODE", "yjya").putExtra("APPNAME", "应急预案")
                .putExtra("APPVALUE", "{\"APPCODE\":\"yjya\",\"APPNAME\":\"应急预案\",\"APPNODE\":[]}");
        controller = Robolectric.buildActivity(DocListActivity.class, intent).setup();
        DocListActivity activity = controller.get();
        assertEquals("应急预案", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The plans arrive asynchronously, and the adapter stays null until the reply has been
        // handled.
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("福建省风暴潮灾害应急预案.pdf", ((TextView) row.findViewById(R.id.tvFileName)).getText().toString());

        // The file expected under the external storage root after the first tap.
        File saved = new File(Environment.getExternalStorageDirectory(), "JSOCEAN/Document/yjya102.pdf");
        ShadowActivity shadow = shadowOf(activity);
        list.performItemClick(row, 1, 0);
        // DownloadHost.waitFor creates the download service the tap asked for and moves the main
        // looper's clock until a viewer intent is pending.
        DownloadHost.waitFor(() -> shadow.peekNextStartedActivity() != null);
        // The file must exist and be non-empty, not just be named.
        assertTrue(saved.isFile() && saved.length() > 0);
        assertOpens(shadow.getNextStartedActivity(), "yjya102.pdf");

        // the plan is there now: it opens without another download
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // One idle is enough here because an existing file opens without any background work.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(shadow.getNextStartedActivity(), "yjya102.pdf");
        // A null next service shows that the second tap did not ask for another download.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    static void assertOpens(Intent open, String name) {
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The URI string is also the assertion message, so a failure prints the URI that was
        // actually produced.
        assertTrue(open.getData().toString(), open.getData().toString().endsWith("/JSOCEAN/Document/" + name));
    }
}
