package com.yz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 侧滑显示删除按钮的列表
 * <p>
 * Each row is a ViewGroup whose last child is the menu (the delete button), laid out to the right
 * of the row's content with a fixed width. Dragging a row left slides that menu into view; the row
 * stays open past half the menu width or after a leftward fling. Only one row is open at a time:
 * touching elsewhere, scrolling the list or changing its data closes it. The menu's own click
 * listener, set by the adapter, handles the delete.
 */
public class SlideRecyclerView extends RecyclerView {

    private static final int SNAP_DURATION = 250;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    //当前滑动的条目
    private ViewGroup mFlingView;
    //菜单宽度
    private int mMenuViewWidth;
    private float mFirstX, mFirstY, mLastX;
    private boolean mIsSlide;

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            closeMenu();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            closeMenu();
        }
    };

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mScroller = new Scroller(context);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mDataObserver);
        }
        closeMenu();
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsSlide = false;
                mFirstX = mLastX = x;
                mFirstY = y;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    if (mFlingView != null) {
                        mFlingView.scrollTo(mScroller.getFinalX(), 0);
                    }
                }
                View child = findChildViewUnder(x, y);
                // A touch outside the open row only closes it.
                if (mFlingView != null && mFlingView.getScrollX() != 0 && mFlingView != child) {
                    smoothScrollMenu(0);
                    return true;
                }
                mFlingView = null;
                mMenuViewWidth = 0;
                if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 1) {
                    mFlingView = (ViewGroup) child;
                    mMenuViewWidth = mFlingView.getChildAt(mFlingView.getChildCount() - 1).getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSlide(x, y)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        int action = e.getActionMasked();
        // A row nobody consumed the down on gets its moves here without an intercept.
        if (!mIsSlide && action == MotionEvent.ACTION_MOVE) {
            startSlide(x, e.getY());
        }
        if (!mIsSlide || mFlingView == null) {
            return super.onTouchEvent(e);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = mFlingView.getScrollX() + (int) (mLastX - x);
                mFlingView.scrollTo(Math.max(0, Math.min(mMenuViewWidth, scrollX)), 0);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                boolean open;
                if (Math.abs(velocityX) > mMinFlingVelocity) {
                    open = velocityX < 0;
                } else {
                    open = mFlingView.getScrollX() >= mMenuViewWidth / 2;
                }
                smoothScrollMenu(open ? mMenuViewWidth : 0);
                mIsSlide = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * A mostly horizontal drag past the touch slop on a row with a menu starts sliding that row.
     */
    private boolean startSlide(float x, float y) {
        float dx = x - mFirstX;
        if (mFlingView == null || mMenuViewWidth <= 0 || Math.abs(dx) <= mTouchSlop
                || Math.abs(dx) <= Math.abs(y - mFirstY)) {
            return false;
        }
        mIsSlide = true;
        mLastX = x;
        return true;
    }

    private void smoothScrollMenu(int targetX) {
        int startX = mFlingView.getScrollX();
        mScroller.startScroll(startX, 0, targetX - startX, 0, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mFlingView != null && mScroller.computeScrollOffset()) {
            mFlingView.scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A row scrolled away would come back open on another item.
        if (state == SCROLL_STATE_DRAGGING) {
            closeMenu();
        }
    }

    /**
     * Closes the open row at once.
     */
    private void closeMenu() {
        mScroller.abortAnimation();
        if (mFlingView != null) {
            mFlingView.scrollTo(0, 0);
        }
    }
}
