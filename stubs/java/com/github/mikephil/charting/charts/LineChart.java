// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): a view that keeps its LineData and draws axes, grid, lines, legend and description plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private String description = "Description";
    private float descriptionX = Float.NaN;
    private float descriptionY = Float.NaN;
    private float descriptionTextSize = 9f;
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private int animationDuration;
    private Easing.EasingOption easing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dp = getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Drops the data; the no-data texts show again. */
    public void clear() {
        data = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** The right end of the description's baseline, in px. */
    public void setDescriptionPosition(float x, float y) {
        descriptionX = x;
        descriptionY = y;
        invalidate();
    }

    /** In dp. */
    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /** Drawn under the no-data text while there is no data. */
    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /**
     * The touch, drag, scale and pinch-zoom flags are only stored, because this stub handles no
     * touch events, unlike MPAndroidChart, which pans and zooms the chart with gestures.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Keeps the animation's settings; the stand-in draws the lines whole at once. */
    public void animateX(int durationMillis, Easing.EasingOption option) {
        animationDuration = durationMillis;
        easing = option;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(10 * dp);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        if (data == null || data.getDataSetCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            if (!TextUtils.isEmpty(noDataTextDescription)) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + 14 * dp, paint);
            }
            return;
        }
        boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        // Fixed dp margins frame the plot here, where MPAndroidChart computes its offsets from the
        // measured axis labels and the legend.
        float left = (axisLeft.isEnabled() ? 40 : 10) * dp;
        float right = getWidth() - (axisRight.isEnabled() ? 40 : 10) * dp;
        float top = (10 + (legend.isEnabled() ? 20 : 0) + (xOnTop ? 16 : 0)) * dp;
        float bottom = getHeight() - (10 + (xOnTop ? 0 : 16)) * dp;
        viewPortHandler.restrainViewPort(left, top, right, bottom);
        // One range from the left axis serves every set in this stub, while MPAndroidChart gives
        // the right axis its own range for sets bound to it.
        float yMin = axisLeft.getAxisMinimum(data.getYMin());
        float yMax = axisLeft.getAxisMaximum(data.getYMax());
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        int xSteps = Math.max(1, data.getXValCount() - 1);

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        // y grid and labels, six steps
        for (int k = 0; k <= 6; k++) {
            // The y range is cut into six even steps here, where MPAndroidChart picks rounded
            // intervals from the axis label count.
            float v = yMin + (yMax - yMin) * k / 6;
            float y = bottom - (bottom - top) * k / 6;
            if (axisLeft.isDrawGridLinesEnabled()) {
                gridLine(canvas, axisLeft, left, y, right, y);
            }
            // Only the left axis gets labels in this stub, while MPAndroidChart also labels the
            // right axis when it is enabled.
            if (axisLeft.isEnabled() && (k < 6 || axisLeft.isDrawTopYLabelEntryEnabled())) {
                text(canvas, String.format("%.1f", v), left - 4 * dp, y + 4 * dp, Paint.Align.RIGHT, Color.DKGRAY);
            }
        }
        // x grid and labels: one label, then getLabelsToSkip() skipped
        for (int i = 0; i < data.getXValCount(); i += xAxis.getLabelsToSkip() + 1) {
            float x = left + (right - left) * i / xSteps;
            if (xAxis.isDrawGridLinesEnabled()) {
                gridLine(canvas, xAxis, x, top, x, bottom);
            }
            if (xAxis.isEnabled()) {
                String label = data.getXVals().get(i);
                if (xAxis.getValueFormatter() != null) {
                    label = xAxis.getValueFormatter().getXValue(label, i, viewPortHandler);
                }
                text(canvas, label, x, xOnTop ? top - 4 * dp : bottom + 13 * dp, Paint.Align.CENTER, Color.DKGRAY);
            }
        }
        axisLine(canvas, axisLeft, left, top, left, bottom);
        axisLine(canvas, axisRight, right, top, right, bottom);
        axisLine(canvas, xAxis, left, xOnTop ? top : bottom, right, xOnTop ? top : bottom);

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        // Each set becomes straight segments with optional circles, and no value texts are drawn
        // over the points, unlike MPAndroidChart, which draws them by default.
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean started = false;
            float firstX = 0, lastX = 0;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e.getXIndex() < 0) {
                    continue;
                }
                float x = left + (right - left) * e.getXIndex() / xSteps;
                float y = bottom - (bottom - top) * (e.getVal() - yMin) / (yMax - yMin);
                if (started) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    firstX = x;
                    started = true;
                }
                lastX = x;
                if (set.getCircleRadius() > 0) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getCircleColor(j));
                    canvas.drawCircle(x, y, set.getCircleRadius() * dp, paint);
                }
            }
            if (started && set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(lastX, bottom);
                fill.lineTo(firstX, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                // The fill uses a fixed alpha and the line colour here, while MPAndroidChart takes
                // the set's own fill alpha and fill colour.
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * dp);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);

        if (legend.isEnabled()) {
            drawLegend(canvas, left, right, 10 * dp);
        }
        if (!TextUtils.isEmpty(description)) {
            paint.setTextSize(descriptionTextSize * dp);
            text(canvas, description, Float.isNaN(descriptionX) ? getWidth() - 10 * dp : descriptionX,
                    Float.isNaN(descriptionY) ? getHeight() - 10 * dp : descriptionY, Paint.Align.RIGHT, Color.BLACK);
        }
    }

    private void drawLegend(Canvas canvas, float left, float right, float top) {
        float box = 8 * dp;
        float gap = 6 * dp;
        float width = 0;
        for (ILineDataSet set : data.getDataSets()) {
            width += box + gap / 2 + paint.measureText(set.getLabel() == null ? "" : set.getLabel()) + gap;
        }
        float x = legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_RIGHT ? right - width : left;
        for (ILineDataSet set : data.getDataSets()) {
            String label = set.getLabel() == null ? "" : set.getLabel();
            paint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + box / 2, top + box / 2, box / 2, paint);
            } else {
                canvas.drawRect(x, top, x + box, top + box, paint);
            }
            x += box + gap / 2;
            text(canvas, label, x, top + box, Paint.Align.LEFT, Color.DKGRAY);
            x += paint.measureText(label) + gap;
        }
    }

    private void gridLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(axis.getGridColor());
        paint.setPathEffect(axis.getGridDashPathEffect());
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
    }

    private void axisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStrokeWidth(axis.getAxisLineWidth() * dp);
        paint.setColor(axis.getAxisLineColor());
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private void text(Canvas canvas, String s, float x, float y, Paint.Align align, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(align);
        paint.setColor(color);
        canvas.drawText(s, x, y, paint);
    }
}
