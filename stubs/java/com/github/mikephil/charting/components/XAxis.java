package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting, which no registry here
 * serves): the axis under the bars, where its labels are drawn.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** BOTTOM, the one position the app asks for, is where this chart draws the x axis. */
    public void setPosition(XAxisPosition position) {
    }
}
