package com.android.launcher3;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * Where a search bar is in its window, for the app that takes the search and draws it in the
 * bar's place.
 */
public final class SearchBarBounds {

    public final View bar;

    /**
     * Whether the bounds take the bar's whole width; otherwise its side padding is left out.
     */
    public final boolean fullWidth;

    public SearchBarBounds(View bar, boolean fullWidth) {
        this.bar = bar;
        this.fullWidth = fullWidth;
    }

    /**
     * The bar's bounds in window coordinates.
     */
    public Rect getBounds() {
        int[] pos = new int[2];
        bar.getLocationInWindow(pos);
        // Rect's right and bottom are exclusive. A 300 by 48 bar at (16, 100) gives (16, 100, 316,
        // 148).
        Rect bounds = new Rect(pos[0], pos[1], pos[0] + bar.getWidth(), pos[1] + bar.getHeight());
        if (!fullWidth) {
            // Only the sides are inset; top and bottom padding stay inside the bounds.
            bounds.left += bar.getPaddingLeft();
            bounds.right -= bar.getPaddingRight();
        }
        return bounds;
    }

    /**
     * The centre of the view relative to the top left of the bounds, both in window coordinates.
     */
    public static Point getOffset(View view, Rect bounds) {
        int[] pos = new int[2];
        view.getLocationInWindow(pos);
        // Integer halves round down, so a 49 px wide view's centre is 24 px in. The result is
        // negative when the view lies above or left of the bounds.
        return new Point(pos[0] + view.getWidth() / 2 - bounds.left,
                pos[1] + view.getHeight() / 2 - bounds.top);
    }
}
