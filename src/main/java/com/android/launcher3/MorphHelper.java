package com.android.launcher3;

import android.graphics.Path;

/**
 * Builds the outlines a folder takes while it opens from its round icon into its panel.
 */
public final class MorphHelper {

    /** Control length of a cubic curve that draws a quarter circle, as a part of its radius. */
    public static final float CIRCLE_CONTROL = 0.55191505f;

    private MorphHelper() {
    }

    /**
     * Appends quarter curves around a corner centre (cx, cy): radius r, control length c. Going
     * round the outline anticlockwise on the screen, a top corner turns from the top edge down
     * into the left edge, a bottom corner from the left edge into the bottom edge; a negative
     * radius and control length mirror them into the bottom right and top right corners.
     */
    public static class MorphPathBuilder {

        /**
         * From (cx, cy - r) to (cx - r, cy).
         */
        public void addTopCorner(float cx, float cy, float r, float c, Path path) {
            // For example, with cx=10, cy=10, r=4 and c=4*CIRCLE_CONTROL≈2.21, the curve goes from
            // (10,6) through (7.79,6) and (6,7.79) to (6,10).
            path.cubicTo(cx - c, cy - r, cx - r, cy - c, cx - r, cy);
        }

        /**
         * From (cx - r, cy) to (cx, cy + r).
         */
        public void addBottomCorner(float cx, float cy, float r, float c, Path path) {
            // cubicTo starts at the path's current point, so the path must already stand at (cx -
            // r, cy).
            path.cubicTo(cx - r, cy + c, cx - c, cy + r, cx, cy + r);
        }
    }
}
