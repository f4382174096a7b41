// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): the legend naming each line.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE, CIRCLE
    }

    /**
     * Only two positions exist here, while MPAndroidChart also places legends below and beside the
     * chart.
     */
    public enum LegendPosition {
        ABOVE_CHART_LEFT, ABOVE_CHART_RIGHT
    }

    private LegendForm form = LegendForm.SQUARE;
    private LegendPosition position = LegendPosition.ABOVE_CHART_LEFT;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }
}
