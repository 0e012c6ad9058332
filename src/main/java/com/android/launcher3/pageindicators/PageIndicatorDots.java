package com.android.launcher3.pageindicators;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.launcher3.PageIndicatorAnimatorListener;
import com.android.launcher3.Themes;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;

import projekt.launcher.R;

/**
 * One dot per workspace page under the pages; the current page's dot is solid and slides to the
 * new page when the page changes.
 */
public class PageIndicatorDots extends View {

    private static final long SLIDE_DURATION = 150L;

    /** Alpha of the dots of the pages not shown. */
    private static final int INACTIVE_ALPHA = 0x66;

    /** The running slide of the active dot, or null; cleared when it ends. */
    public Animator currentAnimator;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private final float mDotSpacing;
    private final int mColor;

    private int mMarkersCount;
    private int mActivePage;
    /** Where the active dot is drawn, in pages; between two pages while it slides. */
    private float mActivePosition;

    public PageIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotRadius = getResources().getDimension(R.dimen.page_indicator_dot_size) / 2f;
        mDotSpacing = getResources().getDimension(R.dimen.page_indicator_dot_spacing);
        int color = Themes.getAttrColor(context, R.attr.workspaceTextColor);
        // A transparent theme colour would make the dots invisible, so the default colour is used
        // instead.
        mColor = color != Color.TRANSPARENT
                ? color : ContextCompat.getColor(context, R.color.workspace_text_default);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shows one dot per page; the active page is kept when it still exists.
     */
    public void setMarkersCount(int count) {
        count = Math.max(count, 0);
        if (count == mMarkersCount) {
            return;
        }
        mMarkersCount = count;
        // With no pages the last index is still 0, e.g. going from 5 pages to 3 moves an active
        // page 4 to 2.
        int last = Math.max(count - 1, 0);
        if (mActivePage > last) {
            setActiveMarker(last);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Marks {@code page} as shown; the solid dot slides there from where it is.
     */
    public void setActiveMarker(int page) {
        page = Utilities.clampInt(page, 0, Math.max(mMarkersCount - 1, 0));
        // While a slide runs, the same page is not ignored: the slide restarts from where the dot
        // is.
        if (page == mActivePage && currentAnimator == null) {
            return;
        }
        mActivePage = page;
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        // Before attach or layout there is nothing to animate, so the dot jumps straight to the
        // page.
        if (!isAttachedToWindow() || getWidth() == 0) {
            mActivePosition = page;
            invalidate();
            return;
        }
        // Starts from the dot's current place, possibly mid-slide, so an interrupted slide never
        // jumps.
        ValueAnimator animator = ValueAnimator.ofFloat(mActivePosition, page);
        animator.setDuration(SLIDE_DURATION);
        animator.setInterpolator(Interpolators.DEACCELERATE);
        animator.addUpdateListener(a -> {
            mActivePosition = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new PageIndicatorAnimatorListener(this));
        currentAnimator = animator;
        animator.start();
    }

    public int getActiveMarker() {
        return mActivePage;
    }

    public int getMarkersCount() {
        return mMarkersCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One spacing per dot, e.g. 5 pages at 12 px give 60 px plus padding; the height is one
        // spacing.
        int width = Math.round(mMarkersCount * mDotSpacing) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(mDotSpacing) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMarkersCount <= 1) {
            // A single page needs no indicator.
            return;
        }
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The centre of the first dot, e.g. 100 px of content and 5 dots at 12 px give 20 + 6 = 26
        // px after the left padding.
        float startX = getPaddingLeft() + (contentWidth - mMarkersCount * mDotSpacing) / 2f
                + mDotSpacing / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        mPaint.setColor(mColor);
        // Scales the colour's own alpha, e.g. 255 gives 0x66 = 102 and 128 gives 51.
        mPaint.setAlpha(Color.alpha(mColor) * INACTIVE_ALPHA / 255);
        for (int i = 0; i < mMarkersCount; i++) {
            canvas.drawCircle(dotX(startX, i, rtl), centerY, mDotRadius, mPaint);
        }
        // setColor resets the alpha to the colour's own, so the active dot is drawn at full
        // strength.
        mPaint.setColor(mColor);
        canvas.drawCircle(dotX(startX, mActivePosition, rtl), centerY, mDotRadius, mPaint);
    }

    private float dotX(float startX, float position, boolean rtl) {
        // Mirrored in RTL, e.g. position 0 of 5 is index 4, the rightmost dot; fractional
        // positions during a slide mirror the same way.
        float index = rtl ? mMarkersCount - 1 - position : position;
        return startX + index * mDotSpacing;
    }
}
