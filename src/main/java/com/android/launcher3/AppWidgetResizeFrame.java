package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;

/**
 * Sizes of widgets on the workspace.
 */
public class AppWidgetResizeFrame {

    /**
     * The size, in dp, a widget taking {@code spanX} by {@code spanY} cells has in either
     * orientation: {@code rect.left} the smallest width (landscape), {@code rect.top} the smallest
     * height (portrait), {@code rect.right} the largest width (portrait), {@code rect.bottom} the
     * largest height (landscape).
     */
    public static Rect getWidgetSizeRanges(Context context, int spanX, int spanY, Rect rect) {
        GridSpec grid = LauncherAppState.getIDP(context);
        float density = context.getResources().getDisplayMetrics().density;
        Rect landscape = cellSize(grid.landscapeProfile, grid);
        Rect portrait = cellSize(grid.portraitProfile, grid);
        // A rect passed in is reused and all four of its sides are overwritten.
        if (rect == null) {
            rect = new Rect();
        }
        // Pixels are turned into dp by dividing by the density, with the fraction cut off. For
        // example, 2 columns of 270 px at density 3 give 180 dp.
        rect.set((int) (spanX * landscape.width() / density),
                (int) (spanY * portrait.height() / density),
                (int) (spanX * portrait.width() / density),
                (int) (spanY * landscape.height() / density));
        return rect;
    }

    /**
     * One workspace cell of the profile, in pixels: the pages' area (inside the side margins,
     * under the top padding, over the dock) shared by the grid's columns and rows.
     */
    static Rect cellSize(GridDeviceProfile profile, GridSpec grid) {
        // Integer division drops the leftover pixels that do not fill a whole cell.
        int width = (profile.widthPx - 2 * profile.workspaceSideMargin) / grid.columns;
        int height = (profile.heightPx - profile.workspaceTopPadding - profile.hotseatSize) / grid.rows;
        // The size is kept at 0 or more when the margins and dock are larger than the screen.
        return new Rect(0, 0, Math.max(0, width), Math.max(0, height));
    }
}
