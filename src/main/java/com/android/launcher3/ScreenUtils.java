package com.android.launcher3;

import android.content.Context;

/**
 * Facts about the screen that decide which effects the launcher can afford.
 */
public final class ScreenUtils {

    /**
     * A screen narrower than 360 dp on its shorter side.
     */
    public static boolean isSmallScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 360;
    }
}
