/*
 * An ImageView that zooms and pans through an image matrix, but only after enable() has been
 * called. Touch events go to a pinch detector and a gesture detector. Pinches and double taps both
 * go through zoomTo, which clamps the scale to 1–4, switches to the MATRIX scale type on the first
 * zoom and applies only the change from the current scale. Scrolls move the matrix while the image
 * is zoomed in. The listeners share the scale and matrix fields, and returning to 1× or setting a
 * new image restores the scale type that was in use before zooming.
 */
package net.synero.fjoceaninfo.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：调用 enable() 后支持双指缩放、双击放大/还原、放大后拖动
 */
public class PhotoView extends ImageView {

    /**
     * The upper bound applied in zoomTo; pinches and double taps can never go past 4×.
     */
    private static final float MAX_SCALE = 4.0f;

    private boolean zoomEnabled = false;
    private float scale = 1.0f;//当前放大倍数
    /**
     * Holds the accumulated transform. It is seeded from the displayed image matrix when zooming
     * starts and then changed only by relative post-operations.
     */
    private Matrix matrix = new Matrix();
    private ScaleType fitScaleType = null;//缩放前的显示方式

    private ScaleGestureDetector scaleDetector = null;
    private GestureDetector gestureDetector = null;

    public PhotoView(Context context) {
        super(context);
        initDetectors();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetectors();
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDetectors();
    }

    /**
     * 开启手势缩放
     */
    public void enable() {
        zoomEnabled = true;
    }

    private void initDetectors() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous event, so it is multiplied by
                // the current scale. For example, scale 2 with factor 1.1 asks for 2.2.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1×, such as 1.3, goes back to 1×; at 1× the image goes to 2×.
                zoomTo(scale > 1.0f ? 1.0f : 2.0f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1.0f) {
                    // The scroll distances are the previous position minus the current one, so
                    // they are negated to make the image follow the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    /**
     * 以(focusX, focusY)为中心缩放到 newScale 倍，回到1倍时恢复原来的显示方式
     */
    private void zoomTo(float newScale, float focusX, float focusY) {
        // Clamps the scale. For example, 5 becomes 4, and 0.8 becomes 1, which then resets.
        newScale = Math.max(1.0f, Math.min(MAX_SCALE, newScale));
        if (newScale == 1.0f) {
            resetZoom();
            return;
        }
        // When zooming starts from another scale type, the matrix is copied from what is displayed
        // so the picture does not jump when MATRIX takes over.
        if (getScaleType() != ScaleType.MATRIX) {
            fitScaleType = getScaleType();
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Only the ratio is applied on top of the existing matrix. Going from 2× to 3× posts a
        // factor of 1.5 around the focus point.
        matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        setImageMatrix(matrix);
    }

    private void resetZoom() {
        scale = 1.0f;
        // fitScaleType stays null until the first zoom, and then the current scale type is kept.
        if (fitScaleType != null) {
            setScaleType(fitScaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        //换图后从原始大小开始
        if (matrix != null) {
            resetZoom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            // Without enable(), touches get the plain ImageView handling.
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        //放大时由本控件处理拖动，不让外层（如 ViewPager）翻页
        getParent().requestDisallowInterceptTouchEvent(scale > 1.0f);
        // Every event is consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

}
