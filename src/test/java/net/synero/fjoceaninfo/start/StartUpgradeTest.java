/*
 * Checks the splash screen's handling of an upgrade, where the stored VERSION_CODE is below the
 * installed version code. upgradeTo sets the installed versionCode in Robolectric's package info,
 * launches the splash and returns the class it starts. A saved grid order of 12 entries is
 * expected to be cleared, while one of 13 entries is expected to stay. After each launch the
 * stored VERSION_CODE matches the installed one.
 */
package net.synero.fjoceaninfo.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;

import net.synero.fjoceaninfo.util.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After an upgrade the guide shows again, and a saved grid order of another size is dropped. */
@RunWith(RobolectricTestRunner.class)
public class StartUpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a JSON array of count objects named m0, m1 and so on. For example, order(2) gives
     * [{"MODULE_NAME":"m0"},{"MODULE_NAME":"m1"}].
     */
    private static String order(int count) throws Exception {
        JSONArray order = new JSONArray();
        for (int i = 0; i < count; i++) {
            order.put(new JSONObject().put("MODULE_NAME", "m" + i));
        }
        return order.toString();
    }

    /** Installs versionCode, launches the splash and returns the class of the screen it starts. */
    private String upgradeTo(int versionCode) {
        // Changing the package manager's own PackageInfo makes the app report the new versionCode,
        // which simulates an installed upgrade.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = versionCode;
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void upgradeShowsTheGuideAndResetsAnOrderOfAnotherSize() throws Exception {
        PreferencesUtils.putPreference(app, "VERSION_CODE", 2);
        PreferencesUtils.putPreference(app, "MODULE_KJRK_ORDER", order(12));
        assertEquals(GuideActivity.class.getName(), upgradeTo(3));
        // The default "-" would come back if the key were removed, so the expected "" means the
        // order was overwritten with an empty value.
        assertEquals("", PreferencesUtils.getPreference(app, "MODULE_KJRK_ORDER", "-"));
        assertEquals(3, PreferencesUtils.getPreference(app, "VERSION_CODE", 0));

        // an order with one name per grid title stays
        String kept = order(13);
        PreferencesUtils.putPreference(app, "MODULE_KJRK_ORDER", kept);
        // Stored VERSION_CODE is now 3, so installing 4 counts as another upgrade and shows the
        // guide again.
        assertEquals(GuideActivity.class.getName(), upgradeTo(4));
        assertEquals(kept, PreferencesUtils.getPreference(app, "MODULE_KJRK_ORDER", "-"));
    }
}
