/*
 * Lets touches reach the image only where it has non-transparent pixels. Indicator icons with
 * transparent areas therefore respond only to taps on their drawn parts.
 */
package net.synero.fjoceaninfo.hlyb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PositionImageView extends ImageView {

	public PositionImageView(Context context) {
		super(context);
	}

	public PositionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			this.buildDrawingCache();
			Bitmap bmp = this.getDrawingCache();
			int w = this.getWidth();
			int h = this.getHeight();
			// The bounds check keeps getPixel inside the bitmap. A down event on a transparent
			// pixel returns false, so the rest of that gesture is not delivered and no click
			// fires.
			if (bmp != null && x >= 0 && y >= 0 && x < w && y < h) {
				if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
					result = super.onTouchEvent(event);
				}
			}
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}
}
