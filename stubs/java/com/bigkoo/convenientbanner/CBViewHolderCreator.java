// Stand-in for Android-ConvenientBanner 1.1.x (com.bigkoo.convenientbanner): makes one page holder per banner page.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
