package net.synero.fjoceaninfo.widget.cwline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import net.synero.fjoceaninfo.util.AppUtils;

/**
 * 潮位曲线控件：横轴为一天的0~24时，纵轴为潮高，平滑曲线经过各高低潮点并标出时间和潮高
 */
public class CwView extends View {

    private Paint curvePaint = null;//曲线画笔
    private Paint fillPaint = null;//曲线下方填充
    private Paint axisPaint = null;//时间轴和刻度文字
    private Paint pointPaint = null;//潮位点和标注

    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    private int margin = 0;//左右边距
    private int topMargin = 0;//上边距
    private int bottomMargin = 0;//下边距，留给潮位点标注和时间轴
    private int pointRadius = 0;

    public CwView(Context context) {
        super(context);
        initPaints();
    }

    public CwView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CwView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        margin = AppUtils.dpToPx(getContext(), 20.0f);
        topMargin = AppUtils.dpToPx(getContext(), 12.0f);
        bottomMargin = AppUtils.dpToPx(getContext(), 52.0f);
        pointRadius = AppUtils.dpToPx(getContext(), 3.0f);
        float textSize = AppUtils.dpToPx(getContext(), 11.0f);

        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setColor(Color.parseColor("#346CA9"));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 2.0f));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#40346CA9"));
        fillPaint.setStyle(Paint.Style.FILL);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.parseColor("#888888"));
        axisPaint.setTextAlign(Paint.Align.CENTER);
        axisPaint.setTextSize(textSize);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.parseColor("#1A1A1A"));
        pointPaint.setTextAlign(Paint.Align.CENTER);
        pointPaint.setTextSize(textSize);
    }

    /**
     * @param dataList 按时间排好序的潮位点，"TIME"为HH:mm，"LG"为潮高
     */
    public void setDataList(ArrayList<HashMap<String, String>> dataList) {
        this.dataList = dataList;
    }

    /**
     * "HH:mm" 转为一天中的分钟数
     */
    private int toMinutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth() - margin * 2;
        int plotHeight = getHeight() - topMargin - bottomMargin;
        float axisY = getHeight() - axisPaint.getTextSize() - AppUtils.dpToPx(getContext(), 4.0f);

        //时间轴：0、6、12、18、24时
        canvas.drawLine(margin, axisY, margin + width, axisY, axisPaint);
        for (int hour = 0; hour <= 24; hour += 6) {
            canvas.drawText(hour + "时", margin + width * hour / 24f, getHeight() - axisPaint.descent(), axisPaint);
        }

        int size = dataList == null ? 0 : dataList.size();
        if (size == 0) {
            return;
        }

        //潮高范围
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        double[] values = new double[size];
        for (int i = 0; i < size; i++) {
            values[i] = Double.parseDouble(dataList.get(i).get("LG"));
            maxValue = Math.max(maxValue, values[i]);
            minValue = Math.min(minValue, values[i]);
        }

        //各点坐标，潮高相同时画在中间
        float[] xs = new float[size];
        float[] ys = new float[size];
        for (int i = 0; i < size; i++) {
            xs[i] = margin + width * toMinutes(dataList.get(i).get("TIME")) / 1440f;
            ys[i] = maxValue == minValue ? topMargin + plotHeight / 2f
                    : (float) (topMargin + (maxValue - values[i]) / (maxValue - minValue) * plotHeight);
        }

        //相邻两点之间用三次贝塞尔曲线连接，高低潮处切线水平
        Path curve = new Path();
        curve.moveTo(xs[0], ys[0]);
        for (int i = 1; i < size; i++) {
            float midX = (xs[i - 1] + xs[i]) / 2;
            curve.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
        }
        Path fill = new Path(curve);
        fill.lineTo(xs[size - 1], axisY);
        fill.lineTo(xs[0], axisY);
        fill.close();
        canvas.drawPath(fill, fillPaint);
        canvas.drawPath(curve, curvePaint);

        //潮位点及标注（时间、潮高两行），都标在点的下方
        float lineHeight = pointPaint.getTextSize() + AppUtils.dpToPx(getContext(), 2.0f);
        for (int i = 0; i < size; i++) {
            HashMap<String, String> item = dataList.get(i);
            canvas.drawCircle(xs[i], ys[i], pointRadius, pointPaint);
            canvas.drawText(item.get("TIME"), xs[i], ys[i] + pointRadius + lineHeight, pointPaint);
            canvas.drawText(item.get("LG") + "cm", xs[i], ys[i] + pointRadius + lineHeight * 2, pointPaint);
        }
    }

}
