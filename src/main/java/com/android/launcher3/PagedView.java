package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages side by side, one filling the view at a time; a horizontal swipe turns to the next or
 * previous page.
 */
public class PagedView extends ViewGroup {

    /**
     * Index of the page in view. setCurrentPage clamps it, but a direct write is not clamped.
     */
    public int currentPage;

    /** Page animations still running; {@link #onAnimationsEndRunnable} runs when none are left. */
    public int pendingAnimations;

    public Runnable onAnimationsEndRunnable;

    private final int mTouchSlop;

    private float mDownX;

    private boolean mSwiping;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public void setCurrentPage(int page) {
        // Clamped to the pages there are. Asking for page 7 of 5 gives 4. With no pages, min gives
        // -1 and max lifts it to 0.
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        // Page i starts i widths in. On a 1080 px wide view, page 2 scrolls to 2160.
        scrollTo(currentPage * getMeasuredWidth(), 0);
        onPageChanged();
    }

    /** Called when another page comes into view. */
    protected void onPageChanged() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Each page gets exactly the view's size less its padding.
        int pageWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int pageHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(pageWidth, pageHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // Pages sit one view width apart, each inset by the left padding.
            int left = i * width + getPaddingLeft();
            page.layout(left, getPaddingTop(), left + page.getMeasuredWidth(),
                    getPaddingTop() + page.getMeasuredHeight());
        }
        // The width may have changed, so the scroll is set again for the current page.
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches go to the children until the finger moves sideways past the touch slop. From
        // then on this view takes the gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mSwiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mSwiping = true;
        }
        return mSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // Claims the gesture, so the following move and up events come here.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop) {
                    // A leftward swipe (negative dx) turns to the next page, a rightward one to
                    // the previous. setCurrentPage stops at either end.
                    setCurrentPage(currentPage + (dx < 0 ? 1 : -1));
                }
                mSwiping = false;
                return true;
            default:
                return true;
        }
    }
}
