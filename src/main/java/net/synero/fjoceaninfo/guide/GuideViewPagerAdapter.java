/*
 * Feeds a fixed list of guide pages to a pager: the page count is the list size, or zero when the
 * list is null, and each position returns the fragment stored at that index.
 */
package net.synero.fjoceaninfo.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class GuideViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<GuideFragment> fragments = null;

	public GuideViewPagerAdapter(ArrayList<GuideFragment> fragments, FragmentManager fm) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The constructor stores the caller's list itself, so positions follow that list's order.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
