package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting, which no registry here
 * serves): an axis's grid lines, label count and formatter, and the minimum it starts at
 * (mAxisMinimum; the data's minimum unless setAxisMinimum fixes it).
 */
public class AxisBase extends ComponentBase {

    public float mAxisMinimum = 0f;
    private boolean customAxisMin;
    private boolean drawGridLines = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private ValueFormatter valueFormatter = new ValueFormatter();

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** force false lets the chart round the step between labels up to a whole value. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(count, 2);
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        mAxisMinimum = min;
    }

    public boolean isAxisMinCustom() {
        return customAxisMin;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
