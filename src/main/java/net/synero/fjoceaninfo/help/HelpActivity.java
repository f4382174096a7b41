/*
 * Shows the help layout under the help title string; it reads no extras and loads no data.
 */
package net.synero.fjoceaninfo.help;

import android.os.Bundle;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;

public class HelpActivity extends BaseActivity {
  @Override
  public void initExtras(Bundle savedInstanceState) {

  }

  @Override
  public void initWindow() {
    setContentView(R.layout.help_main);
  }

  @Override
  public void initData() {
    setTopTitle(getString(R.string.common_sybz));
  }
}
