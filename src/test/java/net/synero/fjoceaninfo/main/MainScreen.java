package net.synero.fjoceaninfo.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.synero.fjoceaninfo.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What a user sees and taps on the main screen, shared by the main-screen tests.
 */
final class MainScreen {

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private MainScreen() {
    }

    /** Starts the main screen as the splash and the guide do. */
    static MainActivity launch() {
        return launch(new Intent());
    }

    static MainActivity launch(Intent intent) {
        intent.setClassName("net.synero.fjoceaninfo", MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Destroys the screens started here, so none stays subscribed to the event bus. */
    static void destroyAll() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names shown in the main grid, in order (blank cells left out). */
    static List<String> gridNames(MainActivity activity) {
        return cellNames((ViewGroup) activity.findViewById(R.id.main_gridView));
    }

    static List<String> cellNames(ViewGroup grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            CharSequence text = ((TextView) grid.getChildAt(i).findViewById(R.id.tvText)).getText();
            if (text != null && text.length() > 0) {
                names.add(text.toString());
            }
        }
        return names;
    }

    /** The cell of the grid showing the name. */
    static View cell(ViewGroup grid, String name) {
        cellNames(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.tvText)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** Taps the grid cell showing the name. */
    static void tap(ViewGroup grid, String name) {
        View child = cell(grid, name);
        AdapterView<?> adapterView = (AdapterView<?>) grid;
        int position = adapterView.getPositionForView(child);
        adapterView.performItemClick(child, position, position);
    }

    /** The texts of the home section, in order. */
    static List<String> homeNames(MainActivity activity) {
        ViewGroup home = (ViewGroup) activity.findViewById(R.id.main_homeContainer);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < home.getChildCount(); i++) {
            names.add(((TextView) home.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** The badge text of the grid cell showing the name, or null when it is hidden. */
    static String badge(MainActivity activity, String name) {
        View child = cell((ViewGroup) activity.findViewById(R.id.main_gridView), name);
        TextView badge = (TextView) child.findViewById(R.id.tvUnread);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }
}
