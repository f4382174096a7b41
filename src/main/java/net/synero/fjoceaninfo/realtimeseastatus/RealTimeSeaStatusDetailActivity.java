/*
 * Shows one station's details in a two-page pager, with measured values on page 0 and a chart on
 * page 1, kept in step with a radio group. The station arrives as a JSON string in the "DATA"
 * intent extra; initWindow parses it and finds the views, and initData, which hands the station to
 * both fragments and wires the listeners, relies on that having happened. Swiping checks the
 * matching button, and checking a button moves the pager; choosing the chart also asks it to fetch
 * its chart types if it has none yet.
 */
package net.synero.fjoceaninfo.realtimeseastatus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeSeaStatusDetailActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private RadioGroup radioGroup;
    /**
     * Parsed from the intent; stays null if the extra is not valid JSON.
     */
    private JSONObject stationData;

    private void loadIntentData() {
        try {
            stationData = new JSONObject(getIntent().getStringExtra("DATA"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 checks the graph button. Checking a button fires
        // onCheckedChanged, which sets the pager to the page it is already on.
        if (position == 0) {
            ((RadioButton) findViewById(R.id.rb_measuredData)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.rb_graph)).setChecked(true);
        }
    }

    @Override
    public void initWindow() {
        setContentView(R.layout.activity_sshkdetail);
        loadIntentData();
        initBackButton();
        // The station's STNM value becomes the title.
        setTopTitle(stationData.optString("STNM"));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
    }

    @Override
    public void initData() {
        fragments = new ArrayList<>();
        RealTimeSeaStatusMeasuredDataFragment dataFragment = new RealTimeSeaStatusMeasuredDataFragment();
        dataFragment.setStationInfo(stationData);
        fragments.add(dataFragment);
        RealTimeSeaStatusGraphFragment graphFragment = new RealTimeSeaStatusGraphFragment();
        graphFragment.setStationInfo(stationData);
        fragments.add(graphFragment);
        // After a recreation the pager shows the fragments the system restored, not the ones built
        // above, so those get the station and take their places in the list.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof RealTimeSeaStatusMeasuredDataFragment) {
                ((RealTimeSeaStatusMeasuredDataFragment) restored).setStationInfo(stationData);
                // Index 0 is the measured-data page and index 1 is the chart; onCheckedChanged
                // relies on the chart staying at index 1.
                fragments.set(0, restored);
            } else if (restored instanceof RealTimeSeaStatusGraphFragment) {
                ((RealTimeSeaStatusGraphFragment) restored).setStationInfo(stationData);
                fragments.set(1, restored);
            }
        }
        // The adapter reads the fragments list, so the list must be complete before it is set.
        viewPager.setAdapter(new StationPagerAdapter(getSupportFragmentManager()));
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_measuredData:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_graph:
                viewPager.setCurrentItem(1);
                ((RealTimeSeaStatusGraphFragment) fragments.get(1)).ensureChartTypes();
                break;
        }
    }

    /**
     * Serves pages straight from the activity's fragments list.
     */
    private class StationPagerAdapter extends FragmentStatePagerAdapter {

        public StationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports no pages until initData has built the list.
            return fragments == null ? 0 : fragments.size();
        }
    }
}
