/*
 * Builds the wave-forecast screen against the test server, waits for the default sea area's text,
 * then taps an overlay and waits for the next area's text. The server is started once per class,
 * and each test's controller is destroyed after it.
 */
package net.synero.fjoceaninfo.hlyb;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 海浪预报 (hlyb): the screen opens on its layout's sea-area overlays and steps through the areas. */
@RunWith(RobolectricTestRunner.class)
public class HlybActivityTest {

    private ActivityController<HlybActivity> controller;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void opensAndShowsTheChosenSeaArea() {
        controller = Robolectric.buildActivity(HlybActivity.class).setup();
        HlybActivity activity = controller.get();
        TextView area = (TextView) activity.findViewById(R.id.tvArea);
        TextView content = (TextView) activity.findViewById(R.id.tvContent);
        // The content arrives asynchronously, so the test waits until it begins with the area name
        // and a full-width colon.
        TestServer.waitFor(() -> content.getText().toString().startsWith("江苏近海北部："));
        assertEquals("江苏近海北部", area.getText().toString());

        // Tapping the Lianyungang overlay switches the area and starts a new load, which the
        // second wait covers.
        activity.findViewById(R.id.imgLianyungang).performClick();
        TestServer.waitFor(() -> content.getText().toString().startsWith("连云港海域："));
        assertEquals("连云港海域", area.getText().toString());
    }
}
