package com.android.launcher3;

import android.view.View;

/**
 * Receives a view and its insets, and returns the insets wrapper to use from then on.
 */
public interface InsetsListener {
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper windowInsets);
}
