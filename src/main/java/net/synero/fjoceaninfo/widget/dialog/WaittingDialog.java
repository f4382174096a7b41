/*
 * Shows a loading indicator: a spinner and a loading text side by side on a white card with
 * rounded corners. The window is title-less, taps outside the dialog do not dismiss it, and the
 * window's own background is cleared so only the card shows.
 */
package net.synero.fjoceaninfo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.synero.fjoceaninfo.util.AppUtils;

/**
 * 数据加载时显示的等待框
 */
public class WaittingDialog extends Dialog {

    public WaittingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside taps are blocked; the cancelable flag is left at its default, so the back
        // key can still close the dialog.
        setCanceledOnTouchOutside(false);

        int padding = AppUtils.dpToPx(context, 16.0f);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The right padding is 32 dp against 16 dp on the other sides, and the text gets a further
        // 16 dp on its left.
        layout.setPadding(padding, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(AppUtils.dpToPx(context, 8.0f));
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText("正在加载…");
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(15);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);

        setContentView(layout);
        // Making the window transparent leaves only the rounded card visible, with no default
        // dialog frame behind its corners.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

}
