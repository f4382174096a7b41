/*
 * FragmentActivity counterpart of BaseActivity with the same onCreate order: onPreCreate,
 * initWindow, translucent status bar on KitKat and later, back button, initData, initExtras. It
 * has none of the transition, dialog or analytics helpers. On destroy it cancels OkHttp requests
 * tagged with the activity.
 */
package net.synero.fjoceaninfo.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import net.synero.fjoceaninfo.R;

public abstract class BaseFragmentActivity extends FragmentActivity implements BaseInitializer{
    private ImageButton backButton = null;
    private TextView titleView = null;
    public ImageButton settingButton = null;

    /**
     * Works only after initBackButton has found topTitle. Otherwise the call is ignored.
     */
    public void setTopTitle(String strTitle) {
        if (titleView != null) {
            titleView.setText(strTitle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreCreate(savedInstanceState);
        initWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        }

        // Finds views only if onPreCreate or initWindow has already set the content view.
        initBackButton();
        initData();
        initExtras(savedInstanceState);
    }

    public void onPreCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Without a btnLeft view, no back handler is set. When it exists, a click simply finishes,
     * with no custom exit animation, since finish is not overridden here.
     */
    public void initBackButton() {
        backButton = (ImageButton) findViewById(R.id.btnLeft);
        titleView = (TextView) findViewById(R.id.topTitle);
        settingButton = (ImageButton) findViewById(R.id.btnSetting);
        if (backButton != null) {
            backButton.setImageResource(R.mipmap.go_back);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


}
