package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting, which no registry here
 * serves): when enabled, the chart draws each series' colour and label under the bars.
 */
public class Legend extends ComponentBase {
}
