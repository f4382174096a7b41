package net.synero.fjoceaninfo.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.main.MainActivity;
import net.synero.fjoceaninfo.util.AppUtils;
import net.synero.fjoceaninfo.util.PreferencesUtils;

public class StartActivity extends BaseActivity {

	private Handler launchHandler = new Handler();

	@Override
	public void initExtras(Bundle bundle) {
	}

	@Override
	public void initWindow() {
		setContentView(R.layout.start_layout);
	}

	@Override
	public void initData() {
		// Holds the splash screen for 1500 ms on the current thread's looper before choosing the
		// next screen.
		launchHandler.postDelayed(new LaunchTask(), 1500);
	}

	@Override
	protected void onDestroy() {
		// A splash left with Back before the delay opens no screen afterwards.
		launchHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * 保存APP版本
	 */
	private void saveVersionCode(){
		int versionCode = AppUtils.getVersionCode(this);
		// 将获取到的软件版本号存储到SharedPreferences里面
		PreferencesUtils.putPreference(this, "VERSION_CODE", versionCode);
	}

	class LaunchTask implements Runnable {
		@Override
		public void run() {
			/** 从SharedPreferences里面取出版本号 */
			String versionCode = PreferencesUtils.getPreference(getApplication(), "VERSION_CODE", 0).toString();
			/** 软件的当前版本号 */
			int currentVersionCode = AppUtils.getVersionCode(StartActivity.this);

			Intent intent = null;
			// If the stored version code matches the installed one, MainActivity opens; otherwise
			// the guide does, and the current version code is stored.
			if (!TextUtils.isEmpty(versionCode) && TextUtils.equals(currentVersionCode + "", versionCode)) {
				intent = new Intent(StartActivity.this.getApplication(), MainActivity.class);
			} else {
				intent = new Intent(StartActivity.this.getApplication(), GuideActivity.class);
				saveVersionCode();
			}
			StartActivity.this.startActivity(intent);
			// Fade transition. Finishing removes the splash screen, so Back cannot return to it.
			StartActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			StartActivity.this.finish();
		}
	}
}
