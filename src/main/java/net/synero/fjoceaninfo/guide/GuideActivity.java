/*
 * Hosts the guide: a pager of three full-screen pages built once in initWindow and swiped with a
 * depth transition. Only the third page is flagged last, and only that page carries the button
 * that leaves the guide for the main screen.
 */
package net.synero.fjoceaninfo.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.bigkoo.convenientbanner.transforms.DepthPageTransformer;

import java.util.ArrayList;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;

public class GuideActivity extends BaseActivity {

	private ViewPager viewPager = null;

	@Override
	public void initExtras(Bundle bundle) {
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so that closing plays the slide-left animations instead of the
		// default ones.
		this.overridePendingTransition(R.anim.move_in_left, R.anim.move_out_left);
	}

	@Override
	public void initWindow() {
		setContentView(R.layout.guide);
		viewPager = (ViewPager) findViewById(R.id.guideViewPager);
		GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(createGuideFragments(), getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setPageTransformer(true, new DepthPageTransformer());
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * 创建指南界面
	 */
	private ArrayList<GuideFragment> createGuideFragments(){
		// List order is page order. The setters run here, before the pager creates each page's
		// view, because GuideFragment reads them in onCreateView.
		ArrayList<GuideFragment> fragments = new ArrayList<>();
		GuideFragment guide01 = new GuideFragment();
		guide01.setLast(false);
		guide01.setBackgroundRes(R.mipmap.guide_1);
		fragments.add(guide01);

		GuideFragment guide02 = new GuideFragment();
		guide02.setLast(false);
		guide02.setBackgroundRes(R.mipmap.guide_2);
		fragments.add(guide02);

		GuideFragment guideLast = new GuideFragment();
		guideLast.setLast(true);
		guideLast.setBackgroundRes(R.mipmap.guide_3);
		fragments.add(guideLast);
		
		return fragments;
	}
}
