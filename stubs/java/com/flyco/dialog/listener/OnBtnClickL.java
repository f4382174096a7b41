// Stand-in for FlycoDialog (com.flyco.dialog): the listener of a dialog button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
