/*
 * A ViewPager whose swipe paging can be switched off. While swiping is off it ignores touches, so
 * pages change only through calls such as setCurrentItem.
 */
package net.synero.fjoceaninfo.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager{

	/**
	 * Starts false, so swiping stays disabled until setScanScroll(true) is called.
	 */
	private boolean scanScroll = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 设置是否能滑动
	 * @param iscan
	 */
	public void setScanScroll(boolean iscan) {
		scanScroll = iscan;
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		if (scanScroll) {
        return super.onInterceptTouchEvent(event);
    	} else {
    		// Not intercepting leaves the gesture to the child views.
    		return false;
    	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
       if (scanScroll) {
    		return super.onTouchEvent(event);
    		} else {
    		// Returning false declines the gesture, so the event goes back up to the parent views.
    		return false;
    	}
    }
    
    @Override
    public void scrollTo(int x, int y) {
    	super.scrollTo(x, y);
    }
    
    @Override
    public void setCurrentItem(int item) {
    	super.setCurrentItem(item);
    }
}
