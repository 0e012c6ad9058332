package com.android.launcher3;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * The launcher's theme and accent colours, as the settings choose them.
 */
public final class ThemeColors {

    /**
     * The chosen accent; the first of {@code launcher_accent_colors} is the default.
     */
    public static int getAccentColor(Context context) {
        // The array needs at least one colour; its first is the fallback.
        int[] accentColors = context.getResources().getIntArray(R.array.launcher_accent_colors);
        return App.getSharedPrefs().getInt("pref_accent_color", accentColors[0]);
    }

    /**
     * The colour of parts the user has not coloured themselves.
     */
    public static int getDefaultColor(Context context) {
        return getAccentColor(context);
    }

    /**
     * The chosen theme; an unknown stored value counts as AUTO.
     */
    public static ThemeMode getThemeMode(Context context) {
        // The mode is stored by name and matched ignoring case, so any casing of a mode's name
        // selects it.
        String value = App.getSharedPrefs().getString("pref_theme", "auto");
        for (ThemeMode mode : ThemeMode.values()) {
            if (mode.name().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return ThemeMode.AUTO;
    }

    /**
     * The secondary text colour of the context's theme, used for plain glyphs and icons.
     */
    public static int getIconColor(Context context) {
        // Grey when the theme does not set the attribute.
        TypedArray attrs = context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
        int color = attrs.getColor(0, Color.GRAY);
        // Recycled after reading; the array must not be used afterwards.
        attrs.recycle();
        return color;
    }
}
