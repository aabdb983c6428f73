package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting, which no registry
 * here serves): turns a value into the text the chart draws; the default shows one decimal.
 */
public class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.format(java.util.Locale.ROOT, "%.1f", value);
    }
}
