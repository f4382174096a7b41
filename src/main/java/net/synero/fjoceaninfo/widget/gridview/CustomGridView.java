/*
 * Lets a grid view report the full height of all its rows instead of a scrolling viewport, so it
 * can sit inside a scroll container.
 */
package net.synero.fjoceaninfo.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义的GridView,可以在ScrollView中使用
 */
public class CustomGridView extends GridView {

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs keep the mode in their top two bits, so the largest size that fits is
		// Integer.MAX_VALUE shifted right by two. With AT_MOST the grid measures every row and
		// takes their full height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
}
