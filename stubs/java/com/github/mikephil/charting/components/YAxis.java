package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting, which no registry here
 * serves): a value axis beside the bars, optionally with a line at zero.
 */
public class YAxis extends AxisBase {

    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }
}
