package net.synero.fjoceaninfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.robolectric.shadows.ShadowDialog;

/** Looks up views as a user sees them, and picks from the station sheets. */
public final class Views {

    private Views() {
    }

    /** The first view of the given type in the tree under view, or null. */
    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the cell at position in the station sheet that is showing, as a tap on it does; the sheet closes. */
    public static void pick(int position) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        GridView grid = find(sheet.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertFalse(sheet.isShowing());
    }
}
