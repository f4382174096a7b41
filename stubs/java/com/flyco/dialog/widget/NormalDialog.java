// Stand-in for FlycoDialog (com.flyco.dialog): an alert dialog with a title, a text and one or two buttons.
package com.flyco.dialog.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    private String title = "提示";
    private String content = "";
    private int btnNum = 2;
    private String btnLeftText = "取消";
    private String btnRightText = "确定";
    private String btnMiddleText = "确定";
    private OnBtnClickL onBtnLeftClickL;
    private OnBtnClickL onBtnRightClickL;
    private OnBtnClickL onBtnMiddleClickL;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private LinearLayout root;
    private boolean dismissing;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public NormalDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    /** 1: one middle button; 2: left and right buttons. */
    public NormalDialog btnNum(int btnNum) {
        this.btnNum = btnNum;
        return this;
    }

    /** One text sets the middle button, two set the left and the right button. */
    public NormalDialog btnText(String... btnTexts) {
        // Three texts are ignored here, while FlycoDialog takes them as the left, right and middle
        // texts.
        if (btnTexts.length == 1) {
            btnMiddleText = btnTexts[0];
        } else if (btnTexts.length == 2) {
            btnLeftText = btnTexts[0];
            btnRightText = btnTexts[1];
        }
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return this;
    }

    /** One listener is the middle button's, two are the left and the right button's. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        // Three listeners are ignored here, while FlycoDialog takes them as the left, right and
        // middle listeners.
        if (onBtnClickLs.length == 1) {
            onBtnMiddleClickL = onBtnClickLs[0];
        } else if (onBtnClickLs.length == 2) {
            onBtnLeftClickL = onBtnClickLs[0];
            onBtnRightClickL = onBtnClickLs[1];
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float dp = getContext().getResources().getDisplayMetrics().density;
        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(5 * dp);
        root.setBackground(bg);

        TextView titleView = text(title, 18, Color.parseColor("#333333"), dp);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);
        TextView contentView = text(content, 15, Color.parseColor("#383838"), dp);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setMinHeight((int) (68 * dp));
        root.addView(contentView);
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#DCDCDC"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp)));

        LinearLayout buttons = new LinearLayout(getContext());
        // Any btnNum other than 1 builds the two-button row, so this stub has no three-button
        // layout, unlike FlycoDialog, where btnNum(3) adds the middle button between the left and
        // the right one.
        if (btnNum == 1) {
            buttons.addView(button(btnMiddleText, 0, dp), new LinearLayout.LayoutParams(0, (int) (45 * dp), 1));
        } else {
            buttons.addView(button(btnLeftText, -1, dp), new LinearLayout.LayoutParams(0, (int) (45 * dp), 1));
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.parseColor("#DCDCDC"));
            buttons.addView(divider, new LinearLayout.LayoutParams(Math.max(1, (int) dp), ViewGroup.LayoutParams.MATCH_PARENT));
            buttons.addView(button(btnRightText, 1, dp), new LinearLayout.LayoutParams(0, (int) (45 * dp), 1));
        }
        root.addView(buttons);
        setContentView(root);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.88f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        dismissing = false;
        if (showAnim != null) {
            showAnim.playOn(root, null);
        }
    }

    /** Plays the dismiss animation first, when one is set. */
    @Override
    public void dismiss() {
        if (dismissAnim == null || root == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        dismissAnim.playOn(root, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                NormalDialog.super.dismiss();
            }
        });
    }

    private TextView text(String s, int sp, int color, float dp) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setPadding((int) (15 * dp), (int) (10 * dp), (int) (15 * dp), (int) (10 * dp));
        return tv;
    }

    /** which: -1 left, 0 middle, 1 right. Without a listener a button dismisses the dialog. */
    private TextView button(String s, final int which, float dp) {
        TextView tv = text(s, 15, Color.parseColor("#0b8dde"), dp);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnBtnClickL l = which < 0 ? onBtnLeftClickL : which > 0 ? onBtnRightClickL : onBtnMiddleClickL;
                if (l != null) {
                    l.onBtnClick();
                } else {
                    dismiss();
                }
            }
        });
        return tv;
    }
}
