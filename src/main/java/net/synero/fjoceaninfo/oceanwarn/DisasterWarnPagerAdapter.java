/*
 * Supplies the activity's prebuilt fragments and tab titles to the ViewPager by position. The two
 * lists are read at the same index, so they must have the same length and matching order.
 */
package net.synero.fjoceaninfo.oceanwarn;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 海洋灾害预警
 */
public class DisasterWarnPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private Context context;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    public DisasterWarnPagerAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem and getPageTitle are never asked for a
        // position.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns the title at the same index as the fragment from getItem, which is the text
        // TabLayout shows for that tab.
        return titles == null ? "" : titles.get(position);
    }

}
