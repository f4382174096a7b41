/*
 * Draws two polylines of tide levels, one for high tides and one for low tides, with a dot and a
 * metre label at each point. setValues stores both lists and widens the shared maxValue/minValue
 * range. onDraw uses that range to scale levels to pixels between 30dp top and bottom margins.
 * Both lines share one vertical scale and one column grid, so high and low points with the same
 * index sit in the same column. Nothing is drawn until both lists are set and the range is
 * positive.
 */
package net.synero.fjoceaninfo.widget.hlline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.util.AppUtils;

/**
 * 高低潮控件
 */
public class HlLine extends View {
	
	private Paint linePaint = null;	//高低潮折线画笔
	private Paint pointPaint = null;//高低潮点画笔
	
	/**
	 * These are set only by setValues and are never reset, so each later call can only widen the
	 * range.
	 */
	private double maxValue = Double.MIN_VALUE;//潮位最大值
	private double minValue = Double.MAX_VALUE;//潮位最小值
	
	private ArrayList<Double> upperValues = null;//高潮潮位
	private ArrayList<Double> lowerValues = null;//低潮潮位
	
	private int margin = 0;
	private int pointRadius = 0;
	
	public HlLine(Context context) {
		super(context);
		initPaints();
	}

	public HlLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public HlLine(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}
	
	/**
	 * 初始化画笔
	 */
	private void initPaints() {
		//间距和点半径
		margin = AppUtils.dpToPx(getContext(), 30.0f);
		pointRadius = AppUtils.dpToPx(getContext(), 3.0f);
		
		//折线画笔--白色
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.common_white));
		linePaint.setAntiAlias(true);
		linePaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 1.0f));
		linePaint.setTextSize(getResources().getDimension(R.dimen.common_text_size_small));
		//点画笔--白色实心
		pointPaint = new Paint();
		pointPaint.setColor(getResources().getColor(R.color.common_white));
		pointPaint.setAntiAlias(true);
		pointPaint.setTextAlign(Paint.Align.CENTER);
		pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		pointPaint.setTextSize(getResources().getDimension(R.dimen.common_text_size_small));
	}
	
	/**
	 * 绘制高潮潮位
	 * @param colWidth 每列宽度
	 * @param unitHeight 每0.1米对应的像素高度
	 * @param remindHeight 底部边距
	 * @param values 高潮潮位
	 * @param canvas 画布
	 */
	private void drawUpperLine(int colWidth, int unitHeight, int remindHeight, ArrayList<Double> values, Canvas canvas) {
		//折线
		Path path = new Path();
		
		int size = values.size();
		for (int i = 0; i < size; i++) {
			double value = values.get(i);
			
			// The level's height above minValue is measured upward from the bottom margin. For
			// example, with min 0.5, value 1.5, unitHeight 4, margin 90 and height 400, this gives
			// 400 - (90 + 40) = 270.
			int y = getHeight() - (remindHeight + (int)((value - minValue) * 10 * unitHeight));
			// Points use only the odd columns 1, 3, 5 and so on. With twelve columns, index 5
			// lands at column 11, the last one that fits inside the width.
			int x = (1 + i * 2) * colWidth;
			
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			
			//绘制高潮点
			canvas.drawCircle(x, y, pointRadius, pointPaint);
			//绘制高潮潮位
			canvas.drawText(value + "m", x, y - AppUtils.dpToPx(getContext(), 5.0f), pointPaint);
		}
		
		//绘制折线
		canvas.drawPath(path, linePaint);
	}
	
	/**
	 * 绘制低潮潮位
	 * @param colWidth 每列宽度
	 * @param unitHeight 每0.1米对应的像素高度
	 * @param remindHeight 底部边距
	 * @param values 低潮潮位
	 * @param canvas 画布
	 */
	private void drawLowerLine(int colWidth, int unitHeight, int remindHeight, ArrayList<Double> values, Canvas canvas) {
		//折线
		Path path = new Path();
		
		int size = values.size();
		
		for (int i = 0; i < size; i++) {
			double value = values.get(i);
			
			int y = getHeight() - (remindHeight + (int)((value - minValue) * 10 * unitHeight));
			int x = (1 + i * 2) * colWidth;
			
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			
			//绘制低潮点
			canvas.drawCircle(x, y, pointRadius, pointPaint);
			//绘制低潮潮位
			canvas.drawText(value + "m", x, y + AppUtils.dpToPx(getContext(), 16.0f), pointPaint);
		}
		
		//绘制折线
		canvas.drawPath(path, linePaint);
	}

	public void setValues(ArrayList<Double> hValues, ArrayList<Double> lValues) {
		upperValues = hValues;
		lowerValues = lValues;
		
		// The lists are stored before this check, so a null here makes onDraw return early on its
		// own null check.
		if (hValues == null || lValues == null) {
			return;
		}
		
		//计算高潮潮位里面的最大值
		int size = hValues.size();
		for (int i = 0; i < size; i++) {
			double value = hValues.get(i);
			if (maxValue < value) {
				maxValue = value;
			}
		}
		
		//获取低潮潮位里面的最小值
		size = lValues.size();
		for (int i = 0; i < size; i++) {
			double value = lValues.get(i);
			if (minValue > value) {
				minValue = value;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// This guard keeps the scale division in onDraw from dividing by a zero or negative range.
		if (maxValue - minValue <= 0) {
			return;
		}
		
		if (upperValues == null || lowerValues == null) {
			return;
		}
		
		//1.获取高度
		int height = getHeight();
		//2.获取每个网格的宽度
		int colWidth = getWidth() / 12;
		//3.计算每0.1米对应的像素高度
		int unitHeight = (height - margin * 2) / (int)((maxValue - minValue) * 10);
		
		//4.绘制高潮折线
		drawUpperLine(colWidth, unitHeight, margin, upperValues, canvas);
		//5.绘制低潮折线
		drawLowerLine(colWidth, unitHeight, margin, lowerValues, canvas);
	}
	
}
