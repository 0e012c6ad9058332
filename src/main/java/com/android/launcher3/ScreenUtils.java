package com.android.launcher3;

import android.app.ActivityManager;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;

import projekt.launcher.App;

/**
 * Facts about the screen that decide which effects the launcher can afford.
 */
public final class ScreenUtils {

    /**
     * A screen narrower than 360 dp on its shorter side.
     */
    public static boolean isSmallScreen(Context context) {
        // The smallest width does not change with rotation. Exactly 360 dp does not count as
        // small.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 360;
    }

    /**
     * Whether the device can afford blurring the wallpaper: not on a low-memory device.
     */
    public static boolean supportsBlur() {
        ActivityManager am = App.getInstance().getSystemService(ActivityManager.class);
        // Without the service, the device is taken to be able to blur.
        return am == null || !am.isLowRamDevice();
    }

    /**
     * Whether the blur cannot be made now: a live wallpaper has no picture to blur.
     */
    public static boolean isBlurDisabled(Context context) {
        // Only a live wallpaper has wallpaper info. A static image gives null here, so blur stays
        // possible.
        return WallpaperManager.getInstance(context).getWallpaperInfo() != null;
    }

    /**
     * The main colours of the home screen's wallpaper, most prominent first, or null when the
     * system does not tell them.
     */
    public static int[] getWallpaperColors(Context context) {
        // WallpaperColors is only available from Android 8.1 (API 27) on.
        if (!Utilities.isAtLeastOMR1) {
            return null;
        }
        WallpaperColors colors = WallpaperManager.getInstance(context)
                .getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        if (colors == null) {
            return null;
        }
        Color tertiary = colors.getTertiaryColor();
        Color secondary = colors.getSecondaryColor();
        // The array is 1 to 3 long with no gaps, so positions are not fixed. With primary and
        // tertiary but no secondary, count is 2 and the tertiary lands at index 1.
        int count = 1 + (secondary != null ? 1 : 0) + (tertiary != null ? 1 : 0);
        int[] result = new int[count];
        result[0] = colors.getPrimaryColor().toArgb();
        if (secondary != null) {
            result[1] = secondary.toArgb();
        }
        if (tertiary != null) {
            result[count - 1] = tertiary.toArgb();
        }
        return result;
    }
}
