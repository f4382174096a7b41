/*
 * Three setup hooks that BaseActivity and BaseFragmentActivity call from onCreate in the order
 * initWindow, initData, initExtras.
 */
package net.synero.fjoceaninfo.base;

import android.os.Bundle;

public interface BaseInitializer {
    void initExtras(Bundle savedInstanceState);

    void initWindow();

    void initData();
}
