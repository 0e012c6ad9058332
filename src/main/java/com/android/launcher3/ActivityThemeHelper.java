/*
 * Applies the user's launcher look to one Activity. applyAccentTheme layers an accent style onto
 * the activity theme and, for some theme modes, an extra black or transparent style.
 * applySystemBarsStyle sets light or dark status and navigation bars and forces the AppCompat
 * night mode to match the chosen theme mode. Both methods read the accent and theme mode from
 * ThemeColors on every call and keep no state besides the activity. Theme.applyStyle only affects
 * attributes resolved afterwards, and applySystemBarsStyle may recreate the activity.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;

import kotlin.jvm.internal.Intrinsics;

import projekt.launcher.R;

public final class ActivityThemeHelper {
    public final Activity activity;

    public ActivityThemeHelper(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    /**
     * Picks the style whose index in launcher_accent_color_styles matches the index of the current
     * accent in launcher_accent_colors, so the two arrays are read as parallel lists. Example: if
     * the accent equals accentColors[2], styleIds[2] is applied. An accent equal to entry 0, or
     * one absent from the list, leaves style at 0.
     */
    public final void applyAccentTheme() {
        Resources.Theme theme = activity.getTheme();
        Resources res = activity.getResources();
        int[] accentColors = res.getIntArray(R.array.launcher_accent_colors);
        Intrinsics.checkNotNullExpressionValue(accentColors, "res.getIntArray(R.array.launcher_accent_colors)");
        // Stays 0 when the accent is the default one or has no matching style
        int style = 0;
        // Entry 0 is taken as the default accent, so the colors array must not be empty.
        int defaultAccentColor = accentColors[0];
        int accentColor = ThemeColors.getAccentColor(activity);
        if (accentColor != defaultAccentColor) {
            TypedArray styleArray = res.obtainTypedArray(R.array.launcher_accent_color_styles);
            Intrinsics.checkNotNullExpressionValue(styleArray, "res.obtainTypedArray(R.a…cher_accent_color_styles)");
            int styleCount = styleArray.length();
            int[] styleIds = new int[styleCount];
            for (int i = 0; i < styleCount; i++) {
                styleIds[i] = styleArray.getResourceId(i, 0);
            }
            // Resource ids are copied out first because the TypedArray must not be used after
            // recycle.
            styleArray.recycle();
            int colorCount = accentColors.length;
            for (int colorIndex = 0; colorIndex < colorCount; colorIndex++) {
                if (accentColor == accentColors[colorIndex]) {
                    style = styleIds[colorIndex];
                    break;
                }
            }
        }
        theme.applyStyle(style, true);
        // Ordinals 0 and 1 add nothing further. Ordinal 2 layers BlackTheme and ordinal 3 layers
        // TransparentTheme over the accent style, with force true so their attributes win.
        int themeOrdinal = ThemeColors.getThemeMode(activity).ordinal();
        if (themeOrdinal != 0) {
            if (themeOrdinal != 1) {
                if (themeOrdinal == 2) {
                    activity.getTheme().applyStyle(R.style.BlackTheme, true);
                } else if (themeOrdinal == 3) {
                    activity.getTheme().applyStyle(R.style.TransparentTheme, true);
                }
            } else return;
        } else return;
    }

    /**
     * Theme-mode ordinal 0 gets light bars and ordinals 1 to 3 get dark bars. In each case the
     * AppCompat default night mode is flipped when the current configuration disagrees: night for
     * 1 to 3, not night for 0. Any other ordinal leaves the bars and night mode alone.
     */
    public final void applySystemBarsStyle() {
        boolean recreate = true;
        boolean isNightMode;
        Resources res = activity.getResources();
        Intrinsics.checkNotNullExpressionValue(res, "activity.resources");
        // Night mode is read from the live configuration. Once the configuration reflects the new
        // default, the later check leaves recreate false instead of asking for another recreate.
        if ((res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            isNightMode = true;
        } else {
            isNightMode = false;
        }
        int themeOrdinal = ThemeColors.getThemeMode(activity).ordinal();
        if (themeOrdinal != 0) {
            if (themeOrdinal != 1 && themeOrdinal != 2 && themeOrdinal != 3) {
                recreate = false;
            } else {
                if (Utilities.isAtLeastM) {
                    Window window = activity.getWindow();
                    Intrinsics.checkNotNullExpressionValue(window, "activity.window");
                    View decorView = window.getDecorView();
                    Intrinsics.checkNotNullExpressionValue(decorView, "activity.window.decorView");
                    int visibility = decorView.getSystemUiVisibility();
                    // Clearing the light flags switches the status bar icons, and where supported
                    // the navigation bar icons, to their light-on-dark form.
                    int flags = visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    if (Utilities.isAtLeastO)
                        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    Window windowToUpdate = activity.getWindow();
                    Intrinsics.checkNotNullExpressionValue(windowToUpdate, "activity.window");
                    View decorViewToUpdate = windowToUpdate.getDecorView();
                    Intrinsics.checkNotNullExpressionValue(decorViewToUpdate, "activity.window.decorView");
                    decorViewToUpdate.setSystemUiVisibility(flags);
                }
                if (!isNightMode) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    recreate = true;
                } else {
                    recreate = false;
                }
            }
        } else {
            if (Utilities.isAtLeastM) {
                Window window = activity.getWindow();
                Intrinsics.checkNotNullExpressionValue(window, "activity.window");
                View decorView = window.getDecorView();
                Intrinsics.checkNotNullExpressionValue(decorView, "activity.window.decorView");
                int visibility = decorView.getSystemUiVisibility();
                int flags = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (Utilities.isAtLeastO) {
                    flags = (flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                } else {
                    // Where the light navigation bar flag is not used, the navigation bar is
                    // painted black instead.
                    Window navBarWindow = activity.getWindow();
                    Intrinsics.checkNotNullExpressionValue(navBarWindow, "activity.window");
                    navBarWindow.setNavigationBarColor(Color.BLACK);
                }
                Window windowToUpdate = activity.getWindow();
                Intrinsics.checkNotNullExpressionValue(windowToUpdate, "activity.window");
                View decorViewToUpdate = windowToUpdate.getDecorView();
                Intrinsics.checkNotNullExpressionValue(decorViewToUpdate, "activity.window.decorView");
                decorViewToUpdate.setSystemUiVisibility(flags);
            } else {
                // Where the light-bar flags are not used, both bars are painted black instead.
                Window statusBarWindow = activity.getWindow();
                Intrinsics.checkNotNullExpressionValue(statusBarWindow, "activity.window");
                statusBarWindow.setStatusBarColor(Color.BLACK);
                Window navBarWindow = activity.getWindow();
                Intrinsics.checkNotNullExpressionValue(navBarWindow, "activity.window");
                navBarWindow.setNavigationBarColor(Color.BLACK);
            }
            if (isNightMode) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                recreate = true;
            } else {
                recreate = false;
            }
        }
        // Recreate only when the night mode had to be switched
        if (recreate) {
            this.activity.recreate();
        }
    }
}
