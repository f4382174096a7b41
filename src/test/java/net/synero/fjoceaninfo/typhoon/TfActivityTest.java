/*
 * Drives TfActivity under Robolectric against the local TestServer and checks the typhoon tabs,
 * the map markers and their bubble, the track panel, and the four bottom sheets that checkboxes
 * open. Each test gets a fresh activity from openTheScreen, which waits until the server data has
 * produced two tabs with the second one selected, and tearDown destroys it unless the test already
 * did. Sheets are found among the dialogs Robolectric has recorded, by the first text in their
 * window. List rows are read either from a laid-out RecyclerView (row) or from a holder bound
 * off-screen (holder). The main looper is idled after clicks so that posted work, dialogs and
 * toasts have run before anything is asserted.
 */
package net.synero.fjoceaninfo.typhoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.widget.dialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 台风路径 (grid tf): the current typhoons on the map and in tabs, and the list, path, distance and legend sheets. */
@RunWith(RobolectricTestRunner.class)
public class TfActivityTest {

    /**
     * The current year as text, so the expected tab titles such as 杜苏芮(YEAR05) and the year
     * spinner's default follow the year the test runs in.
     */
    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    /**
     * Kept in a field so that tearDown and the marker-turning test drive the lifecycle of the same
     * activity.
     */
    private ActivityController<TfActivity> controller;
    private TfActivity activity;
    private TabLayout tabs;

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class; every test reads its typhoon data from this server.
        TestServer.start();
    }

    @Before
    public void openTheScreen() {
        // The three extras the screen is opened with; APPVALUE is a JSON string whose APPNODE
        // array is empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TfActivity.class)
                .putExtra("MODELCODE", "tf").putExtra("APPNAME", "台风")
                .putExtra("APPVALUE", "{\"APPCODE\":\"tf\",\"APPNAME\":\"台风\",\"APPNODE\":[]}");
        // Robolectric's setup() runs create, start, resume and makes the activity visible, so the
        // views and the map exist on return.
        controller = Robolectric.buildActivity(TfActivity.class, intent).setup();
        activity = controller.get();
        tabs = (TabLayout) activity.findViewById(R.id.tabTf);
        // Two tabs with tab 1 (卡努) selected is the start state that later tests rely on, for
        // example the sheet titles ending in （卡努）.
        TestServer.waitFor(() -> tabs.getTabCount() == 2 && tabs.getSelectedTabPosition() == 1);
    }

    @After
    public void tearDown() {
        // The marker-turning test destroys the activity itself, so the lifecycle is not run a
        // second time here.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void showsTheCurrentTyphoonsWithTabsBubblesAndTheTrackPanel() {
        assertEquals("台风路径", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        // Tab order comes from the server data: 杜苏芮 at index 0 and 卡努 at index 1, each shown with
        // the year and a two-digit number.
        assertEquals("杜苏芮(" + YEAR + "05)", tabs.getTabAt(0).getText().toString());
        assertEquals("卡努(" + YEAR + "06)", tabs.getTabAt(1).getText().toString());

        // the track-info panel shows the selected typhoon's current point
        TextView panel = (TextView) activity.findViewById(R.id.tvLjxx);
        // The panel starts hidden and ibljxx toggles it: the first click shows it, the second
        // hides it again.
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.ibljxx).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.getText().toString(), panel.getText().toString().startsWith("台风名:卡努\n"));
        // Selecting another tab while the panel is open rewrites its text for that typhoon's
        // current point.
        tabs.getTabAt(0).select();
        String info = panel.getText().toString();
        assertTrue(info, info.startsWith("台风名:杜苏芮\n"));
        assertTrue(info, info.contains("位置:东经122.0  北纬24.3"));
        assertTrue(info, info.contains("中心气压:935(百帕)"));
        assertTrue(info, info.contains("12级风圈半径:60(公里)"));
        activity.findViewById(R.id.ibljxx).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // the markers of the tracks and forecasts; tapping one shows its bubble
        List<Marker> markers = ((MapView) activity.findViewById(R.id.tfljmap)).getMap().getMapScreenMarkers();
        // Every track and forecast point of both typhoons is a marker, so more than 10 is
        // expected.
        assertTrue(String.valueOf(markers.size()), markers.size() > 10);
        // The loop keeps the last marker whose attached JSON has TF_YBT equal to 日本; markers that
        // carry no object are skipped.
        Marker forecast = null;
        for (Marker m : markers) {
            JSONObject point = (JSONObject) m.getObject();
            if (point != null && "日本".equals(point.optString("TF_YBT"))) {
                forecast = m;
            }
        }
        assertNotNull(forecast);
        // getInfoWindow is called directly to build the bubble view instead of simulating a tap on
        // the map.
        View bubble = activity.getInfoWindow(forecast);
        String text = ((TextView) bubble.findViewById(R.id.map_bubbleTitle)).getText().toString();
        assertTrue(text, text.startsWith("台风名:杜苏芮\n预报台:日本\n时间:"));
    }

    @Test
    public void theListSheetDrawsAndRemovesTyphoonsOfAYear() {
        // check clicks the checkbox, idles the looper and asserts it is checked; the list sheet is
        // then expected to be showing.
        check(R.id.chb_lb);
        BottomDialog sheet = sheet("台风列表");
        RecyclerView rows = (RecyclerView) sheet.findViewById(R.id.recTfList);
        Spinner years = (Spinner) sheet.findViewById(R.id.spYear);
        // For the current year the sheet lists the two typhoons already on the map.
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(YEAR, text(years.getSelectedView()));
        // the typhoons on the map are checked
        assertTrue(row(rows, 0).chb.isChecked() && row(rows, 1).chb.isChecked());

        // Expects the spinner to list years newest first starting at YEAR, so position YEAR-2024
        // is 2024; in 2025 that is position 1.
        years.setSelection(Integer.parseInt(YEAR) - 2024);
        // The row count is already 2 before the reload, so the test also waits for the first row's
        // bh to change to 202405.
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 2 && "202405".equals(row(rows, 0).bh));
        Row gaemi = row(rows, 0);
        assertEquals("格美", gaemi.zwm);
        assertEquals("GAEMI", gaemi.ywm);
        // 格美 is not on the map yet, so its box starts unchecked.
        assertFalse(gaemi.chb.isChecked());

        // Clicking the row adds that typhoon to the map and as a third tab, and checks its box.
        gaemi.view.performClick();
        TestServer.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("格美(202405)", tabs.getTabAt(2).getText().toString());
        assertTrue(row(rows, 0).chb.isChecked());

        // The second 2024 row makes four tabs, the limit that the next step runs into.
        row(rows, 1).view.performClick();
        TestServer.waitFor(() -> tabs.getTabCount() == 4);
        // a fifth is refused
        years.setSelection(Integer.parseInt(YEAR) - 2023);
        TestServer.waitFor(() -> "202305".equals(row(rows, 0).bh));
        // A 2023 typhoon would be the fifth one, so the activity shows the toast asserted below
        // and neither the box nor the tabs change.
        row(rows, 0).view.performClick();
        // The toast is posted, so the looper must run before the latest toast can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多选择4个台风！", ShadowToast.getTextOfLatestToast());
        assertFalse(row(rows, 0).chb.isChecked());
        assertEquals(4, tabs.getTabCount());

        // unchecking takes it off the map and the tabs
        years.setSelection(Integer.parseInt(YEAR) - 2024);
        TestServer.waitFor(() -> "202405".equals(row(rows, 0).bh));
        // Row 0 of 2024 is 格美, now checked, so clicking it again removes it and leaves three tabs.
        row(rows, 0).view.performClick();
        TestServer.waitFor(() -> tabs.getTabCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        assertFalse(names.toString(), names.contains("格美(202405)"));
        // 贝碧嘉(202413) is the second 2024 row added earlier; it must survive the removal of 格美.
        assertTrue(names.toString(), names.contains("贝碧嘉(202413)"));
        assertFalse(row(rows, 0).chb.isChecked());
    }

    @Test
    public void thePathSheetListsThePointsNewestFirstAndClosingUnchecksIt() throws Exception {
        // The path sheet title ends with the name of the selected tab, 卡努.
        check(R.id.chb_lj);
        BottomDialog sheet = sheet("路径（卡努）");
        RecyclerView rows = (RecyclerView) sheet.findViewById(R.id.recHisLj);
        // Each tab's tag holds that typhoon's JSON, so expected values are read from its points
        // array instead of being written out here.
        JSONArray points = ((JSONObject) tabs.getTabAt(1).getTag()).getJSONArray("points");
        // One row for each point in the array.
        assertEquals(points.length(), rows.getAdapter().getItemCount());
        JSONObject last = points.getJSONObject(points.length() - 1);
        // Row 0 is the last point because the list is newest first; a row's texts are in the order
        // time, pressure, power, speed.
        List<String> first = texts(holder(rows, 0).itemView);
        // The point's time text is reformatted for display, e.g. 2024-07-28T08:00:00 becomes
        // 07月28日 08时; both formats use the default time zone, so the hour does not shift.
        String time = new SimpleDateFormat("MM月dd日 HH时").format(
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(last.getString("time")));
        assertEquals(time, first.get(0));
        assertEquals(last.getString("pressure"), first.get(1));
        assertEquals(last.getString("power"), first.get(2));
        assertEquals(last.getString("speed"), first.get(3));
        // The last row holds the first point, which confirms the order is reversed.
        assertEquals(points.getJSONObject(0).getString("pressure"), texts(holder(rows, points.length() - 1).itemView).get(1));

        // another tab shows that typhoon's path
        tabs.getTabAt(0).select();
        // Selecting tab 0 retitles the open sheet instead of closing it.
        assertTrue(hasText(sheet.getWindow().getDecorView(), "路径（杜苏芮）"));

        // The 关闭 button is found by its text, and closing the sheet also clears the chb_lj box.
        click(sheet.getWindow().getDecorView(), "关闭");
        // Dismissal is posted, so the looper runs before the sheet and the box are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        assertFalse(((CheckBox) activity.findViewById(R.id.chb_lj)).isChecked());
    }

    @Test
    public void theDistanceSheetMeasuresFromTheTyphoonToEachCity() throws Exception {
        check(R.id.chb_cj);
        BottomDialog sheet = sheet("城市测距（卡努）");
        RecyclerView rows = (RecyclerView) sheet.findViewById(R.id.recCj);
        assertTrue(rows.getAdapter().getItemCount() > 10);
        JSONArray points = ((JSONObject) tabs.getTabAt(1).getTag()).getJSONArray("points");
        JSONObject now = points.getJSONObject(points.length() - 1);
        // The typhoon's position is its last point, given as latitude then longitude as the LatLng
        // constructor expects.
        LatLng typhoon = new LatLng(now.getDouble("lat"), now.getDouble("lng"));
        List<String> fuzhou = texts(holder(rows, 0).itemView);
        // 福州 is always the first city row.
        assertEquals("福州", fuzhou.get(0));
        // calculateLineDistance returns metres as a float; the row shows whole kilometres cut off
        // toward zero, e.g. 345678.9 m gives 345.
        int km = (int) (AMapUtils.calculateLineDistance(new LatLng(26.08, 119.30), typhoon) / 1000F);
        assertEquals(String.valueOf(km), fuzhou.get(1));
        // A range check on top of the equality, so an expected value of zero or an absurd distance
        // cannot pass.
        assertTrue(String.valueOf(km), km > 100 && km < 2000);
    }

    @Test
    public void theLegendSheetShowsTheColoursAndGivesWayToAnother() {
        check(R.id.chb_tl);
        BottomDialog legend = sheet("图例");
        assertTrue(hasText(legend.getWindow().getDecorView(), "超强台风（16级及以上）"));
        assertTrue(hasText(legend.getWindow().getDecorView(), "日本预报"));

        // Opening the distance sheet closes the legend and clears its box, so only one of these
        // sheets shows at a time.
        check(R.id.chb_cj);
        assertFalse(legend.isShowing());
        assertFalse(((CheckBox) activity.findViewById(R.id.chb_tl)).isChecked());
        // sheet matches by prefix, since this title continues with （卡努）.
        assertTrue(sheet("城市测距").isShowing());
    }

    @Test
    public void leavingTheScreenStopsTheTyphoonMarkersTurning() throws Exception {
        // tyOverlayHelper and rotateHandler are private, so they are read by reflection; renaming
        // either field breaks this test.
        Field overlay = TfActivity.class.getDeclaredField("tyOverlayHelper");
        overlay.setAccessible(true);
        Field turning = TyphoonMapOverlay.class.getDeclaredField("rotateHandler");
        turning.setAccessible(true);
        Handler handler = (Handler) turning.get(overlay.get(activity));
        // While the screen is open, a message with what 1000 is queued on the overlay's handler.
        assertTrue(handler.hasMessages(1000));

        controller.pause().stop().destroy();
        // Running 200 ms of main-looper time lets anything already due run; afterwards no message
        // 1000 may be queued, so it must not have been posted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(handler.hasMessages(1000));
    }

    // ---- helpers ----

    private void check(int id) {
        // Idling the looper lets the click's dialog appear before any sheet lookup runs.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) activity.findViewById(id)).isChecked());
    }

    /** The bottom sheet that is showing with a title starting with the text. */
    private static BottomDialog sheet(String title) {
        // getShownDialogs also keeps dialogs that were dismissed later, so isShowing filters them
        // out; the first text in the window is taken as the title, and the first match is
        // returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BottomDialog && d.isShowing() && firstText(d.getWindow().getDecorView()).startsWith(title)) {
                return (BottomDialog) d;
            }
        }
        // Fails the test with the title it looked for when no open sheet matches.
        throw new AssertionError("no sheet " + title);
    }

    /** The row at the position as the list binds it. */
    private static RecyclerView.ViewHolder holder(RecyclerView rows, int position) {
        // Creates and binds a holder outside the RecyclerView, so any position can be read without
        // layout or scrolling; the view is never attached.
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder h = adapter.createViewHolder(rows, adapter.getItemViewType(position));
        adapter.bindViewHolder(h, position);
        return h;
    }

    /**
     * A snapshot of one row's texts at the moment it was read; tests call row again after data
     * changes instead of reusing an old Row.
     */
    private static final class Row {
        View view;
        CheckBox chb;
        String bh, zwm, ywm;
    }

    /** The row on screen at the position, after the list has laid out its latest data. */
    private static Row row(RecyclerView rows, int position) {
        // Idling lets the adapter updates that were posted land; measuring and laying out at
        // 480x800 makes the list create holders, and only positions that fit in that area can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        Row r = new Row();
        r.view = rows.findViewHolderForAdapterPosition(position).itemView;
        r.chb = (CheckBox) r.view.findViewById(R.id.chbIsShow);
        r.bh = ((TextView) r.view.findViewById(R.id.tvBh)).getText().toString();
        r.zwm = ((TextView) r.view.findViewById(R.id.tvZwm)).getText().toString();
        r.ywm = ((TextView) r.view.findViewById(R.id.tvYwm)).getText().toString();
        return r;
    }

    private static String firstText(View view) {
        List<String> all = texts(view);
        // Gives an empty string when the view has no text, so startsWith in sheet simply fails to
        // match.
        return all.isEmpty() ? "" : all.get(0);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Walks depth first in child order; a CheckBox is skipped although it is a TextView, so
        // checkbox labels never shift the indexes the tests use.
        if (view instanceof TextView && !(view instanceof CheckBox)) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String text(View view) {
        List<String> all = texts(view);
        // Unlike firstText, gives null when there is no text.
        return all.isEmpty() ? null : all.get(0);
    }

    private static boolean hasText(View view, String text) {
        return texts(view).contains(text);
    }

    private static void click(View view, String text) {
        // Matches the whole text exactly and keeps searching after a match, so every view with
        // that text is clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
