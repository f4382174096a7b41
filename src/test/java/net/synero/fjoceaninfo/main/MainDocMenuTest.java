/*
 * Opens the main screen, opens its document menu dialog, checks the six entry names in order, and
 * taps 应急预案. It then checks the started intent's target, its code, name and JSON node extras, and
 * that the dialog has closed.
 */
package net.synero.fjoceaninfo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.Arrays;

import net.synero.fjoceaninfo.Document.DocListActivity;
import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainDocMenuTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        MainScreen.destroyAll();
    }

    @Test
    public void documentMenuEntryStartsItsScreenWithItsExtras() throws Exception {
        MainActivity main = MainScreen.launch();
        main.findViewById(R.id.main_tvDocMenu).performClick();
        // Runs pending main-thread work so the dialog is showing before it is read.
        MainScreen.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup docGrid = (ViewGroup) dialog.findViewById(R.id.main_docGridView);
        // MainScreen.cellNames lays the grid out at 1080 pixels wide before reading cells, so
        // every cell exists.
        assertEquals(Arrays.asList("应急预案", "防御指南", "对照表", "应急电话", "系统更新", "使用帮助"),
                MainScreen.cellNames(docGrid));

        MainScreen.tap(docGrid, "应急预案");

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DocListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("yjya", intent.getStringExtra("MODELCODE"));
        assertEquals("应急预案", intent.getStringExtra("APPNAME"));
        // APPVALUE is the menu node serialised as JSON; its APPCODE matches MODELCODE.
        assertEquals("yjya", new JSONObject(intent.getStringExtra("APPVALUE")).getString("APPCODE"));
        // Choosing an entry also dismisses the menu.
        assertFalse(dialog.isShowing());
    }
}
