/*
 * A Robolectric test used as a launcher. It starts StartActivity with native graphics and follows
 * each activity the app starts, as the system would. If -Dopen is set, it moves the guide pager to
 * its last page, taps btnPro and then taps the main-grid cell whose MenuItem tag has that model
 * code. It finally lets the looper run for a while, prints the visible texts and writes a PNG of
 * the screen. follow, find and print only read intents and view trees; the only thing carried from
 * step to step is the local activity variable.
 */
package net.synero.fjoceaninfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import net.synero.fjoceaninfo.main.item.MenuItem;
import net.synero.fjoceaninfo.start.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the app as a user does, against the stand-in server, and shows the screen
 * it lands on (printed, and saved to target/screen.png). -Dopen=KEY goes on through the guide and opens that entry of
 * the main grid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void startServer() {
        // When the property is already set, the app uses that server; otherwise the local
        // TestServer starts and sets the property.
        if (System.getProperty("fjoceaninfo.server") == null) {
            TestServer.start();
        }
    }

    @Test
    public void start() throws Exception {
        // visible() attaches the window, so views are laid out and isShown reports true for what
        // is on screen.
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        // Advancing the clock by 2 s runs main-thread messages delayed up to that long before
        // follow looks for a started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        activity = follow(activity);
        String open = System.getProperty("open");
        if (open != null && !open.isEmpty()) {
            ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
            if (pager != null) {
                // Jumps straight to the last guide page, which is where the code expects the
                // btnPro button to be.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                activity.findViewById(R.id.btnPro).performClick();
                activity = follow(activity);
            }
            AdapterView<?> grid = find(activity.getWindow().getDecorView(), AdapterView.class);
            // Only the grid's current children are scanned, so entries that are not laid out
            // cannot be matched. Every matching cell is clicked.
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                if (cell.getTag() instanceof MenuItem && open.equals(((MenuItem) cell.getTag()).getModelCode())) {
                    grid.performItemClick(cell, i, grid.getItemIdAtPosition(i));
                }
            }
            // If the tap started nothing, follow leaves the current activity in place.
            activity = follow(activity);
        }
        // About 100 idles with 30 ms sleeps, roughly 3 s, give replies from other threads time to
        // reach the main thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // At least 1×1, because Bitmap.createBitmap rejects a zero width or height, which a root
        // that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // Creates the target folder if it does not exist yet, so the stream can open.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** Starts the activity that the given one started, if any, as the system would. */
    private static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // An implicit intent has no component class to build, so the walk stays on the current
        // screen.
        if (next == null || next.getComponent() == null) {
            return from;
        }
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T find(View view, Class<T> type) {
        // Hidden views are skipped, so a pager on a screen that is not showing is never returned.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
