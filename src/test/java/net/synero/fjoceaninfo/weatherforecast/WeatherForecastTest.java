/*
 * Walks from the city list to one city's forecast: opens ForecastCitySelectActivity with the tqyb
 * extras, expands the first province and clicks its first city. The intent that click produces,
 * which Robolectric records instead of launching, is then used to build WeatherForecastActivity.
 * Its current temperature and icon and its three day rows are then checked against the TestServer
 * data. Each screen is polled until its list or rows have been filled from the server.
 */
package net.synero.fjoceaninfo.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherForecastTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void cityListOpensTheCityForecast() {
        Intent intent = new Intent();
        intent.putExtra("MODELCODE", "tqyb");
        intent.putExtra("APPNAME", "天气预报");
        intent.putExtra("APPVALUE", "{\"APPCODE\":\"tqyb\",\"APPNAME\":\"天气预报\",\"APPNODE\":[]}");
        // setup() runs the whole start of the lifecycle, so the city list request has been sent
        // once this returns.
        ForecastCitySelectActivity select = Robolectric.buildActivity(ForecastCitySelectActivity.class, intent).setup().get();
        final ExpandableListView list = (ExpandableListView) select.findViewById(R.id.expand_citylist);
        // The adapter is set only after the server replies, so the test waits for it before
        // reading any rows.
        TestServer.waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals("天气预报", ((TextView) select.findViewById(R.id.topTitle)).getText().toString());

        // 省份一行，点开后显示城市
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The group view is built straight from the adapter, with no view to reuse, so its texts
        // can be read without laying out the list.
        View group = adapter.getGroupView(0, false, null, list);
        assertEquals("福建", ((TextView) group.findViewById(R.id.tvArea)).getText().toString());
        // Flat position 0 is the group row; the list's own click handling expands it.
        list.performItemClick(group, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        View child = adapter.getChildView(0, 0, false, null, list);
        assertEquals("福州", ((TextView) child.findViewById(R.id.tvArea)).getText().toString());
        // With group 0 expanded, flat position 1 is its first child, 福州.
        list.performItemClick(child, 1, 0);

        // Robolectric records the started intent instead of opening the screen, so the forecast
        // activity is built from it by hand.
        Intent forecastIntent = shadowOf(select).getNextStartedActivity();
        assertEquals(WeatherForecastActivity.class.getName(), forecastIntent.getComponent().getClassName());
        // The city's code travels in CITYCODE.
        assertEquals("101230101", forecastIntent.getStringExtra("CITYCODE"));

        final WeatherForecastActivity a = Robolectric.buildActivity(WeatherForecastActivity.class, forecastIntent).setup().get();
        final LinearLayout days = (LinearLayout) a.findViewById(R.id.cityContainer);
        // One child view for each of the three days.
        TestServer.waitFor(() -> days.getChildCount() == 3);
        assertEquals("天气预报", ((TextView) a.findViewById(R.id.topTitle)).getText().toString());
        assertEquals("福州", ((TextView) a.findViewById(R.id.tvArea)).getText().toString());
        assertEquals("26℃", ((TextView) a.findViewById(R.id.tvTempture)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tvTimeShow)).getText().toString().endsWith("实况"));
        // A BitmapDrawable shows that the icon was set to a loaded image.
        assertTrue(((ImageView) a.findViewById(R.id.imgTqIcon)).getDrawable() instanceof BitmapDrawable);

        String[] names = {"(今天)", "(明天)", "(后天)"};
        String[] weather = {"多云转晴", "晴转阴", "阴转阵雨"};
        for (int i = 0; i < 3; i++) {
            View day = days.getChildAt(i);
            // The pattern comes from names[i] without its last character, e.g. "(今天" gives
            // \d{2}日\(今天\), which matches 28日(今天).
            assertTrue(((TextView) day.findViewById(R.id.tvDate)).getText().toString().matches("\\d{2}日\\" + names[i].substring(0, 3) + "\\)"));
            assertEquals(weather[i], ((TextView) day.findViewById(R.id.tvWeather1)).getText().toString());
            assertTrue(((ImageView) day.findViewById(R.id.imgTQ1)).getDrawable() instanceof BitmapDrawable);
            assertTrue(((ImageView) day.findViewById(R.id.imgTQ2)).getDrawable() instanceof BitmapDrawable);
        }
        // Only the first day's temperature range is checked.
        assertEquals("22~29℃", ((TextView) days.getChildAt(0).findViewById(R.id.tvTemp)).getText().toString());
    }
}
