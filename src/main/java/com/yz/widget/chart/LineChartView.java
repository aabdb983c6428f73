/*
 * Draws an animated line chart: horizontal grid lines and a vertical axis, a shaded area under the
 * series, a dot with its value for each point, date labels along the bottom, and a polyline
 * revealed by a dash effect. onLayout fixes the origin from the view size, then each onDraw
 * converts values to pixels and rebuilds both paths before painting. startAnim drives
 * setPercentage from 0 to 1 through an ObjectAnimator, and each step redraws with more of the line
 * visible. Values, dates, range and colours come in through setters and are read on the next draw.
 */
package com.yz.widget.chart;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.yz.widget.R;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 折线统计图
 *
 */
public class LineChartView extends View {

    //X轴原点的坐标
    private float xOrigin, yOrigin;
    //X、Y轴的单位长度
    private float yInterval, xInterval;
    private int mWidth, mHeight;
    /**
     * Ten dp in pixels, used both as padding around the plot and as a leftward shift for every
     * point after the first.
     */
    private final int mMargin;
    /**
     * Value range mapped onto the pixels between yOrigin and mMargin.
     */
    private int max = 500;
    private int min = 0;
    //轴线的颜色
    private int mAxesColor;
    //文本数值
    private String valueText = "天";
    //文本颜色
    private int mTextColor;
    //文本尺寸
    private float mTextSize;
    //线条颜色
    private int mLineColor;
    //轴线的宽度
    private float mAxesWidth;
    //存放点
    private List<Integer> mValues;
    private Paint mPaintAxes;
    private Paint mPaintText;
    private Paint mPaintLine;
    //坐标点
    private Paint mPaintSpot;
    private Paint mPaintShader;
    //总路径 用来获取整体的长度
    private Path mPath;
    private Path mPathShader;
    //渐变数组
    private int[] mShadeColors;
    /**
     * Fraction of the line's length drawn, from 0 to 1.
     */
    private float mProgress;

    private Interpolator interpolator;
    /**
     * Bottom labels, read by the same index as mValues, so they need at least as many entries.
     */
    private List<String> listDate;


    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before init() so that the paints pick up the styled colours and
        // width.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        mAxesColor = t.getColor(R.styleable.LineChartView_axesColor, Color.parseColor("#ffe5e5e5"));
        mAxesWidth = t.getDimension(R.styleable.LineChartView_axesWidth, 1);
        mTextColor = t.getColor(R.styleable.LineChartView_textColor, Color.parseColor("#ff666666"));
        // mTextSize only feeds the bottom offset in onLayout; the text paint gets its own size in
        // init.
        mTextSize = t.getDimension(R.styleable.LineChartView_textSize, 5);
        mLineColor = t.getColor(R.styleable.LineChartView_lineColor, Color.parseColor("#ff78a2ff"));
        t.recycle();
        mValues = new ArrayList<>();
        listDate = new ArrayList<>();
        mMargin = AutoSizeUtils.dp2px(context, 10);

        init();
    }

    private void init() {
        interpolator = new LinearInterpolator();
        mPaintAxes = new Paint();
        mPaintAxes.setColor(mAxesColor);
        mPaintAxes.setStrokeWidth(mAxesWidth);
        //绘图
        mPaintText = new Paint();
        mPaintText.setTextAlign(Paint.Align.CENTER);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setAntiAlias(true);
        mPaintText.setTextSize(AutoSizeUtils.sp2px(getContext(), 7));
        mPaintText.setColor(mTextColor);
        //画实线
        mPaintLine = new Paint();
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStrokeWidth(mAxesWidth);
        mPaintLine.setColor(mLineColor);
        //画点
        mPaintSpot = new Paint();
        mPaintSpot.setAntiAlias(true);
        mPaintSpot.setStrokeWidth(mAxesWidth);
        mPaintSpot.setColor(mLineColor);

        mPath = new Path();
        mPathShader = new Path();
        //阴影
        mPaintShader = new Paint();
        mPaintShader.setAntiAlias(true);
        mPaintShader.setStrokeWidth(2);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The origin is recomputed only when the bounds change, and onDraw relies on these fields.
        if (changed) {
            mWidth = getWidth();
            mHeight = getHeight();

            xOrigin = mMargin + 20;
            yOrigin = mHeight - mTextSize - mMargin + 5;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // yInterval is value units per pixel: with max 500, min 0 and 250 px between yOrigin and
        // mMargin it is 2, so a value of 100 sits 50 px above yOrigin.
        yInterval = (max - min) / (yOrigin - mMargin);
        // Spreads the points over the width minus the origin and 50 px: with a width of 600, an
        // xOrigin of 50 and 5 values, the step is 125 px.
        xInterval = (mWidth - xOrigin - 50) / (mValues.size() - 1);
        //坐标轴
        drawAxes(canvas);
        //顶部文本
        drawText(canvas);
        //数值
        drawLine(canvas);
        //数值圈
        drawSpot(canvas);
        //折线
        setAnim(canvas);
    }

    private void drawSpot(Canvas canvas) {
        //范围
        final int size = mValues.size();
        final int lastIndex = size - 1;
        float spotHalfWidth = mAxesWidth * 0.5f;
        for (int i = 0; i < size; i++) {
            Integer value = mValues.get(i);
            float x = xOrigin + i * xInterval + spotHalfWidth;
            // Same value-to-pixel mapping as drawLine, so each dot lands on its vertex.
            float y = yOrigin - (value - min) / yInterval;
            if (i == 0) {
                canvas.drawCircle(x, y, 5, mPaintSpot);
                canvas.drawText(String.valueOf(value), x, y - 8, mPaintText);
                continue;
            } else if (i == lastIndex) {
                // The last point uses the same shifted x as the middle points.
                canvas.drawCircle(x - mMargin * 1 - spotHalfWidth, y, 5, mPaintSpot);
                canvas.drawText(String.valueOf(value), x - mMargin * 1 - spotHalfWidth, y - 8, mPaintText);
                continue;
            }
            // For i > 0 the +spotHalfWidth and -spotHalfWidth cancel, so each dot and label sits at xOrigin +
            // i * xInterval - mMargin, the same x as the matching vertex in drawLine.
            canvas.drawCircle(x - mMargin * 1 - spotHalfWidth, y, 5, mPaintSpot);
            canvas.drawText(String.valueOf(value), x - mMargin * 1 - spotHalfWidth, y - 8, mPaintText);
        }

        for (int i = 0; i < size; i++) {
            String value = listDate.get(i);
            // Date labels are centred under their points, with the first nudged 30 px right and
            // the last 10 px left. Their baseline is the view's bottom edge.
            float x = xOrigin + i * xInterval - spotHalfWidth;
            if (i == 0) {
                canvas.drawText(value, x + 30, mHeight, mPaintText);
                continue;
            } else if (i == lastIndex) {
                canvas.drawText(value, x - 10, mHeight, mPaintText);
                continue;
            }

            canvas.drawText(value, x, mHeight, mPaintText);
        }

    }

    private void setAnim(Canvas canvas) {
        //当动画进行的时候把path传递给画笔
        PathMeasure pathMeasure = new PathMeasure(mPath, false);
        float length = pathMeasure.getLength();
        // With dash and gap both equal to the path length, a phase of length hides the whole line
        // at progress 0, and a phase of 0 shows all of it at 1. At 0.5 only the first half is
        // drawn.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{length, length}, length - mProgress * length);
        mPaintLine.setPathEffect(pathEffect);
        canvas.drawPath(mPath, mPaintLine);
    }

    private void drawLine(Canvas canvas) {
        //范围
        final int size = mValues.size();
        final int lastIndex = size - 1;
        // Each draw builds the paths afresh from the values.
        mPath.reset();
        mPathShader.reset();

        for (int i = 0; i < size; i++) {
            Integer value = mValues.get(i);
            // The first vertex sits at xOrigin plus the axis width. Later ones subtract mMargin
            // and the width again, giving xOrigin + i * xInterval - mMargin.
            float x = xOrigin + i * xInterval + mAxesWidth;
            float y = yOrigin - (value - min) / yInterval;
            if (i == 0) {
                mPathShader.moveTo(x, y);
                mPath.moveTo(x, y);
                continue;
            }

            mPath.lineTo(x - mMargin * 1 - mAxesWidth, y);
            mPathShader.lineTo(x - mMargin * 1 - mAxesWidth, y);
            // At the last point the fill path drops to the baseline, runs back to xOrigin and
            // closes to the first vertex, enclosing the area under the line.
            if (i == lastIndex) {
                mPathShader.lineTo(x - mMargin * 1 - mAxesWidth, yOrigin);
                mPathShader.lineTo(xOrigin, yOrigin);
                mPathShader.close();
            }
        }
        if (mShadeColors == null) {
            // Without shade colours the fill is painted fully transparent.
            mPaintShader.setColor(Color.argb(0, 0, 0, 0));
        } else {
            // Null positions spread the colours evenly from the top to the bottom of the view.
            // LinearGradient needs at least two colours.
            LinearGradient lg = new LinearGradient(0, 0, 0, getHeight(), mShadeColors, null, Shader.TileMode.CLAMP);
            mPaintShader.setShader(lg);
        }
        canvas.drawPath(mPathShader, mPaintShader);
    }

    private void drawText(Canvas canvas) {
        // The label's baseline sits at mMargin, to the right of the vertical axis.
        canvas.drawText(valueText, xOrigin + 20, mMargin * 2 - mMargin, mPaintText);
    }

    private void drawAxes(Canvas canvas) {
        {
            //底线
            canvas.drawLine(xOrigin, yOrigin, mWidth - mMargin, yOrigin, mPaintAxes);
            // Grid lines divide the height from 0 down to yOrigin into fifths, so they are spaced
            // from the top of the view, not from mMargin.
            float gridStep = yOrigin / 5;
            canvas.drawLine(xOrigin, gridStep * 2, mWidth - mMargin, gridStep * 2, mPaintAxes);
            canvas.drawLine(xOrigin, gridStep * 3, mWidth - mMargin, gridStep * 3, mPaintAxes);
            canvas.drawLine(xOrigin, gridStep * 4, mWidth - mMargin, gridStep * 4, mPaintAxes);
            canvas.drawLine(xOrigin, gridStep * 1, mWidth - mMargin, gridStep * 1, mPaintAxes);

            //竖线
            canvas.drawLine(xOrigin, yOrigin, xOrigin, mMargin, mPaintAxes);
        }
    }

    /**
     * ObjectAnimator finds this setter through the property name "percentage", so renaming it
     * breaks startAnim.
     */
    public void setPercentage(float percentage) {
        if (percentage < 0.0f || percentage > 1.0f) {
            throw new IllegalArgumentException("setPercentage not between 0.0f and 1.0f");
        }
        mProgress = percentage;
        invalidate();
    }

    public void startAnim(long duration) {
        // Each animation frame calls setPercentage, which redraws the view.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "percentage", 0.0f, 1.0f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    public void setShadeColors(List<Integer> colors) {
        // Copies the boxed colours into the int array LinearGradient takes; they are used from the
        // next draw on.
        mShadeColors = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            mShadeColors[i] = colors.get(i);
        }
    }

    public void setValues(List<Integer> values) {
        // drawLine also resets the paths before it builds them.
        mPath.reset();
        mPathShader.reset();
        // Keeps the caller's list itself, so later changes to it appear on the next draw.
        mValues = values;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void clearCanvas() {
        // Empties both paths; drawLine rebuilds them from mValues on the next draw.
        mPath.reset();
        mPathShader.reset();
    }

    public List<Integer> getValues() {
        return mValues;
    }

    public void setAxesColor(int mAxesColor) {
        this.mAxesColor = mAxesColor;
        mPaintAxes.setColor(mAxesColor);
    }

    /**
     * The fill paint keeps its fixed stroke width of 2.
     */
    public void setAxesWidth(float mAxesWidth) {
        this.mAxesWidth = mAxesWidth;
        mPaintAxes.setStrokeWidth(mAxesWidth);
        mPaintLine.setStrokeWidth(mAxesWidth);
        mPaintSpot.setStrokeWidth(mAxesWidth);
    }

    public void setAxisMaxValue(int max) {
        this.max = max;
    }

    public void setAxisMinValue(int min) {
        this.min = min;
    }

    public void setDateList(List<String> listDate) {
        this.listDate = listDate;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setLineColor(int mLineColor) {
        this.mLineColor = mLineColor;
        mPaintLine.setColor(mLineColor);
        mPaintSpot.setColor(mLineColor);
    }

    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
        mPaintText.setColor(mTextColor);
    }

    public void setTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }
}
