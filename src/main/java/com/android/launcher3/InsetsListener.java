/*
 * Callback that takes a view with its window insets and returns a WindowInsetsCompat.
 */
package com.android.launcher3;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public interface InsetsListener {
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets);
}
