/*
 * Base for the bottom-dialog helpers: it holds the BottomDialog that each subclass constructor
 * must create. show and hide check the dialog's current state first, so repeated calls do nothing.
 */
package net.synero.fjoceaninfo.typhoon.bottomdialoghelper;

import android.content.Context;
import android.widget.Toast;

import net.synero.fjoceaninfo.widget.dialog.BottomDialog;

/**
 * 该类有CjDialogHelper，LbDialogHelper， PathDialogHelper，TlDialogHelper
 * 作用是在台风流转的bottomSheetDialog显示
 * 该类是帮助类
 */
public class DialogHelper {

    protected BottomDialog dialog = null;

    public void hide() {
        // cancel() runs the registered cancel listener, so hiding also posts the subclass's cancel
        // message.
        if(dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void showToast(Context ctx, String message) {
        if(ctx != null)
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    public void setShowing(boolean isShowing) {
        if(isShowing)
            show();
        else
            hide();
    }

    public void show() {
        if(!dialog.isShowing())
            dialog.show();
    }

}
