/*
 * Placeholder screen that inflates the same develop layout and sets the top title to a fixed
 * "module in development" text.
 */
package net.synero.fjoceaninfo.development;

import android.os.Bundle;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;

public class DevelopmentActivity extends BaseActivity {
	@Override
	public void initExtras(Bundle data) {

	}

	@Override
	public void initWindow() {
		setContentView(R.layout.develop);
	}

	@Override
	public void initData() {
		setTopTitle("模块开发中");
	}
}
