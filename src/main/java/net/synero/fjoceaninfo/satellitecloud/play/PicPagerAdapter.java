/*
 * Serves a list of fragments to a view pager by position and reports zero pages while the list is
 * null. getItem reads the list directly, so positions must stay below getCount.
 */
package net.synero.fjoceaninfo.satellitecloud.play;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PicPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	/*
	 * 按索引取界面
	 * 
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/*
	 * 界面数量
	 * 
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	protected PicPagerAdapter() {
		super(null);
	}

}
