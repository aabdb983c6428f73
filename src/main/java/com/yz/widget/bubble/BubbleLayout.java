/*
 * Draws a filled bubble outline, with an optional border and shadow, behind a FrameLayout's
 * children. The constructor reads the attributes once, builds the paints and the shadow inset, and
 * sets the padding so the children sit inside the bubble body and clear of the pointer. On each
 * draw, onDraw has buildPath retrace the shared mPath from the current size and mLookPosition. It
 * then fills that path and strokes it again when a border width is set. corner appends each
 * rounded corner to the same path, so buildPath must run before either paint uses mPath.
 */
package com.yz.widget.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.yz.widget.R;

/**
 * 气泡布局
 * <p>
 * A container drawn as a rounded bubble with a pointer on one side ({@code lookAt}: left, top,
 * right or bottom). {@code lookPosition} is the distance from the start of that side (its left or
 * top end) to the pointer, {@code lookWidth} and {@code lookLength} its base and height. The
 * children sit inside the bubble, {@code bubblePadding} from its edge.
 */
public class BubbleLayout extends FrameLayout {

    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 3;
    private static final int BOTTOM = 4;

    private final int mLookAt;
    private int mLookPosition;
    private final int mLookWidth;
    private final int mLookLength;
    private final int mBubblePadding;
    //左上、右上、右下、左下圆角
    private final int mLeftTopRadius, mRightTopRadius, mRightDownRadius, mLeftDownRadius;
    //阴影所占的边距
    private final int mShadowSpace;
    private final Paint mPaint;
    private final Paint mBorderPaint;
    /**
     * Rebuilt by buildPath on every draw and extended by corner; mOval is reused as the bounds of
     * each arc.
     */
    private final Path mPath = new Path();
    private final RectF mOval = new RectF();

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default, so without this call the bubble would never be
        // painted behind the children.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout, defStyleAttr, 0);
        mLookAt = a.getInt(R.styleable.BubbleLayout_lookAt, BOTTOM);
        mLookPosition = a.getDimensionPixelOffset(R.styleable.BubbleLayout_lookPosition, 0);
        mLookWidth = a.getDimensionPixelOffset(R.styleable.BubbleLayout_lookWidth, (int) (12 * density));
        mLookLength = a.getDimensionPixelOffset(R.styleable.BubbleLayout_lookLength, (int) (6 * density));
        mBubblePadding = a.getDimensionPixelOffset(R.styleable.BubbleLayout_bubblePadding, (int) (6 * density));
        int radius = a.getDimensionPixelOffset(R.styleable.BubbleLayout_bubbleRadius, (int) (4 * density));
        mLeftTopRadius = a.getDimensionPixelOffset(R.styleable.BubbleLayout_bubbleLeftTopRadius, radius);
        mRightTopRadius = a.getDimensionPixelOffset(R.styleable.BubbleLayout_bubbleRightTopRadius, radius);
        mRightDownRadius = a.getDimensionPixelOffset(R.styleable.BubbleLayout_bubbleRightDownRadius, radius);
        mLeftDownRadius = a.getDimensionPixelOffset(R.styleable.BubbleLayout_bubbleLeftDownRadius, radius);
        int bubbleColor = a.getColor(R.styleable.BubbleLayout_bubbleColor, ContextCompat.getColor(context, R.color.fffca800));
        int borderColor = a.getColor(R.styleable.BubbleLayout_bubbleBorderColor, Color.TRANSPARENT);
        int borderSize = a.getDimensionPixelOffset(R.styleable.BubbleLayout_bubbleBorderSize, 0);
        int shadowColor = a.getColor(R.styleable.BubbleLayout_shadowColor, Color.GRAY);
        int shadowRadius = a.getDimensionPixelOffset(R.styleable.BubbleLayout_shadowRadius, 0);
        int shadowX = a.getDimensionPixelOffset(R.styleable.BubbleLayout_shadowX, 0);
        int shadowY = a.getDimensionPixelOffset(R.styleable.BubbleLayout_shadowY, 0);
        a.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(bubbleColor);
        // A zero shadow radius keeps hardware drawing and reserves no inset.
        if (shadowRadius > 0) {
            // Shadow layers are drawn only in software.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mPaint.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
            // The inset is the blur plus the larger offset and is kept clear on all four sides.
            // For example, radius 4, x 2 and y -3 give 4 + 3 = 7 px.
            mShadowSpace = shadowRadius + Math.max(Math.abs(shadowX), Math.abs(shadowY));
        } else {
            mShadowSpace = 0;
        }
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(borderSize);

        // This replaces any padding given by attributes. For example, an inset of 7, bubblePadding
        // 6 and a bottom pointer 6 long give 13 on three sides and 19 at the bottom.
        int space = mShadowSpace + mBubblePadding;
        setPadding(space + (mLookAt == LEFT ? mLookLength : 0), space + (mLookAt == TOP ? mLookLength : 0),
                space + (mLookAt == RIGHT ? mLookLength : 0), space + (mLookAt == BOTTOM ? mLookLength : 0));
    }

    /**
     * @param lookPosition 箭头距所在边起点的距离, px
     */
    public void setLookPosition(int lookPosition) {
        mLookPosition = lookPosition;
        // Only a redraw is needed, because buildPath reads mLookPosition each time.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        buildPath();
        // The fill is drawn first, then the border is stroked over its edge on the same path; only
        // the fill paint carries the shadow.
        canvas.drawPath(mPath, mPaint);
        if (mBorderPaint.getStrokeWidth() > 0) {
            canvas.drawPath(mPath, mBorderPaint);
        }
    }

    /**
     * Traces the bubble clockwise from the top-left corner, putting the pointer into the side it
     * looks at. The pointer is kept within that side.
     */
    private void buildPath() {
        // The body is the view minus the shadow inset, and minus lookLength on the pointer's side,
        // so the pointer tip stays inside the view.
        float l = mShadowSpace + (mLookAt == LEFT ? mLookLength : 0);
        float t = mShadowSpace + (mLookAt == TOP ? mLookLength : 0);
        float r = getWidth() - mShadowSpace - (mLookAt == RIGHT ? mLookLength : 0);
        float b = getHeight() - mShadowSpace - (mLookAt == BOTTOM ? mLookLength : 0);
        float side = mLookAt == LEFT || mLookAt == RIGHT ? b - t : r - l;
        // For example, with a side of 200 and lookWidth 12, a position of 250 becomes 188 and -5
        // becomes 0. A side shorter than lookWidth makes the upper bound negative, so the result
        // is 0.
        float p = Math.max(0, Math.min(mLookPosition, side - mLookWidth));
        float half = mLookWidth / 2f;

        mPath.reset();
        mPath.moveTo(l + mLeftTopRadius, t);
        // Each pointer is inserted in the clockwise run of its side. Because the bottom is traced
        // right to left and the left side bottom to top, those two pointers list their far base
        // point first.
        if (mLookAt == TOP) {
            mPath.lineTo(l + p, t);
            mPath.lineTo(l + p + half, t - mLookLength);
            mPath.lineTo(l + p + mLookWidth, t);
        }
        mPath.lineTo(r - mRightTopRadius, t);
        // The arc's square reaches 2 * radius back from the corner. Angles run clockwise from the
        // positive x axis, so -90 starts on the top edge and ends on the right edge.
        corner(r - 2 * mRightTopRadius, t, mRightTopRadius, -90);
        if (mLookAt == RIGHT) {
            mPath.lineTo(r, t + p);
            mPath.lineTo(r + mLookLength, t + p + half);
            mPath.lineTo(r, t + p + mLookWidth);
        }
        mPath.lineTo(r, b - mRightDownRadius);
        corner(r - 2 * mRightDownRadius, b - 2 * mRightDownRadius, mRightDownRadius, 0);
        if (mLookAt == BOTTOM) {
            mPath.lineTo(l + p + mLookWidth, b);
            mPath.lineTo(l + p + half, b + mLookLength);
            mPath.lineTo(l + p, b);
        }
        mPath.lineTo(l + mLeftDownRadius, b);
        corner(l, b - 2 * mLeftDownRadius, mLeftDownRadius, 90);
        if (mLookAt == LEFT) {
            mPath.lineTo(l, t + p + mLookWidth);
            mPath.lineTo(l - mLookLength, t + p + half);
            mPath.lineTo(l, t + p);
        }
        mPath.lineTo(l, t + mLeftTopRadius);
        corner(l, t, mLeftTopRadius, 180);
        mPath.close();
    }

    /**
     * arcTo first adds a straight line from the current point to the arc's start. A zero radius
     * adds nothing, so the two straight runs meet in a square corner.
     */
    private void corner(float left, float top, int radius, float startAngle) {
        if (radius > 0) {
            mOval.set(left, top, left + 2 * radius, top + 2 * radius);
            mPath.arcTo(mOval, startAngle, 90);
        }
    }
}
