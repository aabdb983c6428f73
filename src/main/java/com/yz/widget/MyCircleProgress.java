/*
 * Draws a circular progress ring: a full background circle and, above zero, a round-capped arc of
 * the same width that sweeps clockwise from the top in proportion to the percentage. SetCurrent
 * clamps and stores the value and requests a redraw. onDraw fits the largest centered square
 * inside the padding and insets it by half the stroke so the ring stays within the view.
 */
package com.yz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 圆形进度条
 * <p>
 * A grey ring with the current percentage drawn over it as an arc, clockwise from the top.
 */
public class MyCircleProgress extends View {

    //当前进度 0-100
    private int mCurrent;
    private final Paint mPaintBg;
    private final Paint mPaintProgress;
    private final RectF mRectF = new RectF();

    public MyCircleProgress(Context context) {
        this(context, null);
    }

    public MyCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 8dp to pixels with the display density, for example 24px at density 3.
        float strokeWidth = 8 * context.getResources().getDisplayMetrics().density;
        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBg.setStyle(Paint.Style.STROKE);
        mPaintBg.setStrokeWidth(strokeWidth);
        mPaintBg.setColor(Color.parseColor("#ffe5e5e5"));
        // Copying the background paint shares its anti-aliasing, stroke style and width, so both
        // arcs line up.
        mPaintProgress = new Paint(mPaintBg);
        mPaintProgress.setStrokeCap(Paint.Cap.ROUND);
        mPaintProgress.setColor(ContextCompat.getColor(context, R.color.FF4E8FF4));
    }

    /**
     * @param percent 进度 0-100, values outside are clamped
     */
    public void SetCurrent(int percent) {
        mCurrent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mPaintBg.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // The square is centered on the longer side: width 200, height 100 and no padding give
        // size 100, left 50 and top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // The stroke is centered on the oval's edge, so insetting by half its width keeps it from
        // being clipped.
        mRectF.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mRectF, 0, 360, false, mPaintBg);
        // At 0 only the background ring is drawn.
        if (mCurrent > 0) {
            // Canvas angles grow clockwise and -90 is the top, so 25 percent sweeps 90 degrees to
            // the three o'clock point.
            canvas.drawArc(mRectF, -90, 360f * mCurrent / 100, false, mPaintProgress);
        }
    }
}
