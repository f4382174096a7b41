package net.synero.fjoceaninfo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 底部弹出的选择面板：标题加传入的选择视图，点外面或返回键关闭
 */
public class ActionSheetView extends Dialog {

    public ActionSheetView(Context context, View content, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        LinearLayout layout = CustomViewDialog.titledLayout(context, title);

        // 面板可能再次用同一个视图创建，先从原来的面板上取下
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // 列表自己滚动，其他视图（如多组站点）放进 ScrollView
        View body = content;
        if (!(content instanceof AbsListView)) {
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(content);
            body = scrollView;
        }
        layout.addView(body, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
