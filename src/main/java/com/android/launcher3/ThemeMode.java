/*
 * Four theme choices; AUTO is declared first, so its ordinal is 0.
 */
package com.android.launcher3;

public enum ThemeMode {
    AUTO,
    DARK,
    BLACK,
    TRANSPARENT
}
