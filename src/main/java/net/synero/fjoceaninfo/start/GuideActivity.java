/*
 * Shows a swipeable guide of three full-screen pages, each a GuideFragment with its own background
 * image, and only the third is marked as the last page. initWindow inflates the layout, builds the
 * pages, hands them to a GuideViewPagerAdapter and sets a depth effect for swipes. Closing the
 * screen always plays a left-sliding transition.
 */
package net.synero.fjoceaninfo.start;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.bigkoo.convenientbanner.transforms.DepthPageTransformer;

import java.util.ArrayList;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;

/**
 * 引导导航界面
 */
public class GuideActivity extends BaseActivity {

    private  ViewPager viewPager = null;

    /**
     * List order is page order. The setters must run here, before the pager builds each page's
     * view, because onCreateView reads them.
     */
    private  ArrayList<GuideFragment> createFragments()
    {
        ArrayList<GuideFragment> list = new ArrayList<>();

        GuideFragment fragment1=  new GuideFragment();
        fragment1.setLastPage(false);
        fragment1.setBackgroundRes(R.mipmap.guide_1);
        list.add(fragment1);

        GuideFragment fragment2=  new GuideFragment();
        fragment2.setLastPage(false);
        fragment2.setBackgroundRes(R.mipmap.guide_2);
        list.add(fragment2);


        GuideFragment fragment3=  new GuideFragment();
        fragment3.setLastPage(true);
        fragment3.setBackgroundRes(R.mipmap.guide_3);
        list.add(fragment3);

        return list;
    }

    @Override
    public void initExtras(Bundle bundle) {

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this animation replaces the default closing one.
        overridePendingTransition(R.anim.move_in_left,
                R.anim.move_out_left);
    }

    @Override
    public void initWindow() {
        setContentView(R.layout.guide);

        viewPager =(ViewPager)findViewById(R.id.guideViewPager);
        GuideViewPagerAdapter guideViewPagerAdapter = new GuideViewPagerAdapter(createFragments(),getSupportFragmentManager());
        viewPager.setAdapter(guideViewPagerAdapter);
        // True makes the pager draw its pages in reverse order for this transformer.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    @Override
    public void initData() {


    }
}
