/*
 * Launches the main screen, checks the grid's names in their default order, and taps 海浪预报. It then
 * checks that the intent targets the wave-forecast screen and carries the entry's code, name and
 * JSON node.
 */
package net.synero.fjoceaninfo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import java.util.Arrays;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.waveforecast.WaveForecastActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainGridTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        MainScreen.destroyAll();
    }

    @Test
    public void tapOnEntryStartsItsScreenWithItsExtras() throws Exception {
        MainActivity main = MainScreen.launch();
        // Fourteen entries; 气象海洋预报, the sub-menu entry, comes last.
        assertEquals(Arrays.asList("海浪预报", "渔业海况", "潮位预报", "滨海旅游城市", "旅游度假区", "海水浴场", "台风",
                "海洋灾害预警", "海洋预警报决策服务", "天气预报", "综合天气图", "气象雷达", "卫星云图", "气象海洋预报"),
                MainScreen.gridNames(main));

        MainScreen.tap((ViewGroup) main.findViewById(R.id.main_gridView), "海浪预报");

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WaveForecastActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("hlyb", intent.getStringExtra("MODELCODE"));
        assertEquals("海浪预报", intent.getStringExtra("APPNAME"));
        // APPVALUE holds the grid node as JSON, and its code and name match the plain extras.
        JSONObject node = new JSONObject(intent.getStringExtra("APPVALUE"));
        assertEquals("hlyb", node.getString("APPCODE"));
        assertEquals("海浪预报", node.getString("APPNAME"));
    }
}
