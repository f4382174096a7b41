/*
 * Runs the one-day-tide, seven-temperature case of CityWaveForecastActivityTest against
 * CsybActivity, reusing that class's public forecast builder so both screens parse the same
 * answer. After the title shows the station, bar six must hold entry i=5 with MAX 25. The middle
 * tide tab has no second tide day, so it must leave the chart's dataList empty.
 */
package net.synero.fjoceaninfo.csyb;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.synero.fjoceaninfo.CannedAnswers;
import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.cityforcast.CityWaveForecastActivityTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** 城市预报 (second screen): a tide of one day and seven temperature entries. */
@RunWith(RobolectricTestRunner.class)
public class CsybActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Resets the canned forecast so later tests get the server's default answers.
        CannedAnswers.reset();
    }

    @Test
    public void oneTideDayAndSevenTemperatures() {
        CannedAnswers.answer("/getInforByID.do", CityWaveForecastActivityTest.forecast(
                "{\"SHOWTIME\":[\"01日\"],\"DATA\":[{\"HIGHTTIME1\":\"04:23\",\"MAXTIDE1\":\"609\"}]}"));
        CsybActivity a = Robolectric.buildActivity(CsybActivity.class).setup().get();
        TestServer.waitFor(() -> "平潭".equals(((TextView) a.findViewById(R.id.topTitle)).getText().toString()));
        assertEquals(25.0, (double) ReflectionHelpers.getField(a.findViewById(R.id.hwLine6), "hwUpper"), 0);
        ((RadioButton) a.findViewById(R.id.midRd)).performClick();
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(a.findViewById(R.id.cw_cwView), "dataList")).size());
    }
}
