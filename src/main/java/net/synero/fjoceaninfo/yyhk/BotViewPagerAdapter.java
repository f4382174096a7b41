/*
 * Pages through a list of fragments and reports zero pages while that list is null. It passes a
 * null fragment manager to its superclass.
 */
package net.synero.fjoceaninfo.yyhk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BotViewPagerAdapter extends FragmentPagerAdapter{

	private List<Fragment> fragments;

	protected BotViewPagerAdapter() {
		super(null);
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments == null ? 0 : this.fragments.size();
	}

}
