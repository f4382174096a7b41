/*
 * Serves pager pages from a list of fragments by position, reporting zero pages while that list is
 * null.
 */
package net.synero.fjoceaninfo.wxyt.play;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PicPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	protected PicPagerAdapter() {
		super(null);
	}
}
