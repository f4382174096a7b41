/*
 * Serves a fixed list of GuideFragment pages to a ViewPager, giving back the list entry at each
 * position and a count of 0 when the list is null.
 */
package net.synero.fjoceaninfo.start;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页的Fragment适配器
 */
public class GuideViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<GuideFragment> fragments = null;

    public GuideViewPagerAdapter(ArrayList<GuideFragment> fragments,FragmentManager fm) {
        super(fm);

        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the very instance built by the activity, with the setters it already ran.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments==null?0:fragments.size();
    }
}
