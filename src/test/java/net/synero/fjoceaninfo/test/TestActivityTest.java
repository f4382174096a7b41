/*
 * Opens TestActivity and checks that its richtext view shows the usage page starting with 使用说明 and
 * containing a known phrase. No literal <h1> tag should appear, so the markup must be rendered
 * rather than shown as text. Each assertion passes the shown text as its message, so a failure
 * prints it.
 */
package net.synero.fjoceaninfo.test;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import net.synero.fjoceaninfo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void showsTheUsagePageFromTheAsset() {
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        String shown = ((TextView) a.findViewById(R.id.richtext)).getText().toString();
        assertTrue(shown, shown.startsWith("使用说明"));
        assertTrue(shown, shown.contains("在首页选择潮位预报"));
        assertTrue(shown, !shown.contains("<h1>"));
    }
}
