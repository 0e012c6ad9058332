package com.android.launcher3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AnimatedViewState;
import com.android.launcher3.FastScrollerScrollListener;
import com.android.launcher3.Utilities;
import com.android.launcher3.allapps.AllAppsGridAdapter;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * A thumb along the end edge of a list, shown while the list scrolls. Dragging along that edge
 * moves the list to the same share of its length and shows the first letter of the apps there.
 * Laid over the whole list, it takes only touches that start on that edge.
 */
public class RecyclerViewFastScroller extends View {

    /**
     * In milliseconds, like HIDE_DELAY.
     */
    private static final long SHOW_DURATION = 150;
    private static final long HIDE_DURATION = 300;
    /** How long the thumb stays after the list stopped moving. */
    private static final long HIDE_DELAY = 1500;

    /**
     * Shows the thumb when the list scrolls, and hides it again once it rests.
     */
    public class ScrollController {
        public void onScrollChanged(int dy) {
            // A drag keeps the thumb shown even when the list does not move, which also postpones
            // its hiding.
            if (dy != 0 || dragging) {
                showThumb();
            }
        }
    }

    /** The list's last vertical scroll step, in pixels. */
    public int lastScrollDelta;

    public final ScrollController scrollController = new ScrollController();

    /** Whether a finger moves the list. */
    public boolean dragging;

    /** The thumb's opacity, 0 hidden to 1 shown. */
    private final AnimatedViewState mThumbState = new AnimatedViewState(this, 0f);

    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPopupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mThumb = new RectF();
    private final int mTouchWidth;
    private final int mThumbWidth;
    private final int mThumbMinHeight;
    private final int mPopupSize;
    /**
     * Never hides during a drag. The release posts the hide again.
     */
    private final Runnable mHideThumb = () -> {
        if (!dragging) {
            mThumbState.animateTo(0f, HIDE_DURATION);
        }
    };

    private RecyclerView mRecyclerView;
    /**
     * Empty means no letter bubble is drawn.
     */
    private String mSection = "";
    private float mTouchY;

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchWidth = getResources().getDimensionPixelSize(R.dimen.fastscroll_touch_width);
        mThumbWidth = getResources().getDimensionPixelSize(R.dimen.fastscroll_thumb_width);
        mThumbMinHeight = getResources().getDimensionPixelSize(R.dimen.fastscroll_thumb_min_height);
        mPopupSize = getResources().getDimensionPixelSize(R.dimen.fastscroll_popup_size);
        int color = App.getPrefs().getDrawerScrollIndicator();
        // Thumb and bubble share the drawer's scroll indicator color. The letter is opaque white.
        mThumbPaint.setColor(color);
        mPopupPaint.setColor(color);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.fastscroll_popup_text_size));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new FastScrollerScrollListener(this));
    }

    private void showThumb() {
        mThumbState.animateTo(1f, SHOW_DURATION);
        // Each scroll restarts the delay, so the thumb hides 1.5 s after the last one.
        removeCallbacks(mHideThumb);
        postDelayed(mHideThumb, HIDE_DELAY);
    }

    /**
     * Whether the list is longer than it shows.
     */
    private boolean canScroll() {
        // False for a list that fits. Then no thumb is drawn and no touch is taken.
        return mRecyclerView != null && mRecyclerView.computeVerticalScrollRange()
                > mRecyclerView.computeVerticalScrollExtent();
    }

    /**
     * Places the thumb for the list's scroll position; false when there is none to show.
     */
    private boolean updateThumb() {
        if (!canScroll()) {
            return false;
        }
        int range = mRecyclerView.computeVerticalScrollRange();
        int extent = mRecyclerView.computeVerticalScrollExtent();
        int offset = mRecyclerView.computeVerticalScrollOffset();
        float top = getPaddingTop();
        float track = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: track 1000, extent 500, range 2000 gives a thumb 250 high. A short thumb is
        // raised to the minimum height.
        float height = Math.max(mThumbMinHeight, track * extent / range);
        // Dragging, the thumb centers on the finger within the track. Otherwise it follows the
        // offset: offset 750 of 1500 (range minus extent) puts it at top + 375. canScroll keeps
        // that divisor above 0.
        float y = dragging
                ? Utilities.clampFloat(mTouchY - height / 2, top, top + track - height)
                : top + (track - height) * offset / (range - extent);
        // In right-to-left layouts the thumb sits at the left edge.
        float right = isRtl() ? mThumbWidth : getWidth();
        mThumb.set(right - mThumbWidth, y, right, y + height);
        return true;
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fully opaque while dragging, whatever the fade has reached.
        float alpha = dragging ? 1f : mThumbState.animatedValue;
        if (alpha <= 0f || !updateThumb()) {
            return;
        }
        // Paint alpha runs 0 to 255. Example: 0.5 gives 128.
        mThumbPaint.setAlpha(Math.round(255 * alpha));
        canvas.drawRoundRect(mThumb, mThumbWidth / 2f, mThumbWidth / 2f, mThumbPaint);
        if (dragging && !mSection.isEmpty()) {
            // The bubble sits beside the touch strip on the list's side, so the finger does not
            // cover it.
            float cx = isRtl() ? mThumb.right + mTouchWidth + mPopupSize / 2f
                    : mThumb.left - mTouchWidth - mPopupSize / 2f;
            // Kept a radius from the top and bottom, so the whole circle stays inside the view.
            float cy = Utilities.clampFloat(mTouchY, mPopupSize / 2f,
                    getHeight() - mPopupSize / 2f);
            canvas.drawCircle(cx, cy, mPopupSize / 2f, mPopupPaint);
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            // Ascent is negative. Shifting the baseline by half of ascent plus descent centers the
            // letter on cy.
            canvas.drawText(mSection, cx, cy - (metrics.ascent + metrics.descent) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches that start within the touch width of the end edge are taken.
                boolean onEdge = isRtl() ? event.getX() <= mTouchWidth
                        : event.getX() >= getWidth() - mTouchWidth;
                if (!onEdge || !canScroll()) {
                    // False on the down leaves the whole gesture to the list beneath.
                    return false;
                }
                dragging = true;
                // Keeps the parent from taking over the gesture as a scroll of its own.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollListTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollListTo(event.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // After the release the thumb stays for HIDE_DELAY, then fades.
                    showThumb();
                    invalidate();
                    return true;
                }
                return false;
            default:
                // Other events of a drag are consumed. Those of other gestures are not.
                return dragging;
        }
    }

    /**
     * Moves the list so that the item at the same share of its length as {@code y} of the
     * scroller's height comes to the top.
     */
    private void scrollListTo(float y) {
        mTouchY = y;
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        // No adapter counts as an empty list, which does not move.
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return;
        }
        float track = getHeight() - getPaddingTop() - getPaddingBottom();
        // At least 1, so a scroller with no room left divides by no zero. Touches above or below
        // the track clamp to the first or last share.
        float share = Utilities.clampFloat((y - getPaddingTop()) / Math.max(1f, track), 0f, 1f);
        // Example: share 0.5 of 40 items gives position 20. Share 1 would give 40, capped at 39.
        int position = Math.min(count - 1, (int) (share * count));
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // With an offset of 0 the item comes to the very top. scrollToPosition only scrolls as far
        // as needed to show it.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
        // Only the app drawer's adapter has section names. Other lists get no bubble.
        mSection = adapter instanceof AllAppsGridAdapter
                ? ((AllAppsGridAdapter) adapter).getSectionName(position) : "";
        invalidate();
    }
}
