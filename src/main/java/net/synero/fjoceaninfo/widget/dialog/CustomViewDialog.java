/*
 * Builds a centred dialog with no window title. titledLayout makes a vertical white panel whose
 * first child is a bold title bar, and the constructor adds the caller's view below it at full
 * width. It then sizes the window to 90% of the screen width, with the height following the
 * content. titledLayout is package-visible so that other code in this package can build the same
 * titled panel.
 */
package net.synero.fjoceaninfo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synero.fjoceaninfo.util.AppUtils;

/**
 * 居中显示的对话框：上方标题栏，下方为传入的视图
 */
public class CustomViewDialog extends Dialog {

    public CustomViewDialog(Context context, View content, String title) {
        super(context);
        // The no-title feature has to be requested before setContentView at the end of the
        // constructor, because Android rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = titledLayout(context, title);
        // The content goes after the title bar because titledLayout has already added the title as
        // the panel's first child.
        layout.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        // The window is sized after its content is set. For example, a 1080 px wide screen gives a
        // 972 px wide dialog, and the cast drops any fraction.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 竖直排列的白色面板，顶部为标题栏；ActionSheetView 也用它
     */
    static LinearLayout titledLayout(Context context, String title) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        // 12 dp is converted to pixels once and used on all four sides of the title.
        int padding = AppUtils.dpToPx(context, 12.0f);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#1A1A1A"));
        titleView.setTextSize(17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setBackgroundColor(Color.parseColor("#DCEBFA"));
        titleView.setPadding(padding, padding, padding, padding);
        layout.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

}
