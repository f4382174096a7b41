/*
 * Shows the asset file 1.html in a RichText view: initWindow sets the layout and loads the text,
 * while initExtras and initData do nothing.
 */
package net.synero.fjoceaninfo.test;

import android.os.Bundle;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.util.FileUtils;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.richtext.RichText;

public class TestActivity extends BaseActivity {

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public void initWindow() {
        this.setContentView(R.layout.test_layout);

        RichText richText = (RichText) findViewById(R.id.richtext);
        richText.setRichText(FileUtils.readAssetText(this, "1.html"));
    }

    @Override
    public void initData() {

    }
}
