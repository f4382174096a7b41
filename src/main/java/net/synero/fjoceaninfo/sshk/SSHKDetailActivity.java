/*
 * Shows one station's details as two swipeable pages, measured values and a chart, driven by a
 * JSON object passed in the launch intent under DATA. initWindow must run before initData, because
 * it parses that object and finds the pager and radio group that initData wires up. Each page's
 * fragment receives the same object through setParams. The radio group and the pager keep each
 * other in step through the two listener callbacks.
 */
package net.synero.fjoceaninfo.sshk;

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

/**
 * 单站信息详情界面，包括了2个子界面
 */
public class SSHKDetailActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;

	private ViewPager viewPager;

	private List<Fragment> fragments;

	private JSONObject data;

	@Override
	public void initExtras(Bundle extras) {

	}

	@Override
	public void initWindow() {
		setContentView(R.layout.activity_sshkdetail);
		loadIntentData();
		initBackButton();
		setTopTitle(data.optString("STNM"));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	}

	private void loadIntentData() {
		try {
			// The extra is a JSON string. A parse error is only printed and leaves data unset.
			data = new JSONObject(getIntent().getStringExtra("DATA"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		// The list order fixes the page order: index 0 is measured data and index 1 is the chart,
		// matching the radio ids handled in onCheckedChanged and onPageSelected.
		fragments = new ArrayList<Fragment>();
		{
			SSHKMeasuredDataFragment fragment = new SSHKMeasuredDataFragment();
			fragment.setParams(data);
			fragments.add(fragment);
		}

		{
			SSHKGraphFragment fragment = new SSHKGraphFragment();
			fragment.setParams(data);
			fragments.add(fragment);
		}
		// After a recreation the pager shows the fragments the system restored, not the ones built
		// above, so those get the params and take their places in the list.
		for (Fragment restored : getSupportFragmentManager().getFragments()) {
			if (restored instanceof SSHKMeasuredDataFragment) {
				((SSHKMeasuredDataFragment) restored).setParams(data);
				fragments.set(0, restored);
			} else if (restored instanceof SSHKGraphFragment) {
				((SSHKGraphFragment) restored).setParams(data);
				fragments.set(1, restored);
			}
		}

		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		radioGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Choosing the chart tab also asks the graph fragment for its chart types, which it
		// fetches only while it has none stored.
		switch (checkedId) {
		case R.id.rb_measuredData: {
			viewPager.setCurrentItem(0);
			break;
		}
		case R.id.rb_graph: {
			viewPager.setCurrentItem(1);
			((SSHKGraphFragment) fragments.get(1)).refreshChartTypes();
			break;
		}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Checking a radio button fires onCheckedChanged. That moves the pager to the page already
		// shown and, for the chart tab, starts the chart-type load, so swiping to page 1 loads the
		// types too. Any position other than 0 maps to the chart tab.
		if (position == 0) {
			((RadioButton) findViewById(R.id.rb_measuredData)).setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.rb_graph)).setChecked(true);
		}
	}

	/**
	 * getItem returns the instances held in the list by initData, so each page keeps the params set
	 * there.
	 */
	private class FragmentAdapter extends FragmentStatePagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}
	}

}
