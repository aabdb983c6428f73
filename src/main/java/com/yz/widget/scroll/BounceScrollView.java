package com.yz.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 带回弹效果的ScrollView
 * <p>
 * Dragged past its top or bottom, the content follows the finger at half speed up to a limit and
 * springs back when released. Every scroll change is reported to the {@link ScrollViewListener}.
 */
public class BounceScrollView extends ScrollView {

    //最大回弹距离
    private final int mMaxOverScroll;
    private ScrollViewListener scrollViewListener;

    public BounceScrollView(Context context) {
        this(context, null);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxOverScroll = (int) (100 * context.getResources().getDisplayMetrics().density);
        // The bounce replaces the edge glow.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A drag that pulls further past an edge moves at half speed.
        if (isTouchEvent && ((scrollY < 0 && deltaY < 0) || (scrollY > scrollRangeY && deltaY > 0))) {
            deltaY /= 2;
        }
        int newY = scrollY + deltaY;
        int top = -mMaxOverScroll;
        int bottom = scrollRangeY + mMaxOverScroll;
        boolean clampedY = false;
        if (newY < top) {
            newY = top;
            clampedY = true;
        } else if (newY > bottom) {
            newY = bottom;
            clampedY = true;
        }
        onOverScrolled(scrollX, newY, false, clampedY);
        return clampedY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // Released past an edge, the content springs back to it (a fling from there would not).
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getChildCount() > 0) {
            int range = Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
            if (getScrollY() < 0 || getScrollY() > range) {
                fling(0);
            }
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(BounceScrollView view, int l, int t, int oldl, int oldt);
    }
}
