/*
 * Saves a reversed module order in preferences before launching the main screen, and checks that
 * the grid follows it. It then opens 栏目排序 from the intent the main screen started, moves its first
 * row below the second through LmpxAdapter, destroys that screen, and checks that the grid's first
 * two entries swap.
 */
package net.synero.fjoceaninfo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.lmpx.LmpxActivity;
import net.synero.fjoceaninfo.lmpx.LmpxAdapter;
import net.synero.fjoceaninfo.util.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainOrderTest {

    /**
     * The thirteen ordered entries; 气象海洋预报 is not among them.
     */
    private static final List<String> TITLES = Arrays.asList("海浪预报", "渔业海况", "潮位预报", "滨海旅游城市", "旅游度假区",
            "海水浴场", "台风", "海洋灾害预警", "海洋预警报决策服务", "天气预报", "综合天气图", "气象雷达", "卫星云图");

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        MainScreen.destroyAll();
    }

    @Test
    public void savedOrderAndColumnOrderingChangeTheGrid() throws Exception {
        // A saved order (as 栏目排序 saves it) orders the grid; the sub-menu entry is not in it and follows.
        List<String> reversed = new ArrayList<>(TITLES);
        // Reversed, so the grid's order can be seen to come from the saved preference.
        Collections.reverse(reversed);
        JSONArray order = new JSONArray();
        for (String title : reversed) {
            // Each saved entry is an object keyed by MODULE_NAME.
            order.put(new JSONObject().put("MODULE_NAME", title));
        }
        // Stored before launch so the main screen reads it when it starts.
        PreferencesUtils.putPreference(RuntimeEnvironment.getApplication(), "MODULE_KJRK_ORDER", order);

        MainActivity main = MainScreen.launch();
        List<String> expected = new ArrayList<>(reversed);
        // The sub-menu entry is not in the saved order, so it is expected last.
        expected.add("气象海洋预报");
        assertEquals(expected, MainScreen.gridNames(main));

        // 栏目排序: drag the first row below the second, then leave the screen.
        main.findViewById(R.id.main_tvLmpx).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LmpxActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LmpxActivity> lmpx = Robolectric.buildActivity(LmpxActivity.class, intent).setup();
        RecyclerView rows = (RecyclerView) lmpx.get().findViewById(R.id.recyclerview);
        ((LmpxAdapter) rows.getAdapter()).onItemMove(0, 1);
        lmpx.pause().stop().destroy();
        MainScreen.idle();

        // The reversed list starts 卫星云图, 气象雷达, so the expected grid now starts 气象雷达, 卫星云图.
        Collections.swap(expected, 0, 1);
        assertEquals(expected, MainScreen.gridNames(main));
    }
}
