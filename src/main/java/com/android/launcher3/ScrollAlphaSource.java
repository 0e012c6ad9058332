package com.android.launcher3;

/**
 * A scrolling list that tells how strongly what floats over its top should stand out.
 */
public interface ScrollAlphaSource {

    /**
     * 0 while the list is at its top, up to 255 once it has scrolled far enough under the top.
     */
    int getScrollAlpha();
}
