/*
 * Tests two radar picture screens that load from the server: WxytActivity here and the one in the
 * wxyt package. The first test opens model ldt and waits for the newest of four pictures. It
 * checks the title and time, double-tap zoom and restore, stepping with wrap-around, one-second
 * playback and pause, and picking another radar from the title bar's sheet. The other tests open a
 * screen, then run actions through settle, which clears the image memory cache and waits for the
 * load. They check that destroying a playing screen halts it and that next keeps playback at one
 * step a second.
 */
package net.synero.fjoceaninfo.satellitecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.Views;
import net.synero.fjoceaninfo.widget.photoview.PhotoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WxytActivityTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class, before any screen loads.
        TestServer.start();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A picture from the server (4:3) is shown, not the square failure mark. */
    static boolean loaded(ImageView view) {
        // A 4:3 picture passes within four pixels: 800 by 600 gives 2400 minus 2400, which is 0. A
        // 100 by 100 mark gives 300 minus 400 and fails.
        android.graphics.drawable.Drawable d = view.getDrawable();
        return d instanceof android.graphics.drawable.BitmapDrawable && d.getIntrinsicWidth() > 1
                && Math.abs(d.getIntrinsicWidth() * 3 - d.getIntrinsicHeight() * 4) <= 4;
    }

    /** Two quick taps in the middle of the view. */
    private static void doubleTap(View view) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Each step is a down-time offset, an event-time offset and an action; the second tap
        // starts 150 ms after the first, inside the usual double-tap timeout.
        long[][] steps = {{0, 0, MotionEvent.ACTION_DOWN}, {0, 50, MotionEvent.ACTION_UP},
                {150, 150, MotionEvent.ACTION_DOWN}, {150, 200, MotionEvent.ACTION_UP}};
        for (long[] step : steps) {
            // The event is recycled after dispatch because MotionEvent objects come from a pool.
            MotionEvent event = MotionEvent.obtain(start + step[0], start + step[1], (int) step[2], x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void radarTypesPicturesAndPlayback() {
        Intent intent = new Intent();
        intent.putExtra("MODELCODE", "ldt");
        intent.putExtra("APPNAME", "气象雷达");
        intent.putExtra("APPVALUE", "{\"APPCODE\":\"ldt\",\"APPNAME\":\"气象雷达\",\"APPNODE\":[]}");
        final WxytActivity a = Robolectric.buildActivity(WxytActivity.class, intent).setup().get();
        final PhotoView photo = (PhotoView) a.findViewById(R.id.photoView);
        // Four pictures with the newest shown; loaded keeps a failure mark from satisfying the
        // wait.
        TestServer.waitFor(() -> "4/4".equals(text(a, R.id.photoIndicator)) && loaded(photo));

        // 第一种类型的名称作标题，显示最新一张；双击放大、再双击还原
        assertEquals("福建雷达拼图", text(a, R.id.topTitle));
        assertTrue(text(a, R.id.tvTime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:00:00"));
        doubleTap(photo);
        // The first double tap zooms in, which switches the view to a MATRIX scale.
        assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
        doubleTap(photo);
        assertEquals(ImageView.ScaleType.FIT_CENTER, photo.getScaleType());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgTopShowMore).getVisibility());

        // Next from the last picture wraps around to the first, and previous from the first wraps
        // back to the last.
        a.findViewById(R.id.imgNext).performClick();
        assertEquals("1/4", text(a, R.id.photoIndicator));
        a.findViewById(R.id.imgPre).performClick();
        assertEquals("4/4", text(a, R.id.photoIndicator));

        // 播放一秒一张，暂停后停住
        a.findViewById(R.id.imgToggle).performClick();
        // Starting playback jumps to the first picture.
        assertEquals("1/4", text(a, R.id.photoIndicator));
        // Advances the main looper in half-second slices until two one-second steps have reached
        // the third picture.
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "3/4".equals(text(a, R.id.photoIndicator));
        });
        a.findViewById(R.id.imgToggle).performClick();
        // Two spans of three seconds with no change show that no step is still pending after the
        // pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String stopped = text(a, R.id.photoIndicator);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(stopped, text(a, R.id.photoIndicator));

        // 点标题栏选择雷达类型
        a.findViewById(R.id.middle).performClick();
        // The type chooser is the most recently shown dialog; its grid holds four radar types.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        GridView grid = Views.find(sheet.getWindow().getDecorView(), GridView.class);
        assertEquals(4, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("厦门雷达", ((TextView) cell.findViewById(R.id.tvPosition)).getText().toString());
        // Picking position 2 sets the title, and the new radar's last picture shows as 2/2.
        grid.performItemClick(cell, 2, 2);
        assertEquals("厦门雷达", text(a, R.id.topTitle));
        TestServer.waitFor(() -> "2/2".equals(text(a, R.id.photoIndicator)));
    }

    /** Opens the radar pictures in the given copy of the screen and waits for the newest one. */
    private static <A extends Activity> ActivityController<A> open(Class<A> type) {
        // Only MODELCODE is given, so the screen must load ldt without APPNAME or APPVALUE.
        Intent intent = new Intent();
        intent.putExtra("MODELCODE", "ldt");
        final ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        final ImageView photo = (ImageView) c.get().findViewById(R.id.photoView);
        TestServer.waitFor(() -> "4/4".equals(text(c.get(), R.id.photoIndicator)) && loaded(photo));
        return c;
    }

    /**
     * Does the action with no picture in memory (each loads in the background) and waits until the one being loaded
     * is shown; a playing screen has then queued its next step.
     */
    private static void settle(Activity a, Runnable action) {
        // With the memory cache empty, every picture loads in the background, so the wait below
        // sees a load in progress.
        ImageLoader.getInstance().clearMemoryCache();
        action.run();
        final ImageView photo = (ImageView) a.findViewById(R.id.photoView);
        // Once the view has no pending load, this returns null.
        TestServer.waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(photo) == null);
    }

    @Test
    public void closingWhilePlayingStopsTheSlideshow() {
        // Both screen classes run the same check; the assertion message names the class that
        // fails.
        for (Class<? extends Activity> type : Arrays.asList(WxytActivity.class, net.synero.fjoceaninfo.wxyt.WxytActivity.class)) {
            ActivityController<? extends Activity> c = open(type);
            Activity a = c.get();
            settle(a, a.findViewById(R.id.imgToggle)::performClick);
            // The screen is destroyed while playing, then three seconds of looper time pass.
            c.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The indicator must still show the first picture, so no step ran after destroy.
            assertEquals(type.getName(), "1/4", text(a, R.id.photoIndicator));
        }
    }

    @Test
    public void nextWhilePlayingKeepsOneStepASecond() {
        Activity a = open(net.synero.fjoceaninfo.wxyt.WxytActivity.class).get();
        // Playback starts and its first picture finishes loading.
        settle(a, a.findViewById(R.id.imgToggle)::performClick);
        // 等待下一步时点下一张，之后仍是一秒一张
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle(a, a.findViewById(R.id.imgNext)::performClick);
        int steps = 0;
        String shown = text(a, R.id.photoIndicator);
        // Forty slices of 100 ms make four seconds; each slice waits for the picture load, so no
        // step is missed.
        for (int i = 0; i < 40; i++) {
            settle(a, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)));
            if (!shown.equals(text(a, R.id.photoIndicator))) {
                steps++;
                shown = text(a, R.id.photoIndicator);
            }
        }
        // Four changes in four seconds means one step a second, so tapping next did not add a
        // second timer.
        assertEquals(4, steps);
    }
}
