/*
 * Drives the bathing-beach activity for hsyc against TestServer through three ways of changing
 * beach. The previous arrow wraps from the first beach to the last, which has no forecast and
 * shows a status text instead. The picker sheet, reached through Views.pick, selects the second
 * beach. The next arrow then continues from that choice to the third beach. Each step waits for a
 * value unique to the new reply before checking the other fields and the number of pictures in the
 * banner pager.
 */
package net.synero.fjoceaninfo.bathingbeach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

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

/** 海水浴场: the beach forecast panel or status text and its pictures, stepped with the arrows and the sheet. */
@RunWith(RobolectricTestRunner.class)
public class BathingBeachActivityTest {

    private ActivityController<BathingBeachActivity> controller;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Runs the activity through pause, stop and destroy so it does not carry over into the
        // next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheForecastAndPicturesOfTheChosenBeach() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BathingBeachActivity.class)
                .putExtra("MODELCODE", "hsyc").putExtra("APPNAME", "海水浴场")
                .putExtra("APPVALUE", "{\"APPCODE\":\"hsyc\",\"APPNAME\":\"海水浴场\"}");
        controller = Robolectric.buildActivity(BathingBeachActivity.class, intent).setup();
        BathingBeachActivity activity = controller.get();
        // The pager is looked up once and its adapter is checked after every change, so the test
        // expects the activity to keep the same pager inside the banner.
        ViewPager pictures = Views.find(activity.findViewById(R.id.hsyc_banner), ViewPager.class);
        // tvLg is null-checked because the forecast view may not exist yet; 0.4米 marks the first
        // beach's data.
        TestServer.waitFor(() -> activity.findViewById(R.id.tvLg) != null && "0.4米".equals(((TextView) activity.findViewById(R.id.tvLg)).getText().toString()));
        assertEquals("海水浴场", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        assertEquals("厦门黄厝海水浴场", ((TextView) activity.findViewById(R.id.tvArea)).getText().toString());
        assertEquals("适宜", ((TextView) activity.findViewById(R.id.tvJkzs)).getText().toString());
        assertEquals("25℃", ((TextView) activity.findViewById(R.id.tvSw)).getText().toString());
        assertEquals("优", ((TextView) activity.findViewById(R.id.tvSz)).getText().toString());
        assertEquals("适宜", ((TextView) activity.findViewById(R.id.tvYysyd)).getText().toString());
        assertEquals("09:00-17:00", ((TextView) activity.findViewById(R.id.tvZjsd)).getText().toString());
        // The first beach has three pictures.
        assertEquals(3, pictures.getAdapter().getCount());

        // 上一个从第一个浴场绕到最后一个: 无预报, 显示状态说明
        activity.findViewById(R.id.imgPre).performClick();
        // The status-text view exists only when there is no forecast, so its appearance is the
        // wait condition.
        TestServer.waitFor(() -> activity.findViewById(R.id.tvHsycInfo) != null);
        assertEquals("福州长乐下沙海水浴场", ((TextView) activity.findViewById(R.id.tvArea)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tvHsycInfo)).getText().toString().startsWith("福州长乐下沙海水浴场暂无游泳适宜度预报"));
        // The last beach has one picture.
        assertEquals(1, pictures.getAdapter().getCount());

        // 浴场选择面板中选第2个
        activity.findViewById(R.id.tvArea).performClick();
        // Views.pick taps index 1 and asserts that the sheet closes.
        Views.pick(1);
        // 0.6米 marks the second beach's reply.
        TestServer.waitFor(() -> activity.findViewById(R.id.tvLg) != null && "0.6米".equals(((TextView) activity.findViewById(R.id.tvLg)).getText().toString()));
        assertEquals("平潭龙凤头海水浴场", ((TextView) activity.findViewById(R.id.tvArea)).getText().toString());
        assertEquals("较适宜", ((TextView) activity.findViewById(R.id.tvJkzs)).getText().toString());
        assertEquals(2, pictures.getAdapter().getCount());

        // 下一个从选中的第2个接着走到第3个
        activity.findViewById(R.id.imgNext).performClick();
        // 0.8米 marks the third beach, which shows that the arrows start from the index picked in
        // the sheet.
        TestServer.waitFor(() -> activity.findViewById(R.id.tvLg) != null && "0.8米".equals(((TextView) activity.findViewById(R.id.tvLg)).getText().toString()));
        assertEquals("东山马銮湾海水浴场", ((TextView) activity.findViewById(R.id.tvArea)).getText().toString());
    }
}
