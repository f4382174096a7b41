/*
 * Opens the red tide forecast screen and waits until the server answer fills the bar title. It
 * then checks the default region's texts, the forecast days, the hour-precision time and the grade
 * colours of four region cells. Clicking the ccyc_5 cell must switch the bar title and the
 * forecast text to that region.
 */
package net.synero.fjoceaninfo.redtideforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedTideActivityTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class, before any screen loads.
        TestServer.start();
    }

    /**
     * Reads the text of a TextView by id.
     */
    private static String text(RedTideActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The colour of the cell's grade background. */
    private static int gradeColor(RedTideActivity a, int id) {
        // The cell background must be a GradientDrawable; its ColorStateList's default colour is
        // what gets compared.
        return ((GradientDrawable) a.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void regionsColouredByGradeAndTapShowsTheRegion() {
        final RedTideActivity a = Robolectric.buildActivity(RedTideActivity.class).setup().get();
        // The bar title stays empty until the forecast has loaded, so any text in it marks the
        // answer's arrival.
        TestServer.waitFor(() -> text(a, R.id.barTop).length() > 0);

        assertEquals("赤潮预报", text(a, R.id.topTitle));
        // 默认显示第一个区域
        assertEquals("福鼎近岸", text(a, R.id.ccyc_1));
        assertEquals("福鼎近岸赤潮预报", text(a, R.id.barTop));
        assertEquals("3天", text(a, R.id.tvDays));
        // The time must be a yyyy-MM-dd date, a space, two hour digits and 时.
        assertTrue(text(a, R.id.tvTime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}时"));
        assertTrue(text(a, R.id.richtext).contains("福鼎近岸未来三天赤潮发生可能性低"));

        // 背景按等级
        assertEquals(0xFFA5D6A7, gradeColor(a, R.id.ccyc_1));
        assertEquals(0xFFFFF176, gradeColor(a, R.id.ccyc_3));
        assertEquals(0xFFFFB74D, gradeColor(a, R.id.ccyc_5));
        assertEquals(0xFFEF9A9A, gradeColor(a, R.id.ccyc_8));

        // 点区域显示该区域预报
        a.findViewById(R.id.ccyc_5).performClick();
        // The tap replaces the default region's title and text.
        assertEquals("闽江口赤潮预报", text(a, R.id.barTop));
        assertTrue(text(a, R.id.richtext).contains("闽江口未来三天赤潮发生可能性较高"));
    }
}
