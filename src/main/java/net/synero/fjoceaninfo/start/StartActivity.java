package net.synero.fjoceaninfo.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.event.MenuConfig;
import net.synero.fjoceaninfo.main.MainActivity;
import net.synero.fjoceaninfo.util.AppUtils;
import net.synero.fjoceaninfo.util.PreferencesUtils;

import org.json.JSONArray;

/**
 * 系统启动页
 */
public class StartActivity extends BaseActivity {

    private Handler navigateHandler = new Handler();

    /**
     * VERSION_CODE reads as 0 when it was never stored; then the saved MODULE_KJRK_ORDER is
     * reset. After an upgrade it is reset only when the number of titles changed. The current
     * version code is stored when the guide is chosen.
     */
    private void checkVersion() {

        int preCode = (Integer)PreferencesUtils.getPreference(this,"VERSION_CODE",0);
        if(preCode == 0)
        {
            PreferencesUtils.putPreference(this,"MODULE_KJRK_ORDER","");
        }
        else {

            int verCode = (Integer) PreferencesUtils.getPreference(this,"VERSION_CODE",0);
            if(verCode!=0&&verCode< AppUtils.getVersionCode(this)){

                JSONArray moduleArray = null;
                try {
                    moduleArray=new JSONArray((String) PreferencesUtils.getPreference(this, "MODULE_KJRK_ORDER",""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(moduleArray!=null&&moduleArray.length()>0) {
                    int count = moduleArray.length();
                    if (count != MenuConfig.titleResIds.length) {
                        //如果菜单数量发生变化，则清空布局
                        PreferencesUtils.putPreference(this, "MODULE_KJRK_ORDER","");
                    }
                }
            }

        }

    }

    @Override
    public void initExtras(Bundle bundle) {

    }

    @Override
    public void initWindow() {
        setContentView(R.layout.start_layout);

    }

    @Override
    public void initData() {
        // checkVersion runs before the delayed navigation. NavigateRunnable therefore reads
        // VERSION_CODE after any update made here.
        checkVersion();
        //延时1.5S进入跳转界面
        navigateHandler.postDelayed(new StartActivity.NavigateRunnable(),1500);

    }

    @Override
    protected void onDestroy() {
        // A start page left with back before the delay opens no screen afterwards.
        navigateHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 根据保存的版本号进入引导页或主界面
     */
    class NavigateRunnable implements Runnable {
        @Override
        public void run() {

            // VERSION_CODE is read as an Integer, as in checkVersion; a missing key reads as 0. The
            // values are compared as text: a stored 5 against a current 6 opens the guide (and the
            // current code is stored), and equal values open the main screen.
            Object versionCode = PreferencesUtils.getPreference(getApplication(),"VERSION_CODE",0);
            Intent intent =null;

            int currentVersionCode = AppUtils.getVersionCode(StartActivity.this);
            if(TextUtils.isEmpty(versionCode.toString()) || !TextUtils.equals(currentVersionCode+"",versionCode.toString())) {
                intent = new Intent(getApplication(), GuideActivity.class);
                PreferencesUtils.putPreference(getApplication(),"VERSION_CODE",currentVersionCode);
            }
            else
            {
                intent = new Intent(getApplication(), MainActivity.class);
            }

            startActivity (intent);
            // The fade is set right after startActivity. finish() then removes the start page, so
            // back does not return to it.
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            finish ();
        }
    }
}
