// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): what the chart reads from a line's data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    int getCircleColor(int index);

    float getLineWidth();

    float getCircleRadius();

    boolean isDrawFilledEnabled();
}
