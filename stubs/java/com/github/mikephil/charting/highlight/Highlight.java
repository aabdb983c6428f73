package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting, which no registry here
 * serves): the type OnChartValueSelectedListener names. The app reads nothing from it.
 */
public class Highlight {
}
