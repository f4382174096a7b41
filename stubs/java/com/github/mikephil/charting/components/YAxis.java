// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): a y axis and its value range.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean drawTopYLabelEntry = true;
    private Float axisMinValue;
    private Float axisMaxValue;

    public void setDrawTopYLabelEntry(boolean enabled) {
        this.drawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }

    /** The minimum that was set, or the data's own when none was. */
    public float getAxisMinimum(float dataMin) {
        return axisMinValue != null ? axisMinValue : dataMin;
    }

    /** The maximum that was set, or the data's own when none was. */
    public float getAxisMaximum(float dataMax) {
        return axisMaxValue != null ? axisMaxValue : dataMax;
    }
}
