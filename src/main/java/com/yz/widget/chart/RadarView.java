package com.yz.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.yz.widget.R;

/**
 * 雷达图
 * <p>
 * A web of {@code count} axes starting straight up and going clockwise, with the values drawn as a
 * filled polygon: a value of max reaches the outer ring, 0 the centre.
 */
public class RadarView extends View {

    //网格层数
    private static final int LAYER_COUNT = 5;
    private int mCount;
    private int mMax = 100;
    private double[] mValues = new double[0];
    private final Paint mPaintWeb;
    private final Paint mPaintArea;
    private final Paint mPaintLine;
    private final Path mPath = new Path();

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaintWeb = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWeb.setStyle(Paint.Style.STROKE);
        mPaintWeb.setStrokeWidth(1);
        mPaintWeb.setColor(Color.parseColor("#ffe5e5e5"));
        mPaintArea = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintArea.setStyle(Paint.Style.FILL);
        mPaintArea.setColor(ContextCompat.getColor(context, R.color.FF8AB5F8));
        mPaintArea.setAlpha(160);
        mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mPaintLine.setColor(ContextCompat.getColor(context, R.color.FF5A96F3));
    }

    /**
     * @param count  轴的数量
     * @param max    每个轴的满分
     * @param values 各轴的分值, in axis order
     */
    public void setSpider(int count, int max, double[] values) {
        mCount = count;
        mMax = max;
        mValues = values;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount < 3 || mMax <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - mPaintLine.getStrokeWidth();
        //网格
        for (int layer = 1; layer <= LAYER_COUNT; layer++) {
            polygon(cx, cy, radius * layer / LAYER_COUNT, null);
            canvas.drawPath(mPath, mPaintWeb);
        }
        //轴线
        for (int i = 0; i < mCount; i++) {
            canvas.drawLine(cx, cy, pointX(cx, radius, i), pointY(cy, radius, i), mPaintWeb);
        }
        //数据区域
        polygon(cx, cy, radius, mValues);
        canvas.drawPath(mPath, mPaintArea);
        canvas.drawPath(mPath, mPaintLine);
    }

    /**
     * Puts into mPath the closed polygon whose corner i lies on axis i at radius times values[i] /
     * max (clamped to 0..max; a missing value counts as 0), or at radius itself when values is null.
     */
    private void polygon(float cx, float cy, float radius, double[] values) {
        mPath.reset();
        for (int i = 0; i < mCount; i++) {
            float r = radius;
            if (values != null) {
                double value = i < values.length ? values[i] : 0;
                r = (float) (radius * Math.max(0, Math.min(mMax, value)) / mMax);
            }
            float x = pointX(cx, r, i);
            float y = pointY(cy, r, i);
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();
    }

    private float pointX(float cx, float r, int i) {
        return (float) (cx + r * Math.sin(2 * Math.PI * i / mCount));
    }

    private float pointY(float cy, float r, int i) {
        return (float) (cy - r * Math.cos(2 * Math.PI * i / mCount));
    }
}
