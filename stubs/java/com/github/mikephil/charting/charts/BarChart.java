/*
 * Draws the chart from the data alone at each redraw, with one value range shared by both value
 * axes; unlike MPAndroidChart, where each YAxis works out its own range, a setAxisMinimum on the
 * right axis is ignored here, and only the left axis's minimum counts.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting, which no registry here
 * serves): a view that draws the bars of the BarData it is given, with their values on top, the
 * x-axis labels under them, the value axes with their grid lines beside them, the legend and the
 * description, each switched and formatted as the app sets them. Without data it shows the no-data
 * text. animateXY grows the bars in. It has no touch gestures, so there is no zoom to turn off.
 */
public class BarChart extends View {

    private static final float BAR_WIDTH = 0.85f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private BarData data;
    private String noDataText = "";
    private int maxVisibleValueCount = 100;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        textPaint.setColor(Color.DKGRAY);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** Values are drawn over the bars only while there are fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Bars appear from left to right over durationX ms and grow to height over durationY ms. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator x = ValueAnimator.ofFloat(0f, 1f).setDuration(durationX);
        x.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f).setDuration(durationY);
        y.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        x.start();
        y.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = 0;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        if (data != null) {
            for (BarDataSet set : data.getDataSets()) {
                for (BarEntry e : set.getEntries()) {
                    count++;
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
        }
        if (count == 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        // Without a custom minimum, the range always reaches down to zero, because minY starts at
        // 0, and it gets no extra room below; MPAndroidChart instead starts an axis a little under
        // the smallest value unless setAxisMinimum is called.
        float bottom = axisLeft.isAxisMinCustom() ? axisLeft.mAxisMinimum : minY;
        float top = maxY > bottom ? maxY + (maxY - bottom) * 0.1f : bottom + 1f;
        float textHeight = textPaint.getFontSpacing();
        float offset = textHeight / 2f;
        content.set(getPaddingLeft() + offset + axisWidth(axisLeft, bottom, top),
                getPaddingTop() + offset + textHeight,
                getWidth() - getPaddingRight() - offset - axisWidth(axisRight, bottom, top),
                getHeight() - getPaddingBottom() - offset
                        - (xAxis.isEnabled() ? textHeight + offset : 0)
                        - (legend.isEnabled() ? textHeight + offset : 0));
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawValueAxis(canvas, axisLeft, bottom, top, content.left - offset, Paint.Align.RIGHT);
        drawValueAxis(canvas, axisRight, bottom, top, content.right + offset, Paint.Align.LEFT);
        float left = minX - 0.5f;
        float right = maxX + 0.5f;
        boolean drawValues = count < maxVisibleValueCount;
        // bars stand on zero, or on the axis minimum when zero lies below it
        float baseValue = Math.max(bottom, Math.min(0f, top));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            int shown = (int) Math.ceil(set.getEntries().size() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntries().get(i);
                float x1 = toPixelX(e.getX() - BAR_WIDTH / 2, left, right);
                float x2 = toPixelX(e.getX() + BAR_WIDTH / 2, left, right);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x1, content.top, x2, content.bottom, paint);
                }
                float y = toPixelY(baseValue + (e.getY() - baseValue) * phaseY, bottom, top);
                float base = toPixelY(baseValue, bottom, top);
                paint.setColor(set.getColor());
                canvas.drawRect(x1, Math.min(y, base), x2, Math.max(y, base), paint);
                if (drawValues) {
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()),
                            (x1 + x2) / 2, Math.min(y, base) - offset / 2, textPaint);
                }
            }
        }
        if (xAxis.isEnabled()) {
            drawXAxis(canvas, minX, maxX, left, right, textHeight);
        }
        float lineY = getHeight() - getPaddingBottom() - offset;
        if (legend.isEnabled()) {
            float x = getPaddingLeft() + offset;
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (BarDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, lineY - textHeight * 0.7f, x + textHeight * 0.7f, lineY, paint);
                x += textHeight;
                canvas.drawText(set.getLabel(), x, lineY, textPaint);
                x += textPaint.measureText(set.getLabel()) + textHeight;
            }
        }
        if (description != null && description.isEnabled() && !description.getText().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - offset, lineY, textPaint);
        }
    }

    private void drawXAxis(Canvas canvas, float minX, float maxX, float left, float right, float textHeight) {
        paint.setColor(Color.GRAY);
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        float step = (maxX - minX) / (xAxis.getLabelCount() - 1);
        if (!xAxis.isForceLabelsEnabled()) {
            step = Math.max(1f, (float) Math.ceil(step));
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float v = minX; v <= maxX + step / 1000; v += step) {
            float x = toPixelX(v, left, right);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(v), x, content.bottom + textHeight, textPaint);
            if (step <= 0) {
                break;
            }
        }
    }

    private void drawValueAxis(Canvas canvas, YAxis axis, float bottom, float top, float textX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setColor(Color.LTGRAY);
        textPaint.setTextAlign(align);
        // Labels sit at labelCount evenly spaced values whether or not they are forced;
        // MPAndroidChart, when labels are not forced, rounds the interval to a readable step, so
        // its label count and values can differ.
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            float v = bottom + (top - bottom) * i / (n - 1);
            float y = toPixelY(v, bottom, top);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            canvas.drawText(axis.getValueFormatter().getFormattedValue(v), textX, y + textPaint.getTextSize() / 3, textPaint);
        }
        if (axis.isDrawZeroLineEnabled() && bottom <= 0 && top >= 0) {
            paint.setColor(Color.GRAY);
            float y = toPixelY(0f, bottom, top);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    /** Room for the widest label of an enabled value axis. */
    private float axisWidth(AxisBase axis, float bottom, float top) {
        if (!axis.isEnabled()) {
            return 0f;
        }
        float width = 0f;
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            width = Math.max(width, textPaint.measureText(
                    axis.getValueFormatter().getFormattedValue(bottom + (top - bottom) * i / (n - 1))));
        }
        return width;
    }

    private float toPixelX(float x, float left, float right) {
        return content.left + (x - left) / (right - left) * content.width();
    }

    private float toPixelY(float y, float bottom, float top) {
        return content.bottom - (y - bottom) / (top - bottom) * content.height();
    }
}
