package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.ScrollAlphaSource;
import com.android.launcher3.Utilities;

import projekt.launcher.R;

/**
 * The app drawer's grid. Its search bar floats over its top and casts a shadow on it once it has
 * scrolled under the bar.
 */
public class AllAppsRecyclerView extends RecyclerView implements ScrollAlphaSource {

    /** How far the list scrolls until the bar's shadow is at full strength, in pixels. */
    private final int mShadowRange;

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadowRange = getResources().getDimensionPixelSize(R.dimen.all_apps_search_shadow_range);
    }

    @Override
    public int getScrollAlpha() {
        int scrolled = computeVerticalScrollOffset();
        // Maps the offset onto 0..255 across mShadowRange and clamps past it. With a range of 48
        // px, a 24 px scroll gives round(127.5) = 128. The max(1, …) avoids dividing by zero when
        // the range is 0.
        return Utilities.clampInt(Math.round(scrolled * 255f / Math.max(1, mShadowRange)), 0, 255);
    }

    /**
     * Back to the first row, at once.
     */
    public void resetScroll() {
        // Stops a running fling first, so it can't carry the list away from the top after the
        // jump.
        stopScroll();
        scrollToPosition(0);
    }
}
