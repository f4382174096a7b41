/*
 * An image view that accepts a press only where its drawn image is not transparent, so overlapping
 * map markers respond only over their visible shapes. On a down event it renders the view into its
 * drawing cache and reads the pixel under the finger; all other actions go straight to ImageView.
 */
package net.synero.fjoceaninfo.waveforecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 只有非透明像素点可响应按下事件
 */

public class PositionImageView extends ImageView{

    public PositionImageView(Context context) {
        super(context);
    }

    public PositionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PositionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Returning false for the down event lets the parent offer the touch to views beneath, and
        // this view then receives no more events from that gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // 获取当前触摸点的坐标
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            // 获取绘制缓存Bitmap
            buildDrawingCache();
            Bitmap bitmap = getDrawingCache();
            // 获取控件宽高
            int width = this.getWidth();
            int height = this.getHeight();
            do {
                // The bounds check keeps getPixel from throwing for points outside the bitmap.
                if (bitmap == null || touchX < 0 || touchY < 0 || touchX >= width || touchY >= height) {
                    break;
                }else{
                    int pixel=bitmap.getPixel(touchX, touchY);
                    if(pixel!=Color.TRANSPARENT){
                        result = super.onTouchEvent(event);
                    }
                }
            } while (false);
        }else{
            result = super.onTouchEvent(event);
        }
        return result;
    }
}
