/*
 * Opens WaveForecastActivity with the hlyb extras against the TestServer and checks that the area
 * name and the forecast text follow the area chosen with the arrows, a map overlay image and the
 * picker panel. After each click the test waits until the content starts with the area name
 * followed by "：", because the text arrives from the server later. The controller sits in a field
 * so that tearDown can destroy the activity once the test ends.
 */
package net.synero.fjoceaninfo.waveforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.Views;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 海浪预报: the sea area's forecast from the server, stepped with the arrows, the area overlays and the sheet. */
@RunWith(RobolectricTestRunner.class)
public class WaveForecastActivityTest {

    /**
     * Assigned only inside the test; tearDown expects it to be set.
     */
    private ActivityController<WaveForecastActivity> controller;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheForecastOfTheChosenSeaArea() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaveForecastActivity.class)
                .putExtra("MODELCODE", "hlyb").putExtra("APPNAME", "海浪预报")
                .putExtra("APPVALUE", "{\"APPCODE\":\"hlyb\",\"APPNAME\":\"海浪预报\"}");
        controller = Robolectric.buildActivity(WaveForecastActivity.class, intent).setup();
        WaveForecastActivity activity = controller.get();
        TextView area = (TextView) activity.findViewById(R.id.tvArea);
        TextView content = (TextView) activity.findViewById(R.id.tvContent);

        assertEquals("海浪预报", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        // The first area shown, before any choice, is 江苏近海北部.
        TestServer.waitFor(() -> content.getText().toString().startsWith("江苏近海北部："));
        assertEquals("江苏近海北部", area.getText().toString());
        // The time label is expected in the form 2024年05月06日 08:30.
        assertTrue(((TextView) activity.findViewById(R.id.tvTime)).getText().toString().matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}"));

        // 上一个从第一个海区绕到最后一个，下一个再回到第一个
        activity.findViewById(R.id.imgPre).performClick();
        // 南通海域 is therefore the last area in the list.
        TestServer.waitFor(() -> content.getText().toString().startsWith("南通海域："));
        assertEquals("南通海域", area.getText().toString());
        activity.findViewById(R.id.imgNext).performClick();
        // Stepping forward from the last area returns to 江苏近海北部.
        TestServer.waitFor(() -> content.getText().toString().startsWith("江苏近海北部："));

        // 点击连云港海区图层
        activity.findViewById(R.id.imgLianyungang).performClick();
        TestServer.waitFor(() -> content.getText().toString().startsWith("连云港海域："));
        // The area label changes along with the content when an overlay is tapped.
        assertEquals("连云港海域", area.getText().toString());

        // 站点选择面板中选第4个
        area.performClick();
        Views.pick(3);
        TestServer.waitFor(() -> content.getText().toString().startsWith("盐城海域："));
        assertEquals("盐城海域", area.getText().toString());
    }
}
