// Stand-in for Android-ConvenientBanner 1.1.x (com.bigkoo.convenientbanner): a page transformer that folds pages like an accordion.
package com.bigkoo.convenientbanner.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AccordionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}
