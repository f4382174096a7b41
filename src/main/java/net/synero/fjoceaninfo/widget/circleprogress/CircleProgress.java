package net.synero.fjoceaninfo.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.synero.fjoceaninfo.util.AppUtils;

/**
 * 圆形百分比进度条
 */
public class CircleProgress extends View {

    private Paint ringPaint = null;//底环画笔
    private Paint arcPaint = null;//进度弧画笔
    private Paint textPaint = null;//百分比文字画笔

    private int progress = 0;//0..100
    private RectF arcRect = new RectF();

    public CircleProgress(Context context) {
        super(context);
        initPaints();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        int strokeWidth = AppUtils.dpToPx(getContext(), 8.0f);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.parseColor("#DCEBFA"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.parseColor("#346CA9"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#1A1A1A"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AppUtils.dpToPx(getContext(), 22.0f));
    }

    /**
     * @param progress 进度百分比 0..100
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        arcRect.set(left + half, top + half, left + size - half, top + size - half);

        canvas.drawOval(arcRect, ringPaint);
        canvas.drawArc(arcRect, -90, 360 * progress / 100f, false, arcPaint);
        //文字垂直居中
        float baseline = getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2, baseline, textPaint);
    }

}
