/*
 * Walks the fishing ground screen against the local test server's default answers. A ground shows
 * wave height, wave direction, wind force and wind direction for three tabs. The chosen tab stays
 * when the ground changes by arrow, by icon or by the picker dialog, and each change waits for the
 * new ground's values. The arrows cycle through the grounds.
 */
package net.synero.fjoceaninfo.fishery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.Views;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YyhkActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    private static String text(YyhkActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsFishingGroundsTabsAndPicker() {
        Intent intent = new Intent();
        intent.putExtra("MODELCODE", "yyhk");
        intent.putExtra("APPNAME", "渔业海况");
        intent.putExtra("APPVALUE", "{\"APPCODE\":\"yyhk\",\"APPNAME\":\"渔业海况\",\"APPNODE\":[]}");
        final YyhkActivity a = Robolectric.buildActivity(YyhkActivity.class, intent).setup().get();
        // tvLg starts empty, so any text means the first ground has loaded.
        TestServer.waitFor(() -> text(a, R.id.tvLg).length() > 0);

        assertEquals("渔业海况", text(a, R.id.topTitle));
        assertEquals("海州湾渔场", text(a, R.id.tvArea));
        assertEquals("0.8-1.3米", text(a, R.id.tvLg));
        assertEquals("东北浪", text(a, R.id.tvBx));
        assertEquals("4-5级", text(a, R.id.tvFl));
        assertEquals("东北风", text(a, R.id.tvFx));
        // tvTime has a four-digit year and two-digit month and day marked with 年, 月 and 日, then a
        // 24-hour HH:mm time.
        assertTrue(text(a, R.id.tvTime).matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}"));

        // 第三个选项卡
        a.findViewById(R.id.radioRight).performClick();
        // The tab switch is read at once, from data already loaded.
        assertEquals("1.4-1.9米", text(a, R.id.tvLg));
        assertEquals("东南风", text(a, R.id.tvFx));

        // 下一个渔场，停留在同一选项卡
        a.findViewById(R.id.imgNext).performClick();
        // This is the next ground's wave height for the third tab, the tab still selected.
        TestServer.waitFor(() -> "1.7-2.2米".equals(text(a, R.id.tvLg)));
        assertEquals("连青石渔场", text(a, R.id.tvArea));

        // 上一个从第一个绕到最后一个；点图标直接选渔场
        a.findViewById(R.id.imgPre).performClick();
        TestServer.waitFor(() -> "1.4-1.9米".equals(text(a, R.id.tvLg)));
        assertEquals("海州湾渔场", text(a, R.id.tvArea));
        a.findViewById(R.id.imgPre).performClick();
        TestServer.waitFor(() -> "2.0-2.5米".equals(text(a, R.id.tvLg)));
        assertEquals("江外渔场", text(a, R.id.tvArea));
        // imgDsyc picks 大沙渔场 directly, wherever the arrows left off.
        a.findViewById(R.id.imgDsyc).performClick();
        TestServer.waitFor(() -> "1.1-1.6米".equals(text(a, R.id.tvLg)));
        assertEquals("大沙渔场", text(a, R.id.tvArea));

        // 点渔场名称弹出选择框，选第二个
        a.findViewById(R.id.tvArea).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        GridView grid = Views.find(sheet.getWindow().getDecorView(), GridView.class);
        // The picker lists eight grounds; item 1 is 连青石渔场.
        assertEquals(8, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The name changes as soon as the pick is made, before the ground's values arrive, which
        // is why tvLg is awaited next.
        assertEquals("连青石渔场", text(a, R.id.tvArea));
        TestServer.waitFor(() -> "1.7-2.2米".equals(text(a, R.id.tvLg)));
    }
}
