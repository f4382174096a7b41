/*
 * Robolectric tests for the city wave forecast screen, run against a local test server whose
 * canned answers a test may replace. Each test builds the activity and waits for the title to show
 * a station name, which marks the forecast as loaded. It then checks the tide tabs, the wave and
 * sea temperature views and, in the longest test, the datum dialog and the station sheet.
 * forecast() builds a full answer around a given tide object and is shared with CsybActivityTest.
 * tearDown resets the canned answers so one test's override does not reach the next.
 */
package net.synero.fjoceaninfo.cityforcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.synero.fjoceaninfo.CannedAnswers;
import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.application.BaseApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityWaveForecastActivityTest {

    /**
     * Started once before any test, since every test here waits on answers from it.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        CannedAnswers.reset();
    }

    /** A forecast answer with the given tide and seven temperature entries (CsybActivityTest uses it too). */
    public static String forecast(String tide) {
        // temps holds seven entries. Entry i gets TM "0i日白天", MAX 2i and MIN 1i, so i=5 gives TM
        // "05日白天", MAX 25 and MIN 15. The ternary drops the comma before the first entry so the
        // array stays valid JSON.
        StringBuilder temps = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            temps.append(i == 0 ? "" : ",").append("{\"TM\":\"0").append(i).append("日白天\",\"MAX\":2").append(i).append(",\"MIN\":1").append(i).append("}");
        }
        // The tide string is pasted in unquoted, so callers must pass a JSON object. The wave
        // array holds a single period whose MAX_TXT "1.1m" is what tvHlMaxLj1 should show.
        return "{\"STATU\":\"success\",\"RESULT\":{\"TIDE\":" + tide + ",\"WAVE\":[{\"TM\":\"01日白天\",\"MAX\":1.1,\"MIN\":0.6,"
                + "\"MAX_TXT\":\"1.1m\"}],\"TEMP\":[" + temps + "]}}";
    }

    @Test
    public void oneTideDayAndSevenTemperatures() {
        // The tide has one labelled day with one high water, so only the first tide tab has data.
        CannedAnswers.answer("/getInforByID.do", forecast("{\"SHOWTIME\":[\"01日\"],\"DATA\":[{\"HIGHTTIME1\":\"04:23\",\"MAXTIDE1\":\"609\"}]}"));
        final CityWaveForecastActivity a = Robolectric.buildActivity(CityWaveForecastActivity.class).setup().get();
        TestServer.waitFor(() -> "平潭".equals(text(a, R.id.topTitle)));
        // The sixth temperature bar takes the sixth entry (i=5): its label is "05日白天" and its
        // hwUpper is that entry's MAX, 25.
        assertEquals("05日白天", text(a, R.id.tvHwTime6));
        assertEquals(25.0, (double) ReflectionHelpers.getField(a.findViewById(R.id.hwLine6), "hwUpper"), 0);
        ((RadioButton) a.findViewById(R.id.midRd)).performClick();
        // The middle tab asks for a second tide day that the answer lacks, so the tide view's
        // dataList must be empty.
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(a.findViewById(R.id.cw_cwView), "dataList")).size());
    }

    @Test
    public void aTideWithoutLabelsOrDaysStillShowsWavesAndTemperatures() {
        // A tide with neither SHOWTIME nor any DATA must not stop the waves and temperatures from
        // being shown.
        CannedAnswers.answer("/getInforByID.do", forecast("{\"DATA\":[]}"));
        final CityWaveForecastActivity a = Robolectric.buildActivity(CityWaveForecastActivity.class).setup().get();
        TestServer.waitFor(() -> "平潭".equals(text(a, R.id.topTitle)));
        assertEquals("1.1m", text(a, R.id.tvHlMaxLj1));
        // The first temperature bar shows entry i=0, so its label is "00日白天".
        assertEquals("00日白天", text(a, R.id.tvHwTime1));
    }

    @Test
    public void startsWithoutASeaAreaInTheAppConfig() throws Exception {
        // An empty app config object has no sea area for the screen, and the test expects the
        // error toast.
        ReflectionHelpers.setStaticField(BaseApplication.class, "cachedJson", new JSONObject("{}"));
        Robolectric.buildActivity(CityWaveForecastActivity.class).setup();
        TestServer.waitFor(() -> "出错了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Depth-first search, the root included, for the first TextView whose text equals text
     * exactly. It returns null when nothing matches, which the assertNotNull checks and the sheet
     * wait rely on.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the current text of a TextView in the activity; the id must exist in its layout, or
     * the cast fails.
     */
    private static String text(CityWaveForecastActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Draws the view as the screen would. */
    private static void draw(View view) {
        // Exact 1080 by 400 specs give the view a fixed size, so onDraw runs with real dimensions.
        // Any exception while drawing fails the test, which is what the draw calls check.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);
        // The bitmap matches the layout bounds, 1080 by 400, in ARGB_8888.
        view.draw(new Canvas(Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void defaultStationTideWaveTemperatureAndStationSheet() {
        // No canned answer is set, so the server's default forecast for the default station is
        // shown.
        final CityWaveForecastActivity a = Robolectric.buildActivity(CityWaveForecastActivity.class).setup().get();
        TestServer.waitFor(() -> "平潭".equals(text(a, R.id.topTitle)));

        // 潮位：三天的选项卡
        assertEquals(View.VISIBLE, a.findViewById(R.id.cw).getVisibility());
        // The side tabs are labelled with a two-digit day of the month followed by 日.
        assertTrue(text(a, R.id.leftRd).matches("\\d{2}日"));
        assertTrue(text(a, R.id.rightRd).matches("\\d{2}日"));
        // The tide chart is drawn once per tab, so each tab's data goes through onDraw.
        draw(a.findViewById(R.id.cw_cwView));
        ((RadioButton) a.findViewById(R.id.midRd)).performClick();
        draw(a.findViewById(R.id.cw_cwView));
        ((RadioButton) a.findViewById(R.id.rightRd)).performClick();
        draw(a.findViewById(R.id.cw_cwView));

        // 海浪：6 个时段，白天/夜间图标，最大/最小浪高
        assertEquals(View.VISIBLE, a.findViewById(R.id.hl).getVisibility());
        // Wave periods alternate day and night, starting with a day period.
        assertTrue(text(a, R.id.tvHlTime1).matches("\\d{2}日白天"));
        assertTrue(text(a, R.id.tvHlTime2).matches("\\d{2}夜间"));
        assertEquals("1.1m", text(a, R.id.tvHlMaxLj1));
        assertEquals("0.6m", text(a, R.id.tvHlMinLj1));
        assertEquals("1.6m", text(a, R.id.tvHlMaxLj6));
        draw(a.findViewById(R.id.hlLine));
        // HlLine 用白色画线，背景不能是白色
        assertTrue(((ColorDrawable) a.findViewById(R.id.hlLine).getBackground()).getColor()
                != a.getResources().getColor(R.color.common_white));

        // 海温：6 根柱
        assertEquals(View.VISIBLE, a.findViewById(R.id.hw).getVisibility());
        assertTrue(text(a, R.id.tvHwTime6).matches("\\d{2}夜间"));
        draw(a.findViewById(R.id.hwLine1));

        // 85国家高程说明
        a.findViewById(R.id.tv851).performClick();
        // Clicking tv851 opens a dialog about the datum, which is found by searching its decor
        // view for the text.
        final Dialog datum = ShadowDialog.getLatestDialog();
        assertTrue(datum.isShowing());
        assertNotNull(withText(datum.getWindow().getDecorView(), "85国家高程"));
        datum.dismiss();

        // 点标题栏：按地区分组的站点，选连江
        a.findViewById(R.id.middle).performClick();
        // The wait needs a showing dialog other than the dismissed datum one that also holds the
        // sheet title, because the sheet may appear some time after the click.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != datum && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "潮位站点选择") != null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(sheet, "福州"));
        assertNotNull(withText(sheet, "漳州"));
        // The parent of each region label holds that region's gvPosition grid, so the grid is
        // found next to the 福州 label.
        View group = withText(sheet, "福州");
        GridView grid = (GridView) ((ViewGroup) group.getParent()).findViewById(R.id.gvPosition);
        // Position 1 of that grid is 连江. Its cell view is built from the adapter and passed to
        // performItemClick with position 1 and id 1.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("连江", ((TextView) cell.findViewById(R.id.tvPosition)).getText().toString());
        grid.performItemClick(cell, 1, 1);
        // Choosing the station reloads the forecast, and the title switches to the chosen name.
        TestServer.waitFor(() -> "连江".equals(text(a, R.id.topTitle)));
    }
}
