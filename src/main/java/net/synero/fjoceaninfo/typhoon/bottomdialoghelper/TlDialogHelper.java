/*
 * Shows a legend in a bottom dialog; it holds no data and only posts MSG_TFLJ_TL_CANCEL when
 * cancelled or when a click reaches this helper.
 */
package net.synero.fjoceaninfo.typhoon.bottomdialoghelper;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.widget.dialog.BottomDialog;

/**
 * 该类作用是在台风流转中的图例显示
 */
public class TlDialogHelper extends DialogHelper implements DialogInterface.OnCancelListener, View.OnClickListener {

    public TlDialogHelper(Context ctx){
        View view = LayoutInflater.from(ctx).inflate(R.layout.tf_tl, null, false);
        dialog = new BottomDialog(ctx, view, "图例");

        // As in the other helpers, hide() cancels the dialog, which reaches onCancel and posts the
        // message, and touches outside do not dismiss it.
        dialog.setOnCancelListener(this);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventMessage.post(new EventMessage("MSG_TFLJ_TL_CANCEL"));
    }

    @Override
    public void onClick(View v) {
        EventMessage.post(new EventMessage("MSG_TFLJ_TL_CANCEL"));
    }

}
