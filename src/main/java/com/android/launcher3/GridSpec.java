package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import projekt.launcher.App;

/**
 * The device's grid, independent of orientation: rows and columns, icon and label sizes in dp,
 * and one layout profile per orientation. One grid is picked from the display size in dp; only
 * the desktop column count can be changed by the user.
 */
public class GridSpec {

    // Smallest width in dp, longest side in dp, rows, columns, dock icons, icon size dp, label
    // size dp, folder rows, folder columns. The last row the display reaches is used.
    private static final int[][] GRIDS = {
            {0, 0, 4, 4, 4, 48, 12, 3, 3},
            {360, 640, 5, 4, 4, 56, 13, 3, 3},
            {400, 800, 6, 5, 5, 56, 13, 3, 4},
            {600, 960, 6, 6, 6, 64, 14, 4, 4},
    };

    // Launcher icons are drawn for a 48dp square
    private static final float LAUNCHER_ICON_DP = 48f;

    private static final int[] DENSITY_BUCKETS = {
            DisplayMetrics.DENSITY_LOW,
            DisplayMetrics.DENSITY_MEDIUM,
            DisplayMetrics.DENSITY_HIGH,
            DisplayMetrics.DENSITY_XHIGH,
            DisplayMetrics.DENSITY_XXHIGH,
            DisplayMetrics.DENSITY_XXXHIGH
    };

    public final int rows;
    public final int columns;
    // Icon size in dp: width for the horizontal dock layout, height for the vertical bar
    public final float width;
    public final float height;
    // Label text size in dp
    public final float labelTextSize;
    // How many icon cells must fit down and across a page, and across the dock
    public final float heightFactor;
    public final float widthFactor;
    public final int widthUnits;
    public final int folderRows;
    public final int folderColumns;

    public final int densityDpi;
    // Icon bitmap edge in pixels at the display density
    public final int iconBitmapSize;
    // Density at which icon resources are loaded so they are not upscaled
    public final int iconDensity;

    public final GridDeviceProfile landscapeProfile;
    public final GridDeviceProfile portraitProfile;

    public GridSpec(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float shortDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        float longDp = Math.max(dm.widthPixels, dm.heightPixels) / dm.density;
        // Starts from the first row, whose zero limits every display meets.
        int[] grid = GRIDS[0];
        for (int[] candidate : GRIDS) {
            // Both sides must reach a row's limits, and later rows overwrite earlier ones, so the
            // rows must stay in ascending order. For example, a 411 x 731 dp display misses the
            // 800 dp limit and gets the 360 x 640 row: 5 rows and 4 columns.
            if (shortDp >= candidate[0] && longDp >= candidate[1]) {
                grid = candidate;
            }
        }
        rows = grid[2];
        // A stored column count replaces the grid's count, while the row count always comes from
        // the grid.
        columns = App.getSharedPrefs().getInt("pref_desktop_columns", grid[3]);
        widthUnits = grid[4];
        // Icons are square, so width and height take the same size.
        width = grid[5];
        height = grid[5];
        labelTextSize = grid[6];
        folderRows = grid[7];
        folderColumns = grid[8];
        // The factors copy the counts, so a user column count also changes widthFactor.
        heightFactor = rows;
        widthFactor = columns;

        densityDpi = dm.densityDpi;
        // Converts dp to px. For example, 56 dp at 420 dpi is 56 * 420 / 160 = 147 px.
        iconBitmapSize = Math.round(width * densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        iconDensity = densityForIconSize(iconBitmapSize);

        // The real size is the whole panel. Of the app-area range, the largest width is the
        // landscape width and the largest height the portrait height; the smallest values are
        // the other side.
        Display display = context.getSystemService(WindowManager.class).getDefaultDisplay();
        Point realSize = new Point();
        Point smallestSize = new Point();
        Point largestSize = new Point();
        display.getRealSize(realSize);
        display.getCurrentSizeRange(smallestSize, largestSize);
        // Sides are taken by length rather than by x and y, so the result does not depend on the
        // current rotation.
        int longSide = Math.max(realSize.x, realSize.y);
        int shortSide = Math.min(realSize.x, realSize.y);
        // Built last: both profiles read the fields above.
        landscapeProfile = new GridDeviceProfile(context, this, new Point(longSide, shortSide),
                new Point(largestSize.x, smallestSize.y), longSide, shortSide, true, false);
        portraitProfile = new GridDeviceProfile(context, this, new Point(shortSide, longSide),
                new Point(smallestSize.x, largestSize.y), shortSide, longSide, false, false);
    }

    /**
     * The profile for the context's current orientation.
     */
    public GridDeviceProfile getDeviceProfile(Context context) {
        // Any orientation other than landscape, including undefined, gets the portrait profile.
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? landscapeProfile : portraitProfile;
    }

    /**
     * Lowest standard density whose 48dp icon has at least the given edge in pixels; the highest
     * bucket when none is large enough.
     */
    private static int densityForIconSize(int iconPx) {
        for (int density : DENSITY_BUCKETS) {
            // A 48 dp icon is 36, 48, 72, 96, 144 or 192 px across the buckets. For example, a 147
            // px icon skips 144 and gets the XXXHIGH bucket at 192.
            if (LAUNCHER_ICON_DP * density / DisplayMetrics.DENSITY_DEFAULT >= iconPx) {
                return density;
            }
        }
        return DENSITY_BUCKETS[DENSITY_BUCKETS.length - 1];
    }
}
