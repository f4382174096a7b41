/*
 * Draws one centred bar filled with a vertical gradient, spanning from a lower wave height to an
 * upper one, with both values as labels. setMaxHw and setMinHw fix the vertical scale, and setHw
 * sets the bar's ends. onDraw puts larger heights nearer the top, inside a 15dp vertical margin.
 * It draws nothing until setMaxHw and setMinHw are called, because the starting values make max
 * minus min negative.
 */
package net.synero.fjoceaninfo.widget.hwline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.util.AppUtils;

public class HwLine extends View {

	private Paint gradientPaint = null;
	private Paint textPaint = null;
	
	/**
	 * These come only from setMaxHw and setMinHw, not from the values passed to setHw.
	 */
	private double maxHw = Double.MIN_VALUE;//范围最大的海浪高度
	private double minHw = Double.MAX_VALUE;//范围最小的海浪高度
	
	private double hwUpper = 0.0f;//高海浪
	private double hwLower = 0.0f;//低海浪
	
	private int margin = 0;//边距
	
	public HwLine(Context context) {
		super(context);
		initPaints();
	}

	public HwLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public HwLine(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void initPaints() {
		gradientPaint = new Paint();
		textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#346CA9"));
		textPaint.setTextSize(getResources().getDimension(R.dimen.common_text_size_small));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		//边距--15dp
		margin = AppUtils.dpToPx(getContext(), 15.0f);
	}
	
	/**
	 * 绘制渐变色和文本
	 * @param top
	 * @param bottom
	 * @param inset 左右缩进
	 * @param canvas
	 */
	private void drawGradient(int top, int bottom, int inset, Canvas canvas) {
		//1.渐变色
		LinearGradient lg = new LinearGradient(getWidth() / 2, top, getWidth() / 2, bottom, 0xFFFFFF00, Color.parseColor("#61F4E1"), Shader.TileMode.MIRROR);
		gradientPaint.setShader(lg);
		canvas.drawRect(inset, top, getWidth() - inset, bottom, gradientPaint);
		//2.绘制浪高数值
		canvas.drawText(hwUpper + "°", getWidth() / 2, top + AppUtils.dpToPx(getContext(), 16.0f), textPaint);
		canvas.drawText(hwLower + "°", getWidth() / 2, bottom - AppUtils.dpToPx(getContext(), 5.0f), textPaint);
	}
	
	public void setHw(double hwUpper, double hwLower) {
		this.hwUpper = hwUpper;
		this.hwLower = hwLower;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int height = getHeight();
		// This local value hides the field and sets each side inset to 20% of the width, so the
		// bar fills the middle 60%. For example, a width of 500 gives 100.
		int margin = (int)(getWidth() * 0.4) / 2;
		
		//最大浪高小于最小浪高
		if (maxHw - minHw < 0) {
			return;
		}
		
		//每0.1米对应的像素高度
		int unitHeight = (int)((height - this.margin * 2) / ((maxHw - minHw) * 10));
		
		//1.绘制渐变色
		int top = (int)((10 * (maxHw - hwUpper)) * unitHeight) + this.margin;//渐变区域顶部
		int bottom = (int)((10 * (maxHw - hwLower)) * unitHeight) + this.margin;//渐变区域底部
		drawGradient(top, bottom, margin, canvas);
	}

	public void setMaxHw(double hwMax) {
		maxHw = hwMax;
	}

	public void setMinHw(double hwMin) {
		minHw = hwMin;
	}
}
