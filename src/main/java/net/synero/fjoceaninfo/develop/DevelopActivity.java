/*
 * Placeholder screen that inflates the develop layout and sets the top title to a fixed "module in
 * development" text.
 */
package net.synero.fjoceaninfo.develop;

import android.os.Bundle;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;

public class DevelopActivity extends BaseActivity {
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
