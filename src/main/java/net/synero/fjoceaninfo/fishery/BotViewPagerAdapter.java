/*
 * Serves fragments from a list to a view pager: getCount reports the list size, or zero while the
 * list is null, and getItem returns the fragment at that position.
 */
package net.synero.fjoceaninfo.fishery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BotViewPagerAdapter extends FragmentPagerAdapter {

	protected BotViewPagerAdapter() {
		super(null);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	
	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
	
	private List<Fragment> fragments;
}
